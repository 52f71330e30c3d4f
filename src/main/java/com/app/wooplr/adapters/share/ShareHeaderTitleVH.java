/*
 * Sets the share screen's header title: the "share" string when isShare is true, and the "share
 * photos" string otherwise.
 */
package com.app.wooplr.adapters.share;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplrwidgets.WooplrTextView;

public class ShareHeaderTitleVH extends ShareV2BaseVH {
    private WooplrTextView titleText;
    public ShareHeaderTitleVH(ShareActivityV2.ShareHelper shareHelper, View view) {
        super(shareHelper, view);
        titleText = (WooplrTextView) view.findViewById(R.id.tvOwnerLabel);
    }

    @Override
    public void setUp(Boolean isShare) {
        super.setUp(isShare);
        // isShare is a Boolean that gets unboxed here, so a null value throws a
        // NullPointerException instead of picking either title.
        titleText.setText((isShare) ? shareHelper.getActivity().getString(R.string.share) : shareHelper.getActivity().getString(R.string.share_photos));
    }
}

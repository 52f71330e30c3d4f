/*
 * Lays out a share screen as four fixed rows: a title header, a tab row, a description row and a
 * link row, each built with the shared ShareHelper. Every row is told whether the product has a
 * video, meaning it has a non-empty video id; rows after the header also get videoTime.
 * setVideoTime stores the new time but refreshes only the tab row, so the description and link
 * rows see it only when they are bound again for another reason.
 */
package com.app.wooplr.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.adapters.share.ShareDescriptionVH;
import com.app.wooplr.adapters.share.ShareHeaderTitleVH;
import com.app.wooplr.adapters.share.ShareLinkVH;
import com.app.wooplr.adapters.share.ShareTabVH;
import com.app.wooplr.adapters.share.ShareV2BaseVH;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class ShareV2Adapter extends RecyclerView.Adapter<ShareV2BaseVH> {

    private ShareActivityV2.ShareHelper helper;
    /**
     * Stays 0 until setVideoTime is called.
     */
    private float videoTime = 0;

    public ShareV2Adapter(ShareActivityV2.ShareHelper helper) {
        this.helper = helper;
    }

    @NonNull
    @Override
    public ShareV2BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type outside 1 to 4 returns null; getItemViewType produces only those four.
        switch (viewType) {
            case 1: return new ShareHeaderTitleVH(helper, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_share_v2_title, parent, false));
            case 2: return new ShareTabVH(helper, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_v2_tab, parent, false));
            case 3: return new ShareDescriptionVH(helper, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_v2_description, parent, false));
            case 4: return new ShareLinkVH(helper, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_v2_link, parent, false));
        }
        return null;
    }

    public void setVideoTime(float videoTime) {
        this.videoTime = videoTime;
        // Position 1 is the tab row, the only one refreshed here.
        notifyItemChanged(1);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareV2BaseVH holder, int position) {
        try {
            switch (getItemViewType(position)) {
                case 1: holder.setUp(showVideo()); break;
                case 2: holder.setUp(showVideo(), videoTime); break;
                case 3:
                case 4: holder.setUp(showVideo(), videoTime); break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to types 1, 2 and 3, and any other position falls through to 4,
        // so position 3 is the link row.
        switch (position) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
        }
        return 4;
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    public int getShareDescriptionSectionPosInAdapter() {
        // With four items this gives 2 for the description row and 3 for the link row, matching
        // getItemViewType.
        return getItemCount() - 2;
    }

    public int getShareLinkSectionPosInAdapter() {
        return getItemCount() - 1;
    }

    /**
     * Any exception while reading the product or its video id counts as having no video.
     */
    public boolean showVideo() {
        boolean showVideo = false;
        try {
            if (helper.getProduct() != null
                    && helper.getProduct().getVideoId() != null
                    && !helper.getProduct().getVideoId().isEmpty()) {
                showVideo = true;
            }
        } catch (Exception ignored) {}
        return showVideo;
    }
}

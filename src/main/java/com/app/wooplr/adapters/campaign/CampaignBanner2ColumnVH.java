/*
 * Binds a campaign row with two banner slots. The constructor finds two container layouts and
 * gives both the click listener inherited from the base holder. setUp then passes the first two
 * widgets of the list, in order, to the base item setup, both at the large image size.
 */
package com.app.wooplr.adapters.campaign;

import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

public class CampaignBanner2ColumnVH extends CollectionCampaignNativeBaseVH {
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private ImageSize imageSize;

    public CampaignBanner2ColumnVH(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper, View itemView) {
        super(helper, itemView);
        // A missing container makes setOnClickListener throw. The catch logs it, and fields not
        // yet set stay unset, including imageSize.
        try{
            firstContainer = (LinearLayout) itemView.findViewById(R.id.bannerContainer1);
            secondContainer = (LinearLayout) itemView.findViewById(R.id.bannerContainer2);

            firstContainer.setOnClickListener(bannerItemOnClickListener);
            secondContainer.setOnClickListener(bannerItemOnClickListener);

            imageSize = ImageSize.LARGE;

        }
        catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void setUp(List<CollectionCampaignWidget> collectionCampaignWidgets, final int position) {
        super.setUp(collectionCampaignWidgets, position);
        try{
            // Needs at least two widgets. With only one, the first slot is filled, get(1) throws
            // into the catch, and the second slot is left as it was.
            setupValuesToBannerItem(firstContainer, collectionCampaignWidgets.get(0), imageSize);
            setupValuesToBannerItem(secondContainer, collectionCampaignWidgets.get(1), imageSize);
        }catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }
}

/*
 * Binds a campaign row with three banner slots, the same way as the two-slot holder. The
 * constructor finds three container layouts and gives each the listener inherited from the base
 * holder. setUp passes widget 0, 1 and 2 to containers 1, 2 and 3 through the base item setup, at
 * the semi-large image size.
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

public class CampaignBanner3ColumnVH extends CollectionCampaignNativeBaseVH {
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private LinearLayout thirdContainer;
    private ImageSize imageSize;
    public CampaignBanner3ColumnVH(CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper, View itemView) {
        super(helper,itemView);
        // If any container lookup returns null, setOnClickListener throws. Later containers get no
        // listener and imageSize stays null, so later bindings pass a null size.
        try{
            firstContainer = (LinearLayout) itemView.findViewById(R.id.bannerContainer1);
            secondContainer = (LinearLayout) itemView.findViewById(R.id.bannerContainer2);
            thirdContainer = (LinearLayout) itemView.findViewById(R.id.bannerContainer3);

            firstContainer.setOnClickListener(bannerItemOnClickListener);
            secondContainer.setOnClickListener(bannerItemOnClickListener);
            thirdContainer.setOnClickListener(bannerItemOnClickListener);

            imageSize = ImageSize.SEMI_LARGE;
        }
        catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void setUp(List<CollectionCampaignWidget> collectionCampaignWidgets, final int position) {
        super.setUp(collectionCampaignWidgets, position);
        try{
            // Slots are filled in order and stop at the first failure. Example: a list of two
            // widgets fills the first two containers, then get(2) throws into the catch and the
            // third container keeps its old content.
            setupValuesToBannerItem(firstContainer, collectionCampaignWidgets.get(0), imageSize);
            setupValuesToBannerItem(secondContainer, collectionCampaignWidgets.get(1), imageSize);
            setupValuesToBannerItem(thirdContainer, collectionCampaignWidgets.get(2), imageSize);
        }catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }
}

/*
 * Binds a campaign row that is one full-width banner image. setUp loads the first widget's URL
 * into the image at the banner-rectangle size and stores that widget as the view's tag. The click
 * listener reads the widget back from the tag and hands it to the base banner click handling.
 */
package com.app.wooplr.adapters.campaign;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.models.campaign.CollectionCampaignWidget;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

public class CampaignBannerFullWidthVH extends CollectionCampaignNativeBaseVH {
    private WooplrImageView bannerImage;

    public CampaignBannerFullWidthVH(final CollectionsCampaignNativeFragment.CollectionsCampaignNativeHelper helper, View itemView) {
        super(helper, itemView);
        try{
            bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivBanner);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The widget to open is read back from the view's tag, which setUp stores.
                        // A tap before any setUp passes a null tag on.
                        helper.getActivity().disableViewTemporary(v, 1500);
                        handleBannerClick((CollectionCampaignWidget) v.getTag());
                    }
                    catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
        }
        catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void setUp(List<CollectionCampaignWidget> collectionCampaignWidgets, int position) {
        super.setUp(collectionCampaignWidgets, position);
        try{
            loadImageToImageView(collectionCampaignWidgets.get(0).getUrl(), bannerImage, ImageSize.BANNER_RECTANGLE);
            // The tag is set after the image load. If the load throws, the view keeps the tag from
            // its previous binding.
            bannerImage.setTag(collectionCampaignWidgets.get(0));
        }catch (Exception e)
        {
            WooplrLogger.d(e);
        }
    }
}

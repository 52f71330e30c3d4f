/*
 * Product card variant that adds a large banner image on top of the shared product binding. setUp
 * runs the parent's binding, then chooses an EXTRA_LARGE URL: the item's banner photo when it has
 * a source, otherwise the product's first image pid, with the product transformation when one is
 * set. The chosen URL is loaded through a Fresco controller and stored in bannerUrl for the
 * parent's share clicks.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class FeedProductViewBannerVH extends FeedProductViewBaseVH implements View.OnClickListener{


    private WooplrImageView bannerImage;


    public FeedProductViewBannerVH(FeedFragment.FeedHelper feedHelper, View itemView) {
        super(feedHelper, itemView);
        bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
    }


    @Override
    public void setUp(FeedItem feedItem, int pos) {
        super.setUp(feedItem, pos);


        try{

            String imageUrl = null;
            if (feedItem.getBannerPhoto() != null && Utils.isNonNullAndNonEmpty(feedItem.getBannerPhoto().getSource())) {
                imageUrl = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, feedItem.getBannerPhoto().getSource(), feedHelper.getActivity());
            } else {
                // Only the first entry of getImage_pid() is used. A null product detail or an
                // empty array throws, and the outer catch logs it.
                if(Utils.isNonNullAndNonEmpty(feedItem.getProductDetail().getTransformation())) {
                    imageUrl = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, feedItem.getProductDetail().getImage_pid()[0], feedHelper.getActivity(), feedItem.getProductDetail().getTransformation());
                }else {
                    imageUrl = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, feedItem.getProductDetail().getImage_pid()[0], feedHelper.getActivity());
                }
            }

            try{
                if(Utils.isNonNullAndNonEmpty(imageUrl)) {
                    // bannerUrl changes only when a URL was built, so an empty result keeps the
                    // value from an earlier bind.
                    bannerUrl = imageUrl;
                    // A controller is used rather than a plain URI so that animated images start
                    // playing as soon as they load.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUrl).setAutoPlayAnimations(true).build();
                    bannerImage.setController(controller);
                }
            }catch (Exception e){
                WooplrLogger.d(e);;
            }

        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }
}

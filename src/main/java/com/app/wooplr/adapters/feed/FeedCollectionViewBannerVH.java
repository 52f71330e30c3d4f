/*
 * A collection card with a wide banner image. The constructor also binds the inherited title view
 * and sets the inherited productCount to 4, and setUp loads the item's banner photo through Fresco
 * after the parent binding.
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
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class FeedCollectionViewBannerVH extends FeedCollectionViewBaseVH implements View.OnClickListener{

    private WooplrImageView bannerImage;

	public FeedCollectionViewBannerVH(FeedFragment.FeedHelper helper, View itemView) {
		super(helper, itemView);
        bannerImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBanner);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        productCount = 4;
	}

    @Override
    public void setUp(FeedItem model, int position) {
        super.setUp(model, position);

        // Clear the previously shown banner
        if (bannerImage != null) {
            // Cleared first so a recycled holder does not show the previous item's banner while
            // the new one loads, or when the new item has no banner.
            bannerImage.setImageURI("");
        }

        try {

            // The photo source is converted to a BANNER_RECTANGLE URL. Only a non-empty result is
            // stored in the inherited bannerUrl and handed to a Fresco controller with animation
            // autoplay.
            if (model.getBannerPhoto() != null && Utils.isNonNullAndNonEmpty(model.getBannerPhoto().getSource())) {
                String transformedUrl = Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, model.getBannerPhoto().getSource(),
                        feedHelper.getActivity());
                if (Utils.isNonNullAndNonEmpty(transformedUrl)) {
                    bannerUrl = transformedUrl;

                    // Set image - Fresco - Start
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(transformedUrl)
                            .setAutoPlayAnimations(true)
                            .build();
                    bannerImage.setController(controller);
                    // Set image - Fresco - End

                }
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

}

/*
 * Binds a card variant with one large product image and two small ones. It binds the title and
 * description views that the base setUp fills, and sets productCount to 3 so the "more products"
 * indicator counts products beyond three. After the base binding, setUp clears and reloads the
 * large image and the first two small slots.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.ThemeCollectionJAXB;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class FeedCollectionViewDefaultVH extends FeedCollectionViewBaseVH implements View.OnClickListener {

    /**
     * Large lead image, absent from the base class, so the base clearProductImages never resets
     * it.
     */
    private WooplrImageView bigProductImage;

    public FeedCollectionViewDefaultVH(final FeedFragment.FeedHelper feedHelper, View itemView) {
        super(feedHelper, itemView);
        bigProductImage = (WooplrImageView) itemView.findViewById(R.id.ivProductBig);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        productCount = 3;
    }

    @Override
    public void setUp(FeedItem feedItem, int itemPosition) {
        super.setUp(feedItem, itemPosition);
        if (bigProductImage != null) {
            // Cleared here because the base reset skips this view, so a recycled holder does not
            // show the last item's large image.
            bigProductImage.setImageURI("");
        }

        try {
            ThemeCollectionJAXB themeCollection = feedItem.getCollectionDetail().getThemeCollectionJAXB();
            // Images
            if (Utils.isListNonNullAndNonEmpty(themeCollection.getProductList())) {
                // Product 0 fills the large slot at SEMI_LARGE size and products 1 and 2 fill
                // ivProduct1 and ivProduct2 at BETWEEN size; ivProduct3 and ivProduct4 are not
                // loaded by this variant.
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.SEMI_LARGE, themeCollection.getProductList().get(0).getImage_pid(), feedHelper.getActivity()), bigProductImage);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(1).getImage_pid(), feedHelper.getActivity()), ivProduct1);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(2).getImage_pid(), feedHelper.getActivity()), ivProduct2);
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

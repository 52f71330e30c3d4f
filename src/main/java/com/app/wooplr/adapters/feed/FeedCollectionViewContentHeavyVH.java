/*
 * Binds a card variant with four equal product thumbnails. The constructor binds the title and
 * description views that the base setUp fills, and sets productCount to 4 so the "more products"
 * indicator counts only products beyond four. setUp lets the base bind and clear first, then loads
 * the first four products' images at BETWEEN size.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.ThemeCollectionJAXB;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class FeedCollectionViewContentHeavyVH extends FeedCollectionViewBaseVH implements View.OnClickListener {

    public FeedCollectionViewContentHeavyVH(final FeedFragment.FeedHelper feedHelper, View itemView) {
        super(feedHelper, itemView);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        productCount = 4;
    }

    @Override
    public void setUp(FeedItem feedItem, int itemPosition) {
        // Calling super first means its image clearing runs before the new images start loading.
        super.setUp(feedItem, itemPosition);
        try {
            ThemeCollectionJAXB themeCollection = feedItem.getCollectionDetail().getThemeCollectionJAXB();
            // Images
            if (Utils.isListNonNullAndNonEmpty(themeCollection.getProductList())) {
                // Indices 0 to 3 are fixed. A shorter list throws at the first missing index,
                // which is caught and logged, so earlier slots keep their new images and later
                // slots stay cleared.
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(0).getImage_pid(), feedHelper.getActivity()), ivProduct1);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(1).getImage_pid(), feedHelper.getActivity()), ivProduct2);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(2).getImage_pid(), feedHelper.getActivity()), ivProduct3);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, themeCollection.getProductList().get(3).getImage_pid(), feedHelper.getActivity()), ivProduct4);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

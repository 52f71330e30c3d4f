/*
 * Binds a collection card that shows six product thumbnails. The constructor looks up the title,
 * the description and the fifth and sixth image views, while the first four image slots come from
 * the parent holder. setUp lets the parent bind first, blanks the two extra slots, then requests
 * one BETWEEN-sized image per slot from the collection's product list through the helper's image
 * loader. Any failure while loading is logged and leaves the card partly filled.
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

public class FeedCollectionViewShow6VH extends FeedCollectionViewBaseVH{


    private WooplrImageView productImage5;
    private WooplrImageView productImage6;


    public FeedCollectionViewShow6VH(FeedFragment.FeedHelper feedHelper, View itemView) {
        super(feedHelper, itemView);
        tvTitle = (WooplrTextView) itemView.findViewById(R.id.tvTitle);
        tvDescription = (WooplrTextView) itemView.findViewById(R.id.tvDescription);
        productImage5 = (WooplrImageView) itemView.findViewById(R.id.ivProduct5);
        productImage6 = (WooplrImageView) itemView.findViewById(R.id.ivProduct6);
    }

    @Override
    public void setUp(FeedItem feedItem, int pos) {
        super.setUp(feedItem, pos);

        // Blanking the extra slots first means images from an earlier bind of this holder do not
        // linger here if the loading below stops early.
        if(productImage5 != null){
            productImage5.setImageURI("");
        }

        if(productImage6 != null){
            productImage6.setImageURI("");
        }

        try{

            ThemeCollectionJAXB cj = feedItem.getCollectionDetail().getThemeCollectionJAXB();

            // The guard checks only that the list is non-empty, while six fixed indices are read.
            // With four products, slots 1 to 4 load, get(4) throws, the catch logs it, and slots 5
            // and 6 stay blank.
            if(Utils.isListNonNullAndNonEmpty(cj.getProductList())){

                // List index i goes to slot i+1, and each URL is built from that product's
                // image_pid at ImageSize.BETWEEN.
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(0).getImage_pid(), feedHelper.getActivity()), ivProduct1);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(1).getImage_pid(), feedHelper.getActivity()), ivProduct2);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(2).getImage_pid(), feedHelper.getActivity()), ivProduct3);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(3).getImage_pid(), feedHelper.getActivity()), ivProduct4);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(4).getImage_pid(), feedHelper.getActivity()), productImage5);
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.BETWEEN, cj.getProductList().get(5).getImage_pid(), feedHelper.getActivity()), productImage6);
            }
        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }
}

/*
 * Shows one product card's images, either as a single large banner or as a horizontal carousel,
 * depending on how many image ids the product has. The constructor builds the carousel once, with
 * its layout and spacing, and setUp picks the mode and fills the views each time the holder is
 * bound. The carousel's item spacing reads carouselAdapter, which only the carousel branch of
 * setUp replaces. Taps on carousel images are passed on to the card's own root view.
 */
package com.app.wooplr.adapters.feed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class FeedProductViewDefaultVH extends FeedProductViewBaseVH implements View.OnClickListener{

    private WooplrImageView bannerImage;
    private RecyclerView carouselView;
    /**
     * Recreated on every carousel bind; the item decoration reads its item count to find the last
     * position.
     */
    private FeedProductInfiniteCarouselAdapter carouselAdapter;

    public FeedProductViewDefaultVH(FeedFragment.FeedHelper feedHelper, View view) {
        super(feedHelper, view);
        bannerImage = (WooplrImageView)view.findViewById(R.id.ivProductBanner);
        carouselView = (RecyclerView)view.findViewById(R.id.rvCarousel);
        // Horizontal and not reversed, so position 0 is the leftmost carousel image.
        carouselView.setLayoutManager(new LinearLayoutManager(feedHelper.getActivity(), RecyclerView.HORIZONTAL, false));
        // Base gap of 2dp in pixels; the edges and the space between neighbours are all built from
        // it.
        final int padding = Utils.convertdpToPixels(2, feedHelper.getActivity());
        carouselView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each image gets padding on its inner sides and 2*padding on the outer edge of
                // the strip, so gaps stay even: with padding 2dp, neighbours are 2dp+2dp = 4dp
                // apart, the strip ends get 4dp, and top and bottom are 4dp as well.
                if(parent.getChildLayoutPosition(view) == 0){
                    outRect.left = 2*padding;
                    outRect.right = padding;
                }else if(parent.getChildLayoutPosition(view) == carouselAdapter.getItemCount() - 1){
                    outRect.left = padding;
                    outRect.right = 2*padding;
                }else{
                    outRect.left = padding;
                    outRect.right = padding;
                }
                outRect.top = 2*padding;
                outRect.bottom = 2*padding;
            }
        });
    }

    @Override
    public void setUp(FeedItem feedItem, int position) {
        super.setUp(feedItem, position);
        try{
            // The banner is used only when there is exactly one image id; null, empty or several
            // ids all go to the carousel branch.
            if(Utils.isArrayNonNullAndNonEmpty(feedItem.getProductDetail().getImage_pid()) && feedItem.getProductDetail().getImage_pid().length == 1){
                carouselView.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
                // A non-empty transformation is passed to the four-argument URL builder; otherwise
                // the plain extra-large URL is used.
                if(Utils.isNonNullAndNonEmpty(feedItem.getProductDetail().getTransformation())){
                    String url = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, feedItem.getProductDetail().getImage_pid()[0], feedHelper.getActivity(), feedItem.getProductDetail().getTransformation());
                    feedHelper.getImageLoader().displayImage(url, bannerImage);
                }else {
                    String url = Utils.getTransformedImageUrl(ImageSize.EXTRA_LARGE, feedItem.getProductDetail().getImage_pid()[0], feedHelper.getActivity());
                    feedHelper.getImageLoader().displayImage(url, bannerImage);
                }
            }else{
                bannerImage.setVisibility(View.GONE);
                carouselView.setVisibility(View.VISIBLE);
                // The listener is passed into the carousel adapter and forwards image taps to the
                // card, so tapping any image acts like tapping the whole card.
                carouselAdapter = new FeedProductInfiniteCarouselAdapter(feedHelper, feedItem.getProductDetail().getImage_pid(), feedItem.getProductDetail().getTransformation(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            llRoot.performClick();
                        }catch (Exception e){
                            WooplrLogger.d(e);
                        }
                    }
                });
                carouselView.setAdapter(carouselAdapter);
            }
        }catch (Exception e){
            // Any failure while binding, such as a missing product detail, is logged and leaves
            // the views as they were.
            WooplrLogger.d(e);
        }

    }
}

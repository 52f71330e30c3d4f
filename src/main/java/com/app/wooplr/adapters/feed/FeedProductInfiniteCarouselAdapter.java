/*
 * Supplies one product image per pid to a RecyclerView. Each created holder inflates the carousel
 * item layout and attaches the single click listener given at construction. Each bind loads a
 * LARGE transformed URL into that holder's image, and the transformation string is passed through
 * only when it is non-empty.
 */
package com.app.wooplr.adapters.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class FeedProductInfiniteCarouselAdapter extends RecyclerView.Adapter<FeedProductInfiniteCarouselAdapter.CarouselViewHolder> {

    private FeedFragment.FeedHelper feedHelper;
    private String[] productPids;
    private String transformation;
    private View.OnClickListener clickListener;

    public FeedProductInfiniteCarouselAdapter(FeedFragment.FeedHelper feedHelper, String[] productPids, String transformation, View.OnClickListener clickListener) {
        this.feedHelper = feedHelper;
        this.productPids = productPids;
        this.transformation = transformation;
        this.clickListener = clickListener;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_product_view_default_carousel_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {


        try{
            // A non-empty transformation picks the overload that takes it; otherwise the default
            // transformed URL is used.
            if(Utils.isNonNullAndNonEmpty(transformation)) {
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.LARGE, productPids[getWrappedPosition(position)], feedHelper.getActivity(), transformation), holder.productImage);
            }else {
                feedHelper.getImageLoader().displayImage(Utils.getTransformedImageUrl(ImageSize.LARGE, productPids[getWrappedPosition(position)], feedHelper.getActivity()), holder.productImage);
            }
        }catch (Exception e){
            WooplrLogger.d(e);;
        }
    }

    /**
     * Because getItemCount equals the array length, positions 0 to length-1 map to themselves
     * (length 4, position 3 gives 3). The modulo only changes a position of length or more.
     */
    private int getWrappedPosition(int position) {
        return position % productPids.length;
    }

    /**
     * An empty array gives a count of zero, so no bind ever reaches the modulo by zero.
     */
    @Override
    public int getItemCount() {
        return productPids.length;
    }

    /**
     * The class is non-static so its constructor can read the adapter's clickListener. The
     * listener is set once per holder, not on each bind.
     */
    class CarouselViewHolder extends RecyclerView.ViewHolder {

        private WooplrImageView productImage;

        public CarouselViewHolder(View itemView) {
            super(itemView);
            productImage = (WooplrImageView) itemView.findViewById(R.id.ivProduct);
            productImage.setOnClickListener(clickListener);
        }
    }
}

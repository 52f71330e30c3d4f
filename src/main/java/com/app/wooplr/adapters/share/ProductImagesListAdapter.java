/*
 * Shows a list of product images in a RecyclerView, one image view per URL string. Strings that
 * already start with "http" are loaded as they are. Any other string is first turned into a
 * banner-sized URL by Utils.getTransformedImageUrl. Errors while binding are logged and leave that
 * item's image unset.
 */
package com.app.wooplr.adapters.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class ProductImagesListAdapter extends RecyclerView.Adapter<ProductImagesListAdapter.ProductImageViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference, not a copy, so the item count and bound URLs follow
     * any later change to that list.
     */
    private List<String> imageUrls;
    private WooplrImageLoader imageLoader;

    public ProductImagesListAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        imageLoader = WooplrImageLoader.getInstance();
    }

    @NonNull
    @Override
    public ProductImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_images_list, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductImageViewHolder holder, int position) {
        try{
            // "http" also matches "https"; relative paths, keys or any other value go through the
            // banner-size transform instead.
            if(imageUrls.get(position).startsWith("http")) {
                imageLoader.displayImage(imageUrls.get(position), holder.imageView);
            }else{
                imageLoader.displayImage(Utils.getTransformedImageUrl(ImageSize.BANNER_RECTANGLE, imageUrls.get(position),context), holder.imageView);
            }
        }catch(Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    class ProductImageViewHolder extends RecyclerView.ViewHolder {
        private WooplrImageView imageView;
        public ProductImageViewHolder(View view) {
            super(view);
            imageView = (WooplrImageView) view.findViewById(R.id.ivProductImage);
            // Fit-center scaling is set once per holder, so recycled holders keep it without
            // setting it again in onBindViewHolder.
            imageView.setScaleTypeForCollection(ScalingUtils.ScaleType.FIT_CENTER);
        }
    }
}

/*
 * Shows the images of one product in a horizontal strip. The constructor builds the entry list
 * once: the product's image ids, plus a video thumbnail URL formatted with the video id and added
 * as the last entry when the product should show a video. Entries not starting with "http" are
 * treated as public image ids and turned into URLs by ImageUrlBuilder; the URLs are cached per id
 * so each id is built only once. A strip with fewer than two entries fills the screen width, while
 * longer strips show entries 2.5 per screen width. The play button on the last entry opens the
 * video screen, and tapping an image passes the product, with its position set, to the caller's
 * listener.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.utils.ImageUrlBuilder;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductAdapterHorizontal extends RecyclerView.Adapter<ProductAdapterHorizontal.ProductViewHolder> {

    private Context context;
    /**
     * Mixes public image ids with full URLs; bind handles each kind differently.
     */
    private String[] imageUrls;
    private String screenName;
    private MiniProduct product;
    private boolean hasVideo;
    private boolean isSingleImage = false;
    private WooplrImageLoader imageLoader;
    /**
     * Maps each image id to its built URL; only successful builds are stored.
     */
    private Map<String, String> imageUrlCache;
    private View.OnClickListener clickListener;
    /**
     * Set only by the five-argument constructor and passed to the video screen.
     */
    private String referrer;

    public ProductAdapterHorizontal(Context context, String screenName, MiniProduct product, View.OnClickListener clickListener) {
        this.context = context;
        this.screenName = screenName;
        this.imageUrlCache = new HashMap<>();
        this.imageLoader = WooplrImageLoader.getInstance();
        this.product = product;
        this.clickListener = clickListener;
        // A product with no image ids gives an empty array, so the strip has no items unless a
        // video thumbnail is added.
        this.imageUrls = product.getAllImagePids() != null ? product.getAllImagePids() : new String[0];
        this.hasVideo = Utils.shouldShowVideo(product);
        // The thumbnail is always added last, and bind relies on this to show the play button only
        // at the last position.
        if (hasVideo) {
            if(Utils.isArrayNonNullAndNonEmpty(product.getAllImagePids())){
                List<String> images = new ArrayList<>(Arrays.asList(product.getAllImagePids()));
                images.add(String.format(Locale.ENGLISH, WooplrUrls.YOUTUBE_VIDEO_THUMB_IMG_URL_320X180.getUrl(), product.getVideoId()));
                imageUrls = new String[images.size()];
                images.toArray(imageUrls);
            } else {
                imageUrls = new String[1];
                imageUrls[0] = String.format(Locale.ENGLISH, WooplrUrls.YOUTUBE_VIDEO_THUMB_IMG_URL_320X180.getUrl(), product.getVideoId());
            }
        }
        // Fewer than 2 entries, including 0, selects the single-image width, scale and
        // transformation.
        if(imageUrls.length < 2){
            isSingleImage = true;
        }
    }

    public ProductAdapterHorizontal(Context context, String screenName, MiniProduct product, String from, View.OnClickListener clickListener) {
        this(context, screenName, product, clickListener);
        this.referrer = from;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_banner_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.bind(imageUrls[position], position);
    }

    @Override
    public int getItemCount() {
        return imageUrls.length;
    }

    /**
     * Returns null for a null or empty id, or when building fails; a failed id is not cached, so
     * the next bind tries again.
     */
    private String buildImageUrl(String publicImageId) {
        try {

            if (publicImageId == null || publicImageId.length() <= 0) {
                return null;
            }


            String transformation = null;

            // Example: a product transformation of "c_pad" gives "c_pad,ar_3:4" in a multi-image
            // strip; without one it is "c_fill,ar_3:4", and a single image always uses "c_fill".
            if(isSingleImage){
                transformation = "c_fill";
            } else {
                transformation = product.getTransformation() != null ? product.getTransformation()+ ",ar_3:4" : "c_fill,ar_3:4";
            }



            String imageURL = new ImageUrlBuilder.Builder(context, ImageSize.MEDIUM).
                    withDefaultImageURL().setScaleType(transformation).
                    setPublicImageId(publicImageId).setEntityID("" + publicImageId).build().getImageURL();

            imageUrlCache.put("" + publicImageId, imageURL);

            return imageURL;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private WooplrImageView productBanner;
        private ImageView playButton;

        public ProductViewHolder(View itemView) {
            super(itemView);

            productBanner = itemView.findViewById(R.id.ivProductBanner);
            playButton = itemView.findViewById(R.id.ivPlay);

            // The width comes from the system display metrics, not from the parent view's size.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels,
                height;

            // Example: a screen 1080 pixels wide gives 432-pixel-wide entries that are (int)
            // 574.56 = 574 pixels tall; a single image uses the same height.
            height = (int) ((width / 2.5) * 1.33);
            // A single image spans the screen width less 18dp converted to pixels.
            int paddingInPixels = Utils.convertdpToPixels(18, context);

            if(isSingleImage){
                productBanner.getLayoutParams().width = width - paddingInPixels;
                productBanner.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }else {
                productBanner.getLayoutParams().width = (int) (width / 2.5);
            }

            productBanner.getLayoutParams().height = height;

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Utils.disableViewTemporary is given the button and 1500 before the video
                        // screen opens.
                        Utils.disableViewTemporary(v, 1500);
                        Utils.openVideoActivityForProduct(context, product.getVideoId(), screenName,
                                product.getName(), product.getProduct(), 1, screenName,referrer );
                    } catch (Exception ex) {
                        WooplrLogger.d(ex);
                    }
                }
            });
        }

        public void bind(String imageUrl, int position) {
            try {
                // Scale type and play button are set in every branch because holders are reused
                // between the thumbnail and the images.
                if (hasVideo) {
                    if (position == getItemCount() - 1) {
                        productBanner.setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        productBanner.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        playButton.setVisibility(View.GONE);
                    }
                } else {
                    playButton.setVisibility(View.GONE);
                }

                String imageUrlString = null;
                if (imageUrl != null) {

                    // Entries already starting with "http" are used as they are; others are built
                    // or taken from the cache.
                    if (!imageUrl.startsWith("http")) {
                        if (!imageUrlCache.containsKey(imageUrl)) {
                            imageUrlString = buildImageUrl(imageUrl);
                            WooplrLogger.i("builder image url", imageUrlString);
                        } else {
                            imageUrlString = imageUrlCache.get(imageUrl);
                        }
                    } else {
                        imageUrlString = imageUrl;
                    }

                } else {
                    // A null entry clears any image left from the holder's earlier use.
                    productBanner.setImageDrawable(null);
                }

                if (imageUrlString != null) {
                    imageLoader.displayImage(imageUrlString, productBanner, UILOptions.getOptions());
                }

                // The listener is set again on each bind so it captures this position. The one
                // shared product carries the tapped position and is attached as the view's tag for
                // the caller's listener to read.
                productBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product.setTempPosition(position);
                        v.setTag(product);
                        clickListener.onClick(v);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}

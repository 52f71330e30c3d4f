/*
 * Binds the banner at the top of the product page: a horizontal RecyclerView of product images,
 * fed by ProductAdapterHorizontal, plus a video label. The constructor sets the layout manager and
 * a 4 dp gap after each item. setUp attaches a new adapter on each bind and shows the video label
 * only when Utils.shouldShowVideo allows it. Tapping an image opens FullScreenImageActivity at
 * that image with large image URLs. Tapping the video label scrolls to the position just after all
 * the images.
 */
package com.app.wooplr.viewtypes.product;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.activities.FullScreenImageActivity;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.adapters.ProductAdapterHorizontal;
import com.app.wooplr.enums.ImageSize;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.ecomm.EcommProductFullJAXB;
import com.app.wooplr.utils.ImageUrlBuilder;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;

public class ProductDetailsImageHeaderVH extends ProductBaseVH {

    private RecyclerView bannerRecycler;
    private WooplrTextView videoLabel;
    private View tintView;

    /**
     * The helper is taken here because the layout manager, the dp conversion and the video click
     * listener need the activity before setUp runs.
     */
    public ProductDetailsImageHeaderVH(View v, final ProductDetailsActivityV2.HelperImpl impl) {
        super(v, impl);

        bannerRecycler = (RecyclerView) v.findViewById(R.id.rvProductBanner);
        tintView = v.findViewById(R.id.viewTint);
        // The tint view is hidden once here and is not shown anywhere in this class.
        tintView.setVisibility(View.GONE);
        videoLabel = (WooplrTextView) v.findViewById(R.id.tvProductVideo);
        videoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (bannerRecycler != null) {
                        // the video item follows all images
                        bannerRecycler.smoothScrollToPosition(impl.getProduct().getMiniProduct().getAllImagePids().length);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(impl.getActivity(), LinearLayoutManager.HORIZONTAL, false);
            bannerRecycler.setLayoutManager(linearLayoutManager);
            // 4 dp is converted to pixels once and reused by every offset call.
            final int dp = Utils.convertdpToPixels(4, impl.getActivity());
            bannerRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only a right offset is set, so each item, the last included, gets a gap
                    // after it.
                    outRect.set(0, 0, dp, 0);
                }
            });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * Set up the viewType.
     */
    @Override
    public void setUp(EcommProductFullJAXB mProductJAXB, ProductDetailsActivityV2.HelperImpl helper, int position) {
        super.setUp(mProductJAXB, helper, position);


        // Each bind builds a new adapter, which replaces whatever adapter the recycler had before.
        ProductAdapterHorizontal bannerNsAdapter = new ProductAdapterHorizontal(helper.getActivity(), helper.origin,
                mProductJAXB.getMiniProduct(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold a MiniProduct; its temp position becomes the
                // starting index in the full-screen viewer.
                MiniProduct product = (MiniProduct) v.getTag();
                openFullScreenImage(product.getTempPosition());
            }
        });

        bannerRecycler.setAdapter(bannerNsAdapter);

        if(Utils.shouldShowVideo(mProductJAXB)){
            videoLabel.setVisibility(View.VISIBLE);
        }else{
            videoLabel.setVisibility(View.GONE);
        }
    }

    private void openFullScreenImage(int position) {
        WooplrLogger.d("clicked position is" + position);
        try {
            Intent intent = new Intent(helper.getActivity(), FullScreenImageActivity.class);
            ArrayList<String> imageIdsWithOptions = new ArrayList<>();
            // URLs come from getImage_pid in order, so imagePos indexes into this array; the video
            // scroll counts getAllImagePids instead.
            for (String singlePid : helper.getProduct().getImage_pid()) {
                imageIdsWithOptions.add(new ImageUrlBuilder.Builder(ImageSize.LARGE).withDefaultImageURL().setPublicImageId(singlePid).build().getImageURL());
            }
            intent.putExtra("imagePid", imageIdsWithOptions.toArray(new String[imageIdsWithOptions.size()]));
            intent.putExtra("imagePos", position);
            helper.getActivity().startActivity(intent);
            // Passing 0 for both animations turns off the activity transition.
            helper.getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

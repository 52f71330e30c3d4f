/*
 * Shows a vertical list of product images inside an expanded bottom sheet, optionally starting at
 * a given position, with an "n/total" counter. onCreate needs the IMAGE_PID_LIST extra, and a
 * missing or empty list closes the screen before any views are bound. A custom decoration sets the
 * spacing between items, and a scroll listener wrapped in RecyclerPauseOnScrollListener for the
 * image loader updates the counter. Touches on the top area or the close view go to onBackPressed,
 * which closes the screen with a slide-down animation.
 */
package com.app.wooplr.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.share.ProductImagesListAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

@SuppressWarnings("ALL")
public class ProductImagesListActivity extends WooplrBaseActivity implements View.OnTouchListener{

    /**
     * These are the intent keys: a string ArrayList of image ids and an int start position.
     */
    public static final String IMAGE_PID_LIST = "image_pid_list";
    public static final String POSITION_TO_SCROLL = "pos_to_scroll";

    private RecyclerView imagesList;
    private ProductImagesListAdapter imagesAdapter;
    private WooplrTextView imageCountText;
    private List<String> imagePids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_product_images_list);

            int pos = 0;
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra(IMAGE_PID_LIST)) {
                    imagePids = getIntent().getStringArrayListExtra(IMAGE_PID_LIST);
                }
                if(getIntent().hasExtra(POSITION_TO_SCROLL)){
                    pos = getIntent().getIntExtra(POSITION_TO_SCROLL, 0);
                }
            }

            // onCreate returns right after onBackPressed, so nothing below runs against a null or
            // empty list.
            if(!Utils.isListNonNullAndNonEmpty(imagePids)){
                onBackPressed();
                return;
            }

            BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The sheet opens expanded, and its state changes are reported to a
            // BottomSheetBehaviourCallback built with this activity.
            behavior.setBottomSheetCallback(
                    new BottomSheetBehaviourCallback(this));

            findViewById(R.id.viewTopPart).setOnTouchListener(this);
            findViewById(R.id.llClose).setOnTouchListener(this);

            imageCountText = (WooplrTextView) findViewById(R.id.tvImageCount);

            imagesList = (RecyclerView) findViewById(R.id.rvProductImages);

            imagesList.setHasFixedSize(true);

            imagesAdapter = new ProductImagesListAdapter(ProductImagesListActivity.this, imagePids);

            // padding in pixels
            final int margin = (int) getResources().getDimension(R.dimen.product_images_list_item_margins);
            final int halfMargin = margin / 2;

            // The total is read once here, so the counter's total stays fixed after setup.
            final int itemCount = imagesAdapter.getItemCount();

            final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            imagesList.setLayoutManager(manager);
            imagesList.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    try {
                        int itemPosition = parent.getChildLayoutPosition(view);

                        // The first and last items get no outer gap and each inner edge gets half
                        // a margin, so neighbouring items sit one full margin apart. With a margin
                        // of 16, the first item gets (16,0,16,8), a middle item (16,8,16,8) and
                        // the last (16,8,16,0). A single item takes the first branch.
                        if (itemPosition == 0) {
                            outRect.set(margin, 0, margin, halfMargin);
                        } else if (itemPosition < imagesAdapter.getItemCount() - 1) {
                            outRect.set(margin, halfMargin, margin, halfMargin);
                        } else {
                            outRect.set(margin, halfMargin, margin, 0);
                        }
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });

            imagesList.setAdapter(imagesAdapter);

            imagesList.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(),
                    UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    try{
                        // The counter follows the last visible item, so index 2 of 5 shows "3/5".
                        // A negative index, which means nothing is laid out, leaves the text
                        // unchanged.
                        int position = manager.findLastVisibleItemPosition();

                        if(position >= 0){
                            imageCountText.setText((position+ 1) + "/" + itemCount);
                        }
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            }));

            // Position 0 is already the top, and any value at or beyond itemCount is ignored.
            if(pos > 0 && pos < itemCount) {
                imagesList.scrollToPosition(pos);
            }

        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int id = v.getId();
            // Only ACTION_DOWN closes the screen, so one touch triggers back once, and returning
            // true consumes every touch on both views.
            if (id == R.id.llClose || id == R.id.viewTopPart) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onBackPressed();
                }
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The screen underneath uses the stay animation while this one leaves with slide_down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

/*
 * Shows one or more images full screen in a swipeable pager of zoomable views with a page
 * indicator. onCreate reads the image extra, which may be a single String (swiping off) or a
 * String[] (swiping on), plus an optional start position, and hands the array to the inner
 * ImagePagerAdapter. The adapter inflates one item per page, caches each position's URL in a map
 * and loads the image through the shared WooplrImageLoader, hiding the item's progress view when
 * loading completes. Back press either finishes with no animation or, when the launch intent
 * carried a "source" extra, starts SplashActivity with CLEAR_TOP and NEW_TASK flags.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.frescoUtils.FailReason;
import com.app.wooplr.utils.frescoUtils.SimpleImageLoadingListener;
import com.app.wooplr.views.frescoImageViews.ZoomableDraweeView;
import com.app.wooplrwidgets.CircleIndicator;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.ViewPager;
import com.app.wooplrwidgets.WooplrViewPager;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.HashMap;
import java.util.Map;

public class FullScreenImageActivity extends WooplrBaseActivity {

    /**
     * IMAGE_POS keys the int start page; IMAGE_URL keys either a String or a String[] of image
     * URLs.
     */
    public static final String IMAGE_POS = "imagePos";
    public static final String IMAGE_URL = "imagePid";

    private int startPosition = 0;
    private String[] imageUrls;
    private WooplrImageLoader imageLoader;
    /**
     * Set only from the presence of a "source" extra, whatever its value; read in onBackPressed.
     */
    private boolean returnToSplash;
    private boolean pagingEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        if (getIntent().hasExtra("source")) {
            returnToSplash = true;
        }

        WooplrViewPager pager = findViewById(R.id.fullscreen_image_pager);
        imageLoader = WooplrImageLoader.getInstance();

        findViewById(R.id.close_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extras bundle lands in the catch, which only logs, leaving imageUrls null and
        // startPosition 0, so the adapter reports zero pages.
        try {
            if (getIntent().getExtras().containsKey(IMAGE_URL)) {
                Object s = getIntent().getExtras().get(IMAGE_URL);
                // A single String becomes a one-element array with swiping disabled, a String[] is
                // used as-is with swiping enabled, and any other type calls finish() while
                // onCreate still goes on to build the pager.
                if(s instanceof String) {
                    imageUrls = new String[]{s.toString()};
                    pagingEnabled = false;
                }else if(s instanceof String[]){
                    imageUrls = (String[])s;
                    pagingEnabled = true;
                }else if (imageUrls == null) {
                    finish();
                }else{
                    finish();
                }
            }
            if (getIntent().getExtras().containsKey(IMAGE_POS)) {
                startPosition = getIntent().getExtras().getInt(IMAGE_POS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CircleIndicator indicator = findViewById(R.id.viewpager_indicator);

        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);

        // The indicator is made visible only for two or more URLs; otherwise it keeps the
        // visibility set in the layout.
        if (imageUrls != null && imageUrls.length > 1) {
            indicator.setVisibility(View.VISIBLE);
        }

        pager.setPagingEnabled(pagingEnabled);

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Must follow setAdapter, since the pager has no pages to move to before the adapter is
        // attached.
        pager.setCurrentItem(startPosition);
        // The adapter listens through the indicator, so each page change reaches onPageSelected.
        indicator.setOnPageChangeListener(adapter);

    }

    @Override
    public void onBackPressed() {
        try {
            // With returnToSplash the splash screen is started before this activity finishes;
            // otherwise the activity just closes.
            if (returnToSplash) {
                Intent i = new Intent(FullScreenImageActivity.this, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {
                finish();
                // Passing 0 for both animations closes the screen with no exit transition; the
                // catch path does the same so a failure still closes it.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Pages are the inflated item views themselves, used directly as the key objects ViewPager
     * tracks.
     */
    class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private String[] imageUrls;
        /**
         * Filled lazily in instantiateItem and read by setPrimaryItem to keep currentUrl in step
         * with the visible page.
         */
        private Map<Integer, String> urlByPosition;
        private int currentPage = 0;

        private String currentUrl;

        public ImagePagerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            urlByPosition = new HashMap<>();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            currentUrl = urlByPosition.get(position);
            WooplrLogger.d(currentUrl);
        }

        @Override
        public int getCount() {
            try {
                // A null imageUrls throws here and is caught, giving a count of 0 instead of
                // crashing the pager.
                return imageUrls.length;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view it added as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_full_screen_image, view, false);

            // Only the first instantiation of a position reads the array; later ones reuse the
            // cached URL.
            if (!urlByPosition.containsKey(position)) {
                String url = imageUrls[position];
                urlByPosition.put(position, url);
            }

            String url = urlByPosition.get(position);
            WooplrLogger.d(url);

            // On completion the item's progress_ball is hidden; on failure the cause is only
            // logged and the progress view stays visible.
            imageLoader.displayImage(url, ((ZoomableDraweeView) itemView.findViewById(R.id.fresco_zoom_view)), UILOptions.getOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    super.onLoadingStarted(s, view);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    super.onLoadingComplete(s, view, bitmap);
                    itemView.findViewById(R.id.progress_ball).setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    super.onLoadingFailed(s, view, failReason);
                    WooplrLogger.d(failReason.getCause());
                }
            });
            ((ZoomableDraweeView) itemView.findViewById(R.id.fresco_zoom_view)).setScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // The item must be added to the container here, since ViewPager does not add views
            // returned from instantiateItem.
            view.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the same view instantiateItem added; its URL stays cached in urlByPosition.
            container.removeView((RelativeLayout) view);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}

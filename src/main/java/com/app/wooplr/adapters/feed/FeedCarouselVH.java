/*
 * Binds the carousel row: each setUpCarousel call builds a new pager adapter from the given items,
 * slows page changes to a fixed duration with a custom scroller, and starts automatic paging. The
 * circle indicator is attached, and auto-scroll kept running, only when there is more than one
 * item.
 */
package com.app.wooplr.adapters.feed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.wooplr.R;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.InfinitePager.CirclePageIndicator;
import com.app.wooplrwidgets.InfinitePager.FixedSpeedScroller;
import com.app.wooplrwidgets.InfinitePager.InfiniteViewPager;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.lang.reflect.Field;

public class FeedCarouselVH extends FeedBaseVH{

	private InfiniteViewPager viewPager;
	private CirclePageIndicator pageIndicator;
    private LinearLayout rootLayout;

	public FeedCarouselVH(FeedFragment.FeedHelper helper, View view){
		super(helper, view);
        WooplrLogger.e("setUpCarousel constructor");
		viewPager = (InfiniteViewPager) view.findViewById(R.id.vwPagerCarousel);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.carouselCircleIndicator);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);

	}

    @Override
	public void setUpCarousel(java.util.List<FeedItemCarousel> carouselItems, int position) {
		super.setUpCarousel(carouselItems, position);
        try {

            WooplrLogger.e("setUpCarousel");
            // ViewPager keeps its scroller in the private mScroller field, so reflection swaps in
            // a FixedSpeedScroller with duration 400. If the field can't be found or set, the
            // error is logged and the default scroller stays.
            try {
                // Replace the pager's scroller to control the page change duration
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                        new DecelerateInterpolator());
                scroller.setFixedDuration(400);
                field.set(viewPager, scroller);
            } catch (NoSuchFieldException e) {
                WooplrLogger.e(e);
            } catch (IllegalArgumentException e) {
                WooplrLogger.e(e);
            } catch (IllegalAccessException e) {
                WooplrLogger.e(e);
            }
            // The pager is set to scroll every 5000L and is started before the count check, so a
            // single-item carousel is stopped right after it starts.
            viewPager.setAutoScrollTime(5000L);
            FeedCarouselPagerAdapter pagerAdapter = new FeedCarouselPagerAdapter(carouselItems, feedHelper);
            viewPager.setAdapter(pagerAdapter);
            viewPager.startAutoScroll();
            if (pagerAdapter.getItemCount() > 1) {
                pageIndicator.setViewPager(viewPager);
            } else {
                viewPager.stopAutoScroll();
            }

            // Bottom padding of 10dp is added when the adapter's header layout types include 2 or
            // 14. Otherwise it is reset to 0, because the holder may be reused.
            if (feedHelper.getAdapter().getHeadersLayoutTypeList().contains(2)
                    || feedHelper.getAdapter().getHeadersLayoutTypeList().contains(14)) {
                rootLayout.setPadding(0, 0, 0, Utils.convertdpToPixels(10, feedHelper.getActivity()));

            } else {
                rootLayout.setPadding(0, 0,  0, 0);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }
}

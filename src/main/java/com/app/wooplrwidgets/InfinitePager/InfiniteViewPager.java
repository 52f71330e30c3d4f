/*
 * Extends the app's ViewPager so that, once given an adapter with more than one page, it starts in
 * the middle loop of an InfinitePagerAdapter. When auto-scroll is on, one posted task turns a page
 * and posts itself again after autoScrollTime. startAutoScroll and stopAutoScroll switch the flag
 * and the posted task. Touch, attach and detach only hold back or repost that task.
 */
package com.app.wooplrwidgets.InfinitePager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

import com.app.wooplrwidgets.ViewPager;

/**
 * Pager for an InfinitePagerAdapter: it opens in the middle of the repeated items so it can be
 * swiped either way, and can turn pages by itself every few seconds (auto-scroll). A touch
 * pauses auto-scroll until the finger lifts.
 */
public class InfiniteViewPager extends ViewPager {

    private static final long DEFAULT_AUTO_SCROLL_TIME = 5000L;

    private long autoScrollTime = DEFAULT_AUTO_SCROLL_TIME;
    /**
     * The task checks this flag as well, so a run that is already posted does nothing after
     * stopAutoScroll.
     */
    private boolean autoScrolling = false;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // One page or none has nothing to turn to, and the task stops posting itself.
            if (!autoScrolling || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // Reached the far end of the repeats: jump back to the same item in the middle.
                setCurrentItem(middlePosition(adapter), false);
            } else {
                setCurrentItem(next, true);
            }
            // Reposting from inside the task keeps the turns going at a steady interval.
            postDelayed(this, autoScrollTime);
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A single page is left where it is, since nothing repeats.
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(middlePosition(adapter), false);
        }
    }

    /**
     * The first page of the middle loop, which shows the first item (or, while running, the item
     * shown now).
     */
    private int middlePosition(PagerAdapter adapter) {
        if (adapter instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) adapter;
            int count = infiniteAdapter.getItemCount();
            int real = infiniteAdapter.getRealPosition(getCurrentItem());
            // Example: 4 items showing item 1 give 4 * 500 + 1 = 2001.
            return count * (InfinitePagerAdapter.LOOPS / 2) + real;
        }
        // Any other adapter is sent to page 0.
        return 0;
    }

    /**
     * Milliseconds between automatic page turns.
     */
    public void setAutoScrollTime(long autoScrollTime) {
        // Takes effect from the next posting of the task.
        this.autoScrollTime = autoScrollTime;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first ensures repeated calls leave just one task posted.
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, autoScrollTime);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Holding a finger down cancels the pending turn.
                removeCallbacks(autoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(autoScrollTask);
                // Lifting the finger starts a full new interval, so a page does not turn right
                // after a swipe.
                postDelayed(autoScrollTask, autoScrollTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll that was on before a detach starts again here with a full interval.
        if (autoScrolling) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, autoScrollTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Off screen nothing turns; auto-scroll picks up again when the pager is reattached.
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }
}

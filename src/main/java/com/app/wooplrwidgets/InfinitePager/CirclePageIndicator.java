/*
 * Counts dots and maps positions by real item for an InfinitePagerAdapter, so the thousands of
 * looped pages show as one dot per item. Any other adapter falls back to CircleIndicator's one dot
 * per page.
 */
package com.app.wooplrwidgets.InfinitePager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.app.wooplrwidgets.CircleIndicator;

/**
 * CircleIndicator for an InfiniteViewPager: one dot per real item of an InfinitePagerAdapter,
 * however many times the pager has looped.
 */
public class CirclePageIndicator extends CircleIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPageCount(PagerAdapter adapter) {
        if (adapter instanceof InfinitePagerAdapter) {
            // Uses the real item count, not getCount, which is the item count times LOOPS.
            return ((InfinitePagerAdapter) adapter).getItemCount();
        }
        return super.getPageCount(adapter);
    }

    @Override
    protected int getPagePosition(PagerAdapter adapter, int position) {
        if (adapter instanceof InfinitePagerAdapter) {
            // Example: 3 items at pager position 1501 light dot 1501 % 3 = 1.
            return ((InfinitePagerAdapter) adapter).getRealPosition(position);
        }
        return super.getPagePosition(adapter, position);
    }
}

/*
 * Presents the real items repeated LOOPS times as one long run of pager pages. Every pager
 * position maps back to an item by modulo. Views removed by destroyItem are kept in a list and
 * handed to getView as convertView, last removed first, so getView must also handle a null
 * convertView. Each page's key object is its view.
 */
package com.app.wooplrwidgets.InfinitePager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that repeats its items so the pager can be swiped on and on in both directions.
 * Subclasses give the real item count and a view per real position, like a list adapter: a view
 * that left the pager comes back as convertView.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    /**
     * How many times the items are repeated. Kept finite so page offsets stay well inside int
     * range; InfiniteViewPager starts in the middle, far from both ends.
     */
    static final int LOOPS = 1000;

    /**
     * The removed views that are waiting to be reused; the list grows by one for every destroyed
     * page that is not reused yet.
     */
    private final List<View> recycledViews = new ArrayList<>();

    public abstract int getItemCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * The real item for a pager position, e.g. position 7 of 3 items is item 1.
     */
    public int getRealPosition(int position) {
        int count = getItemCount();
        // With no items there is no item to map to, so 0 is returned and the division by zero is
        // avoided.
        return count == 0 ? 0 : position % count;
    }

    /**
     * A single item is not repeated, so it cannot be swiped.
     */
    @Override
    public int getCount() {
        int count = getItemCount();
        // Example: 3 items give 3000 pages; 0 or 1 items give that many pages.
        return count > 1 ? count * LOOPS : count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Takes the view removed most recently, if any.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(getRealPosition(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed view is kept for the next instantiateItem instead of being dropped.
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}

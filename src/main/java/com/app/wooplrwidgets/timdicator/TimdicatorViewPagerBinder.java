/*
 * Holds one pager and indicator pair at a time. attach releases any earlier pair, sets the count
 * and then the current page, and then registers the page listener. attachDynamically also keeps a
 * data observer on the current adapter and moves it when the pager's adapter changes. The
 * indicator calls onDetached when it leaves the window; this removes every listener and clears all
 * references, so the binder can be attached again.
 */
package com.app.wooplrwidgets.timdicator;

import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Ties a Timdicator to a ViewPager: the indicator shows the adapter's page count and follows the
 * scrolling. attach reads the count once; attachDynamically also follows changes of the adapter's
 * data and of the adapter itself. Everything is released when the indicator leaves the window.
 */
public class TimdicatorViewPagerBinder implements LifeCycleObserver {

    private Timdicator timdicator;
    private ViewPager viewPager;
    /**
     * The adapter holding dataSetObserver, kept so the observer can be unregistered when the
     * adapter changes or on release.
     */
    private PagerAdapter observedAdapter;

    /**
     * The listeners are fields so the same instances can later be removed from the pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            timdicator.setPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the dot onto the selected page.
            timdicator.setPosition(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }

        @Override
        public void onInvalidated() {
            updateCount();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            // Moves the data observer to the new adapter before recounting, so changes in the old
            // adapter no longer reach the indicator.
            observeAdapter(newAdapter);
            updateCount();
        }
    };

    public void attach(Timdicator timdicator, ViewPager viewPager) {
        // Releases any earlier pair first.
        onDetached();
        this.timdicator = timdicator;
        this.viewPager = viewPager;
        // The count goes before the position: setNumberOfCircles clamps the stored position, so
        // setting the position afterwards keeps the current item.
        updateCount();
        timdicator.setPosition(viewPager.getCurrentItem(), 0f);
        viewPager.addOnPageChangeListener(pageChangeListener);
        timdicator.setLifeCycleObserver(this);
    }

    public void attachDynamically(Timdicator timdicator, ViewPager viewPager) {
        attach(timdicator, viewPager);
        observeAdapter(viewPager.getAdapter());
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
    }

    private void updateCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter means no circles.
        timdicator.setNumberOfCircles(adapter == null ? 0 : adapter.getCount());
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public void onDetached() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        // Unregisters the data observer from whichever adapter holds it.
        observeAdapter(null);
        viewPager = null;
        timdicator = null;
    }
}

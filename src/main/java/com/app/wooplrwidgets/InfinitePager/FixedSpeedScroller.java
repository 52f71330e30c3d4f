/*
 * Makes every scroll the pager starts take one set duration in milliseconds. A negative value
 * means no duration is set, so the pager's own request is kept; 0 is a valid fixed duration.
 */
package com.app.wooplrwidgets.InfinitePager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take the same time, set with setFixedDuration, whatever duration
 * the pager asks for. Put in place of a ViewPager's own scroller to fix its page change speed.
 */
public class FixedSpeedScroller extends Scroller {

    /** Milliseconds; until set, the pager's requested durations are used. */
    private int fixedDuration = -1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFixedDuration(int fixedDuration) {
        this.fixedDuration = fixedDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // With no duration given and none set, 250 ms is used; otherwise the set duration applies.
        startScroll(startX, startY, dx, dy, fixedDuration >= 0 ? fixedDuration : 250);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, fixedDuration >= 0 ? fixedDuration : duration);
    }
}

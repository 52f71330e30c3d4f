/*
 * View pager whose swiping can be switched off with setPagingEnabled. While paging is disabled,
 * both touch handlers return false, so the pager neither intercepts nor consumes touches.
 * Exceptions from the base handlers are caught.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WooplrViewPager extends ViewPager {
    private boolean isPagingEnabled = true;

    public WooplrViewPager(Context context) {
        super(context);
    }

    public WooplrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // During a fake drag the pager is being moved in code, so it does not intercept real
        // touches.
        if (isFakeDragging())
            return false;
        try {
            return isPagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // An exception thrown by the base interception is treated as not intercepting.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return isPagingEnabled && super.onTouchEvent(event);
        } catch (Exception e) {
            // On failure the base handler is called again without checking isPagingEnabled; if
            // that call throws too, the exception propagates.
            return super.onTouchEvent(event);
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
}

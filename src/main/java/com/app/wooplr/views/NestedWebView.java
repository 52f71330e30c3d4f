/*
 * Lets a WebView share vertical drags with an enclosing nested scrolling parent. onTouchEvent
 * works on a copy of each event. A down starts a vertical nested scroll. Each move first offers
 * the drag delta to the parent, hands the shifted event to the WebView, then offers what is left
 * onward. Up or cancel ends the nested scroll. All NestedScrollingChild methods forward to one
 * NestedScrollingChildHelper.
 */
package com.app.wooplr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedWebView extends WebView implements NestedScrollingChild {
    /**
     * Finger y from the previous event, in view coordinates and adjusted for window shifts; each
     * move's delta is measured from it.
     */
    private int lastMotionY;
    /**
     * Reused output arrays. At the pre-scroll call, scrollOffset receives the pixels the parent
     * consumed and scrollConsumed receives the view's shift in the window.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Window shift built up over the current gesture; it is added to each event so the WebView
     * sees steady coordinates.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must exist before setNestedScrollingEnabled runs, because that method forwards to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Works on a copy, so the offsets below never alter the event the caller dispatched.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(eventCopy);
        boolean handled = false;
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) eventCopy.getY();
        eventCopy.offsetLocation(0.0F, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(eventCopy);
                lastMotionY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastMotionY 500 and eventY 480
                // give 20, and if the parent consumes 12 only 8 remains.
                int deltaY = lastMotionY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    lastMotionY = eventY - scrollConsumed[1];
                    eventCopy.offsetLocation(0.0F, -scrollConsumed[1]);
                    nestedOffsetY = nestedOffsetY + scrollConsumed[1];
                }
                handled = super.onTouchEvent(eventCopy);
                // Offers the remaining deltaY as unconsumed, then folds any resulting window shift
                // into the event, nestedOffsetY and lastMotionY.
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, deltaY, scrollConsumed)) {
                    eventCopy.offsetLocation(0.0F, scrollConsumed[1]);
                    nestedOffsetY = nestedOffsetY + scrollConsumed[1];
                    lastMotionY = lastMotionY - scrollConsumed[1];
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = super.onTouchEvent(eventCopy);
                stopNestedScroll();
                break;
        }
        // Other actions, such as a second pointer going down, never reach the WebView and return
        // false.
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}

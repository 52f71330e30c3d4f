package com.app.wooplr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * A WebView that reports vertical drags to a nested scrolling parent through
 * NestedScrollingChildHelper, so the parent can take part of each move before and after the page
 * scrolls.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {
    private int lastMotionY;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attributeset) {
        this(context, attributeset, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        // Created before setNestedScrollingEnabled below, which delegates to it; reversing the two
        // lines would dereference a null helper.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Works on a copy so shifting its location leaves the caller's event unchanged.
        MotionEvent motionevent1 = MotionEvent.obtain(motionevent);
        int i = MotionEventCompat.getActionMasked(motionevent1);
        boolean flag = false;
        if (i == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with no accumulated shift from the parent.
            nestedOffsetY = 0;
        }
        int j = (int) motionevent1.getY();
        // Applies the total the parent has taken so far in this gesture, so the WebView sees one
        // continuous drag.
        motionevent1.offsetLocation(0.0F, nestedOffsetY);
        switch (i) {
            // ACTION_DOWN.
            case 0:
                flag = super.onTouchEvent(motionevent1);
                lastMotionY = j;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;

            // ACTION_MOVE.
            case 2:
                // Positive when the finger moves up, e.g. last 300 and now 280 gives 20.
                int k = lastMotionY - j;
                if (dispatchNestedPreScroll(0, k, scrollOffset, scrollConsumed)) {
                    k -= scrollOffset[1];
                    // The parent's share is taken out of the baseline so the next move does not
                    // count it again.
                    lastMotionY = j - scrollConsumed[1];
                    motionevent1.offsetLocation(0.0F, -scrollConsumed[1]);
                    nestedOffsetY = nestedOffsetY + scrollConsumed[1];
                }
                flag = super.onTouchEvent(motionevent1);
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, k, scrollConsumed)) {
                    motionevent1.offsetLocation(0.0F, scrollConsumed[1]);
                    nestedOffsetY = nestedOffsetY + scrollConsumed[1];
                    lastMotionY = lastMotionY - scrollConsumed[1];
                }
                break;

            // ACTION_UP and ACTION_CANCEL both end the nested scroll.
            case 1:
            case 3:
                flag = super.onTouchEvent(motionevent1);
                stopNestedScroll();
                break;
        }
        return flag;
    }

    @Override
    public void setNestedScrollingEnabled(boolean flag) {
        childHelper.setNestedScrollingEnabled(flag);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int i) {
        return childHelper.startNestedScroll(i);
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
    public boolean dispatchNestedScroll(int i, int j, int k, int l, int[] ai) {
        return childHelper.dispatchNestedScroll(i, j, k, l, ai);
    }

    @Override
    public boolean dispatchNestedPreScroll(int i, int j, int[] ai, int[] ai1) {
        return childHelper.dispatchNestedPreScroll(i, j, ai, ai1);
    }

    @Override
    public boolean dispatchNestedFling(float f, float f1, boolean flag) {
        return childHelper.dispatchNestedFling(f, f1, flag);
    }

    @Override
    public boolean dispatchNestedPreFling(float f, float f1) {
        return childHelper.dispatchNestedPreFling(f, f1);
    }
}

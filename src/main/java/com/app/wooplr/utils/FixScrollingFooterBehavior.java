/*
 * Extends the standard scrolling-view behavior. After the base class positions the child below the
 * AppBarLayout, the child's bottom padding is set to the bar's total scroll range plus its current
 * top. For example, a range of 200 with a top of -50 gives a bottom padding of 150.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency is cast to AppBarLayout, cached, and used for every later callback.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean s = super.onDependentViewChanged(parent, child, dependency);
        int desiredPaddingBottom = computeAppBarBottom(appBarLayout);
        // Padding and layout change only when the value differs. The return value reports a change
        // if either the base offset or the padding moved.
        boolean shouldUpdatePadding = desiredPaddingBottom != child.getPaddingBottom();
        if (shouldUpdatePadding) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), desiredPaddingBottom);
            child.requestLayout();
        }
        return shouldUpdatePadding || s;
    }

    private int computeAppBarBottom(AppBarLayout appBarLayout) {
        return (appBarLayout.getTotalScrollRange() + appBarLayout.getTop());
    }
}

/*
 * An ExpandableListView meant to sit inside another list's row, which replaces the height limit it
 * is given so that it measures its rows.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

public class SecondLevelExpandableListView extends ExpandableListView {
    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Large AT_MOST height lets the nested list measure all its rows
        int heightMeasureSpec_custom = View.MeasureSpec.makeMeasureSpec(
                9999, View.MeasureSpec.AT_MOST);
        // The incoming height spec is discarded, so only the parent's width constraint still
        // applies.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
    }
}

/*
 * Sets item offsets for a grid RecyclerView. Each item gets half the spacing on every side, with
 * full spacing on the outer side of the first and last columns. Without the edge flag, the first
 * row also gets full spacing on top. With includeEdge, position 0 only gets half spacing below it,
 * and later positions are shifted so that position 1 falls in column 0.
 */
package com.app.wooplr.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    protected boolean isLeftEdge(int childPos, int spanCount) {
        return childPos == 0;
    }

    protected boolean isRightEdge(int childPos, int spanCount) {
        return childPos == spanCount - 1;
    }

    /**
     * Positions below spanCount form the first row; for example, 0 to 2 with three columns.
     */
    protected boolean isTopEdge(int childPos, int spanCount) {
        return childPos < spanCount;
    }

    protected boolean isBottomEdge(int childPos, int childCount, int spanCount) {
        return childPos >= childCount - spanCount;
    }

    /**
     * Other layout managers count as a single column, so every item is both a left and a right
     * edge.
     */
    protected int getTotalSpan(View view, RecyclerView parent) {
        RecyclerView.LayoutManager mgr = parent.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            return ((GridLayoutManager) mgr).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildLayoutPosition(view);
        int spacingHalf = spacing/ 2;
        int itemCount = parent.getChildCount();

        int halfSpacing = spacing / 2;

        outRect.top = 0;
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;

        //we need to treat the first row of a regular grid as an edge
        if (includeEdge && (pos == 0)) {
            outRect.bottom = halfSpacing;
            return;
        }



        // with the edge flag the first item is a header, so columns are shifted by one
        int spanCount = getTotalSpan(view, parent);
        // For spanCount 3 with the edge flag, positions 1, 2, 3 and 4 map to columns 0, 1, 2 and
        // 0. Without the flag, position 4 maps to column 1.
        int column = ((includeEdge ? spanCount - 1 : 0) + pos) % spanCount;


        if (spanCount < 1) return;

        // With spacing 16, inner sides get 8 and outer sides 16. Odd spacing is truncated, so 15
        // gives halves of 7.
        outRect.top = spacingHalf;
        outRect.bottom = spacingHalf;
        outRect.left = spacingHalf;
        outRect.right = spacingHalf;

        if (!includeEdge) {
            // the first row gets full spacing on top
            if (!includeEdge && isTopEdge(pos, spanCount)) {
                outRect.top += halfSpacing;
            }
        }

        if (isLeftEdge(column, spanCount)) {
            outRect.left = this.spacing;
        }
        if (isRightEdge(column, spanCount)) {
            outRect.right = this.spacing;
        }
    }
}

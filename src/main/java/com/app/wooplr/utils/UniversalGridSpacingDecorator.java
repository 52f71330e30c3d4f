/*
 * RecyclerView decoration that spaces grid cells by their span position, reading span size and
 * span index from the grid's SpanSizeLookup. The lookup and span count come from the layout
 * manager at construction, or lazily on the first getItemOffsets call when the one-argument
 * constructor was used. Layout managers that are not grids get a one-span lookup.
 */
package com.app.wooplr.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class UniversalGridSpacingDecorator extends RecyclerView.ItemDecoration {

    private int spacing;
    private int halfSpacing;
    private int spanCount;
    private boolean includeEdge;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    /**
     * Gives every item one span, so with spanCount 1 each item lands in column 0.
     */
    GridLayoutManager.SpanSizeLookup defaultSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public UniversalGridSpacingDecorator(int spacing) {
        this.spacing = spacing;
        halfSpacing = spacing / 2;
    }

    public UniversalGridSpacingDecorator(int spacing, RecyclerView.LayoutManager layoutManager) {
        this(spacing, layoutManager, false);
    }

    public UniversalGridSpacingDecorator(int spacing, RecyclerView.LayoutManager layoutManager, boolean includeEdge) {
        this.spacing = spacing;
        configureSpanLookup(layoutManager);
        this.includeEdge = includeEdge;
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (spanSizeLookup == null)
            configureSpanLookup(parent.getLayoutManager());
        int position = parent.getChildAdapterPosition(view);
        int column = spanSizeLookup.getSpanIndex(position, spanCount);
        // With spacing 16 and three spans, column 0 gets 16 on the left and 8 on the right, the
        // middle column 8 on each side, and the last column 8 on the left and 16 on the right, all
        // with 8 above and below. When includeEdge is true, the outer side is set to 0 instead.
        if (column == 0) {
            // A full-width item in column 0 gets only vertical half spacing: below it when it is
            // the first item, above it otherwise.
            if (spanSizeLookup.getSpanSize(position) > 1) {
                if (position == 0)
                    outRect.set(0, 0, 0, halfSpacing);
                else
                    outRect.set(0, halfSpacing, 0, 0);
            } else {
                outRect.top = halfSpacing;
                outRect.bottom = halfSpacing;
                outRect.left = includeEdge ? 0 : spacing;
                outRect.right = halfSpacing;
            }
        } else if (column == spanCount - 1) {
            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;
            outRect.right = includeEdge ? 0 : spacing;
            outRect.left = halfSpacing;
        } else {
            outRect.top = halfSpacing;
            outRect.bottom = halfSpacing;
            outRect.right = halfSpacing;
            outRect.left = halfSpacing;
        }
    }

    /**
     * Reports the grid's span count, or 1 for any other layout manager.
     */
    protected int getTotalSpan(View newView, RecyclerView parent) {
        int totalSpan = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            totalSpan = gridLayoutManager.getSpanCount();
        }
        return totalSpan;
    }

    private void configureSpanLookup(RecyclerView.LayoutManager manager) {
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
        } else {
            spanSizeLookup = defaultSpanSizeLookup;
            spanCount = 1;
        }
        // Caching span indexes lets getSpanIndex reuse earlier results instead of recomputing them
        // for each item.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
    }
}

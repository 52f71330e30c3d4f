/*
 * Pads every RecyclerView item by the same spacing on all four sides.
 */
package com.app.wooplr.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;
    int margin;

    public HorizontalItemDecoration(int spacing, int margin) {
        this.spacing = spacing;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets spacing on every side, so neighbours sit twice that apart; with
            // spacing 8, two items end up 16 apart.
            outRect.set(spacing, spacing, spacing, spacing);
    }
}

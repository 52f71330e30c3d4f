package com.app.wooplr.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;

public class CustomDividerItemDecoration extends DividerItemDecoration {

    private int headerCount = 0;
    private int footerCount = 0;
    private Drawable divider;
    public CustomDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);

    }

    public CustomDividerItemDecoration(Context context, int orientation, int headerCount, int footerCount, Drawable divider) {
        this(context, orientation);
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        this.divider = divider;

        // The drawable is also given to the base class, so the offsets from super.getItemOffsets
        // match the divider height drawn in onDraw.
        setDrawable(divider);
    }

    public CustomDividerItemDecoration(Context context, int orientation, int headerCount, int footerCount){
        this(context, orientation);
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        divider = ContextCompat.getDrawable(context, R.drawable.home_divider);
        setDrawable(divider);
    }

    public void setHeaderCount(int count){
        this.headerCount = count;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the parent's width minus its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Views being removed report NO_POSITION (-1). Since -1 is below any headerCount of 0
            // or more, they get no divider.
            int currentPosition = params.getViewAdapterPosition();

            if(headerCount > 0 && currentPosition < headerCount) continue;

            if(currentPosition < headerCount) continue;

            // No divider is drawn under the last regular item or under footers. For example, with
            // 10 items and 2 footers, positions 7, 8 and 9 are skipped.
            if(currentPosition >= state.getItemCount()-footerCount-1) continue;

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int currentPos = layoutParams.getViewAdapterPosition();

        // Header rows get no spacing at all.
        if(headerCount > 0 && currentPos < headerCount) {outRect.setEmpty(); return;}
        if(currentPos < headerCount ) return;

        // Only positions inside the current item count get the default divider offset.
        if(currentPos < state.getItemCount())
            super.getItemOffsets(outRect, view, parent, state);
    }
}

/*
 * WooplrImageView fixed to a 1:1 aspect ratio, which updateView applies after the base placeholder
 * update.
 */
package com.app.wooplr.views.frescoImageViews;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SquareImageView extends WooplrImageView {
    protected float aspectRatio = 1.0f;

    public SquareImageView(final Context context) {
        super(context);
    }

    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Overrides any XML aspect ratio the superclass set. aspectRatio is already 1.0 here,
        // because field initializers ran after the super call.
        updateView();
    }

    public SquareImageView(final Context context, final GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public SquareImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Reapplied on each updateView, including the one from setPlaceHolderBg.
        this.setAspectRatio(aspectRatio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

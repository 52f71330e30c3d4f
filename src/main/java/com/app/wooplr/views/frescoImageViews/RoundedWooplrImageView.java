/*
 * Adds circle or rounded-corner clipping with an optional border to WooplrImageView. The XML
 * constructor reads radius, border width, border colour and the circle flag, then updateView
 * rebuilds the Fresco RoundingParams. setCornerRadius and setPlaceHolderBg reapply them.
 */
package com.app.wooplr.views.frescoImageViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.app.wooplrwidgets.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

public class RoundedWooplrImageView extends WooplrImageView {

    public static final int DEFAULT_RADIUS = 0;
    /**
     * 0 means draw as a circle; any other value is a corner radius in pixels.
     */
    private int cornerRadius = DEFAULT_RADIUS;

    private boolean roundAsCircle = true;

    public RoundedWooplrImageView(final Context context) {
        super(context);
    }

    public RoundedWooplrImageView(final Context context, final AttributeSet attrs,
                                  final int defaultStyle) {
        super(context, attrs, defaultStyle);

        if (isInEditMode()) {
            return;
        }

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.WooplrImageView_RoundedImageView, defaultStyle, 0);
        // -1 marks a missing attribute and is replaced by the defaults below.
        cornerRadius = array.getDimensionPixelSize(2, -1);
        mBorderWidth = array.getDimensionPixelSize(1, -1);
        roundAsCircle = array.getBoolean(3, true);
        if (mBorderWidth < 0) {
            mBorderWidth = DEFAULT_BORDER_WIDTH;
        }

        final int color = array.getResourceId(0, -1);
        // Resource ids are positive, so the -1 default leaves the border colour transparent.
        if (color > 0) {
            mBorderColor = getColor(color);
        }

        if (cornerRadius < 0) {
            cornerRadius = DEFAULT_RADIUS;
        }

        // NOTE: Must be called.
        array.recycle();

        // Runs after the superclass has built its hierarchy, so the rounding lands on the
        // hierarchy in use.
        updateView();
    }

    public RoundedWooplrImageView(final Context context, final GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public RoundedWooplrImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void updateView() {
        super.updateView();
        GenericDraweeHierarchy hierarchy = this.getHierarchy();
        RoundingParams roundingParams;
        if (cornerRadius == DEFAULT_RADIUS) {
            roundingParams = RoundingParams.asCircle();
        } else {
            roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            // With a non-zero radius, this flag can only switch circle rounding off.
            if(!roundAsCircle) {
                roundingParams.setRoundAsCircle(false);
            }
        }

        roundingParams.setBorder(mBorderColor, mBorderWidth);

        hierarchy.setRoundingParams(roundingParams);
    }

    public void setCornerRadius(final int radius) {
        this.cornerRadius = radius;
        updateView();
    }
}

/*
 * SimpleDraweeView that takes scale type, background and aspect ratio from XML and builds its
 * Fresco hierarchy with a fixed fade. The XML constructor stores those values in fields, then
 * initHierarchy builds a new hierarchy from them, replacing the one the superclass made.
 * Subclasses override updateView to reapply their own settings, and setPlaceHolderBg calls it
 * after storing the placeholder colour. getColor and getDrawable return 0 or null instead of
 * throwing when a resource cannot be read.
 */
package com.app.wooplr.views.frescoImageViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.app.wooplrwidgets.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Set different Properties of Drawee view via xml
 */
public class WooplrImageView extends SimpleDraweeView {

    /**
     * The XML scale type value is used directly as an index here, so 5 selects CENTER_CROP.
     */
    protected static final ScalingUtils.ScaleType[] sScaleTypeArray = {
            ScalingUtils.ScaleType.FIT_XY,
            ScalingUtils.ScaleType.FIT_START,
            ScalingUtils.ScaleType.FIT_CENTER,
            ScalingUtils.ScaleType.FIT_END,
            ScalingUtils.ScaleType.CENTER,
            ScalingUtils.ScaleType.CENTER_CROP,
            ScalingUtils.ScaleType.CENTER_INSIDE,
            ScalingUtils.ScaleType.FOCUS_CROP,
    };
    public static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
    public static final int DEFAULT_BORDER_WIDTH = 0;

    /**
     * Null until setPlaceHolderBg runs, so updateView before that sets no placeholder.
     */
    protected ColorDrawable placeHolderBg;

    protected int mBorderWidth = DEFAULT_BORDER_WIDTH;
    int defaultPlaceHolderColor = Color.parseColor("#EFEFEF");
    protected Drawable DEFAULT_BACKGROUND = new ColorDrawable(getColor(android.R.color.transparent));
    protected Drawable mBackground = DEFAULT_BACKGROUND;
    protected ScalingUtils.ScaleType DEFAULT_SCALE_TYPE = ScalingUtils.ScaleType.CENTER_CROP;
    protected ScalingUtils.ScaleType mScaleType = DEFAULT_SCALE_TYPE;
    protected int mBorderColor = Color.TRANSPARENT;
    protected TypedArray attributesArray;

    public WooplrImageView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);

        if (isInEditMode()) {
            return;
        }

        attributesArray = context.obtainStyledAttributes(attrs, R.styleable.WooplrImageView, defaultStyle, 0);

        // -1 means the attribute is absent, and the scale type stays CENTER_CROP.
        final int index = attributesArray.getInt(1, -1);
        if (index >= 0) {
            // setScaleType also stores mScaleType, which initHierarchy below reuses. The change to
            // the current hierarchy alone would be lost when that hierarchy is replaced.
            setScaleType(sScaleTypeArray[index]);
        }

        int background = attributesArray.getResourceId(2, -1);
        if (background > 0) {
            mBackground = getDrawable(background);
        }

        // Set on the view rather than the hierarchy, so it survives initHierarchy.
        final float aspectRatio = attributesArray.getFloat(0, 0.0f);
        if (aspectRatio > 0.0f) {
            setAspectRatio(aspectRatio);
        }
        // NOTE: Must be called.
        attributesArray.recycle();
        // Runs after recycle because it only needs the stored fields.
        initHierarchy();
    }

    public WooplrImageView(final Context context) {
        super(context);
    }

    public WooplrImageView(final Context context, final GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WooplrImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected int getColor(int res) {
        // Returns 0, which is Color.TRANSPARENT, for missing Resources, a 0 id or a failed lookup.
        if (null == getResources()) {
            return 0;
        }

        if (res != 0) {
            try {
                return getResources().getColor(res);
            } catch (Exception e) {}
        }
        return 0;
    }

    public void setPlaceHolderBg(int defaultPlaceHolderColor) {
        placeHolderBg = new ColorDrawable(defaultPlaceHolderColor);
        updateView();
    }


    protected Drawable getDrawable(final int res) {
        Resources resources = getResources();
        if (null == resources) {
            return null;
        }

        if (res != 0) {
            try {
                return resources.getDrawable(res);
            } catch (Exception e) {
                Log.e("WooplrImageView error", "Error in getting drawable", e);
            }
        }
        return null;
    }

    protected void updateView() {
        // Subclasses call this first and then add their own settings.
        this.getHierarchy().setPlaceholderImage(placeHolderBg);
    }

    private void initHierarchy() {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        // Fades images in over Constants.FADE_DURATION ms, using the stored scale type and
        // background.
        builder.setFadeDuration(Constants.FADE_DURATION)
                .setActualImageScaleType(mScaleType)
                .setBackground(mBackground);
        this.setHierarchy(builder.build());
    }

    public void setScaleType(final ScalingUtils.ScaleType mScaleType) {
        setScaleTypeForCollection(mScaleType);
    }

    public void setScaleTypeForCollection(final ScalingUtils.ScaleType mScaleType) {
        // A null type only resets the stored value to CENTER_CROP; the current hierarchy is not
        // changed.
        if (mScaleType != null) {
            this.mScaleType = mScaleType;
            getHierarchy().setActualImageScaleType(mScaleType);
        } else {
            this.mScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        }
    }



    public void setRoundedCorners() {
        GenericDraweeHierarchy hierarchy = this.getHierarchy();
        // Fixed 7 px corners with the current border colour and width, replacing any earlier
        // rounding.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        roundingParams.setBorder(mBorderColor, mBorderWidth);
        hierarchy.setRoundingParams(roundingParams);
    }

    @SuppressWarnings("deprecation")
    private Drawable getForegroundSelector() {
        TypedValue typedValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(com.app.wooplr.R.attr.selectableItemBackground, typedValue, true);
        // Uses the theme-aware lookup on API 21 and later; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(typedValue.resourceId, getContext().getTheme());
        }
        return getResources().getDrawable(typedValue.resourceId);
    }

    @Override
    public void setImageURI(Uri imageUri) {
        // ProfileImageView passes its chosen URI, or null, through here.
        super.setImageURI(imageUri);
    }
}

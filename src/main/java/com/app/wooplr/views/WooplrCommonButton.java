/*
 * Builds a centred icon-and-label button by inflating its own layout into this LinearLayout and
 * styling the two children from the WooplrCommonButton attributes. Every constructor ends in
 * initViews, which reads the attributes, finds the icon and label views and applies the values to
 * them. setText and setButtonEnabled change those views afterwards.
 */
package com.app.wooplr.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.app.wooplr.R;
import com.app.wooplrwidgets.WooplrTextView;

/**
 * Compound button view for wooplr buttons: an optional icon and a text,
 * styled from XML attributes.
 */

public class WooplrCommonButton extends LinearLayout {

    private ImageView iconImage;
    private WooplrTextView textView;

    public WooplrCommonButton(final Context context) {
        this(context, null);
    }

    public WooplrCommonButton(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public WooplrCommonButton(final Context context, @Nullable final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WooplrCommonButton(final Context context, final AttributeSet attrs,
                              final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes only reaches the superclass; the attribute lookup in initViews passes 0 for
        // it.
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(final Context context, final AttributeSet attrs,
                           final int defStyleAttr) {

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert mInflater != null;
        // Attaching to this makes the inflated views children of this layout, so the findViewById
        // calls below can reach them.
        mInflater.inflate(R.layout.layout_wooplr_button, this, true);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.WooplrCommonButton, defStyleAttr, 0);
        // Attributes are read by position in the styleable array. Defaults are no drawable, 0 px
        // text size, color -1 (opaque white) and false for every flag.
        final Drawable drawable = array.getDrawable(1);
        final String text = array.getString(4);
        final String appearance = array.getString(7);
        final int size = array.getDimensionPixelSize(6, 0);
        final int color = array.getColor(5, -1);
        setGravity(Gravity.CENTER);
        Boolean shouldShowIcon = array.getBoolean(3, false);
        final Boolean enabled = array.getBoolean(2, false);
        final Boolean allCaps = array.getBoolean(0, false);
        // NOTE: Must be called.
        array.recycle();
        iconImage = (this.findViewById(R.id.buttonDrawable));
        textView = (this.findViewById(R.id.buttonText));
        // The icon shows only when the flag is set and a drawable was given; otherwise it is GONE
        // and takes no space.
        if (shouldShowIcon && drawable != null) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageDrawable(drawable);
        } else {
            iconImage.setVisibility(View.GONE);
        }
        if (appearance != null && !appearance.isEmpty())
            textView.setTextStyle(appearance);

        // Size is in raw pixels as read, so with no size attribute the label gets 0 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(color);
        iconImage.invalidate();
        textView.setText(text);
        textView.setAllCaps(allCaps);
    }

    public void setText(final String text) {
        textView.setText(text);
    }

    public void setButtonEnabled(Boolean enabled) {
        this.setEnabled(enabled);
        this.setFocusable(enabled);
        // Children are updated only when the root view is a ViewGroup, and only direct children;
        // deeper descendants keep their state.
        if (getRootView() instanceof ViewGroup) {
            for (int i = 0; i < this.getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }
}

/*
 * When the view is built in code without attributes, it falls back to MONTSERRAT_NORMAL from the
 * shared WidgetsUtils. In the layout editor, and on SDK levels up to HONEYCOMB_MR2, nothing is set
 * and the default typeface stays.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * AppCompatCheckBox whose typeface comes from the WooplrCustomView "type" attribute.
 */
public class WooplrCheckBox extends AppCompatCheckBox {
    private WidgetsUtils mWidgetsUtils;

    public WooplrCheckBox(Context context) {
        super(context);
        init(null);
    }

    public WooplrCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WooplrCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Returning in edit mode keeps layout previews from loading WidgetsUtils or its typefaces.
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWidgetsUtils = WidgetsUtils.getInstance(getContext());
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);
                setTypeface(mWidgetsUtils.getTypeface(a.getString(R.styleable.WooplrCustomView_type)));
                // The TypedArray is recycled right after the one attribute it is needed for.
                a.recycle();
            } else {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }
        }
    }
}

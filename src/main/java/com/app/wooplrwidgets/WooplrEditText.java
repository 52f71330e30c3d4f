/*
 * When the view is made in code with no attributes, it takes MONTSERRAT_NORMAL from the shared
 * WidgetsUtils. In the layout editor, and on SDK levels up to HONEYCOMB_MR2, init leaves the
 * default typeface in place.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * AppCompatEditText whose typeface comes from the WooplrCustomView "type" attribute.
 */
public class WooplrEditText extends AppCompatEditText {
    private WidgetsUtils mWidgetsUtils;

    public WooplrEditText(Context context) {
        super(context);
        init(null);
    }

    public WooplrEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WooplrEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Leaving early in edit mode keeps previews from loading WidgetsUtils and its typefaces.
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWidgetsUtils = WidgetsUtils.getInstance(getContext());
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);
                setTypeface(mWidgetsUtils.getTypeface(a.getString(R.styleable.WooplrCustomView_type)));
                // The TypedArray is recycled as soon as the one attribute has been read.
                a.recycle();
            } else {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }
        }
    }
}

/*
 * Material text field that sets its typeface from the type attribute when created. The editor
 * check sits inside init, and the shared WidgetsUtils instance is fetched before the attribute
 * check so both branches can use it. It recognises six names: "bold", "medium", "italic" and
 * "light" pick their MONTSERRAT faces, and "hand" picks HANDWRITING. A missing or unknown value,
 * or no attributes at all, gives MONTSERRAT_NORMAL.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.wooplrwidgets.Utils.WidgetsUtils;
import com.google.android.material.textfield.TextInputEditText;

public class WooplrTextInputEditText extends TextInputEditText {
    private WidgetsUtils mWidgetsUtils;

    public WooplrTextInputEditText(Context context) {
        super(context);
        init(null);
    }

    public WooplrTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WooplrTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        // All three constructors reach this check, so the layout editor shows the field with its
        // default typeface.
        if(isInEditMode()) return;
        // API 13 and below skip styling entirely, leaving mWidgetsUtils null.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWidgetsUtils = WidgetsUtils.getInstance(getContext());
            if(attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);


                String fontStyle = a.getString(R.styleable.WooplrCustomView_type);

                // A null here means the layout did not set the attribute.
                if(fontStyle == null) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                } else if(TextUtils.equals(fontStyle, "bold")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_BOLD);
                } else if(TextUtils.equals(fontStyle, "medium")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_MEDIUM);
                } else if(TextUtils.equals(fontStyle, "italic")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_ITALIC);
                } else if(TextUtils.equals(fontStyle, "light")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_LIGHT);
                } else if(TextUtils.equals(fontStyle, "hand")) {
                    setTypeface(mWidgetsUtils.HANDWRITING);
                } else {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                }

                // Recycled only on the attribute branch, the only one that obtained an array.
                a.recycle();
            } else {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }
        }
    }
}

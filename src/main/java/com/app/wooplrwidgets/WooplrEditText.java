package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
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
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWidgetsUtils = WidgetsUtils.getInstance(getContext());
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);

                String fontStyle = a.getString(R.styleable.WooplrCustomView_type);

                // Same mapping as the other widgets: null or an unknown value gives the normal face.
                if (fontStyle == null) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                } else if (TextUtils.equals(fontStyle, "bold")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_BOLD);
                } else if (TextUtils.equals(fontStyle, "medium")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_MEDIUM);
                } else if (TextUtils.equals(fontStyle, "italic")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_ITALIC);
                } else if (TextUtils.equals(fontStyle, "light")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_LIGHT);
                } else if (TextUtils.equals(fontStyle, "hand")) {
                    setTypeface(mWidgetsUtils.HANDWRITING);
                } else {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                }

                a.recycle();
            } else {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }
        }
    }
}

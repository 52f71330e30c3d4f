/*
 * Radio button whose typeface is picked by the type layout attribute from the shared WidgetsUtils
 * instance. Each constructor calls init only outside the layout editor. init maps "bold", "medium"
 * and "light" to their faces and uses MONTSERRAT_NORMAL for a missing or any other value. A button
 * built without attributes also gets MONTSERRAT_NORMAL.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

public class WooplrRadioButton extends RadioButton {

    private WidgetsUtils mWidgetsUtils;

    public WooplrRadioButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public WooplrRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public WooplrRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        // On API 13 and below nothing is set, so the button keeps its default typeface.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (attrs != null) {
                mWidgetsUtils = WidgetsUtils.getInstance(getContext());
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);


                String fontStyle = a.getString(R.styleable.WooplrCustomView_type);

                // Only three names are recognised here; "italic" and "hand" fall to the last
                // branch and give MONTSERRAT_NORMAL.
                if (fontStyle == null) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                } else if (TextUtils.equals(fontStyle, "bold")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_BOLD);
                } else if (TextUtils.equals(fontStyle, "medium")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_MEDIUM);
                } else if (TextUtils.equals(fontStyle, "light")) {
                    setTypeface(mWidgetsUtils.MONTSERRAT_LIGHT);
                } else {
                    setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                }

                // Returns the TypedArray for reuse; it must not be read after this call.
                a.recycle();
            } else {
                mWidgetsUtils = WidgetsUtils.getInstance(getContext());
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }
        }
    }

}

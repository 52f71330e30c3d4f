/*
 * Search view whose inner query field is styled from layout attributes: typeface, text size, text
 * colour and hint colour. init finds the field through the platform id name and styles it only
 * above API 13 and outside the layout editor. Every exception during styling is caught and logged,
 * so construction still completes.
 */
package com.app.wooplrwidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SearchView;
import android.widget.TextView;

import com.app.wooplrwidgets.Utils.WidgetsUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class WooplrSearchView extends SearchView {

    private WidgetsUtils mWidgetsUtils;

    public WooplrSearchView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public WooplrSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WooplrSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WooplrSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

                // The id is looked up by name at run time, and getIdentifier returns 0 when no
                // such resource exists.
                int id = getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                TextView searchText = (TextView) findViewById(id);

                if (attrs != null) {
                    mWidgetsUtils = WidgetsUtils.getInstance(getContext());
                    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);


                    String fontStyle = a.getString(R.styleable.WooplrCustomView_type);

                    // Same mapping as the radio button: "bold", "medium" and "light" pick their
                    // faces, and a missing or other value gives MONTSERRAT_NORMAL.
                    if (fontStyle == null) {
                        searchText.setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                    } else if (TextUtils.equals(fontStyle, "bold")) {
                        searchText.setTypeface(mWidgetsUtils.MONTSERRAT_BOLD);
                    } else if (TextUtils.equals(fontStyle, "medium")) {
                        searchText.setTypeface(mWidgetsUtils.MONTSERRAT_MEDIUM);
                    } else if (TextUtils.equals(fontStyle, "light")) {
                        searchText.setTypeface(mWidgetsUtils.MONTSERRAT_LIGHT);
                    } else {
                        searchText.setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                    }

                    a.recycle();

                    // The same variable is reused for the second styleable, and only after the
                    // first array has been recycled.
                    a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrSearchView);


                    // The size is read as a plain integer defaulting to 14. setTextSize(float)
                    // treats it as scaled pixels, so a value of 18 gives 18sp.
                    int s = a.getInt(R.styleable.WooplrSearchView_textSize, 14);
                    searchText.setTextSize(s);

                    // An unset text colour keeps the field's current colour. An unset hint colour
                    // defaults to 0, which is Color.TRANSPARENT, and is still applied.
                    int textColor = a.getColor(R.styleable.WooplrSearchView_textColor, searchText.getCurrentTextColor());
                    searchText.setTextColor(textColor);

                    int hintTextColor = a.getColor(R.styleable.WooplrSearchView_hintTextColor, 0);
                    searchText.setHintTextColor(hintTextColor);

                    a.recycle();

                } else {
                    // Without attributes only the typeface is set; size and colours keep the
                    // field's own values.
                    mWidgetsUtils = WidgetsUtils.getInstance(getContext());
                    searchText.setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
                }
            }

        } catch (Exception e) {
            // If the lookup, cast or a setter fails, the steps already done stay applied and the
            // rest are skipped.
            WooplrLogger.d(e);
        }

    }
}

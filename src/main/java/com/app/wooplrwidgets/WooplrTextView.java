/*
 * Text view with two additions: a typeface chosen by name, and an optional fixed width-to-height
 * ratio applied during measuring. The name comes from layout attributes at construction and can be
 * changed later through setTextStyle. init reads wcv_aspectRatio, 0 when unset, along with the
 * type attribute, and onMeasure derives the height from the offered width whenever the ratio is
 * non-zero. setTextStyle uses the same six-name mapping as init and fetches the shared
 * WidgetsUtils instance itself if init never set it, as in the layout editor or on old API levels.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.wooplrwidgets.Utils.WidgetsUtils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class WooplrTextView extends AppCompatTextView {


    private WidgetsUtils mWidgetsUtils;
    /**
     * Width divided by height. 0 means no ratio, and measuring then falls back to the normal
     * behaviour.
     */
    private float aspectRatio = 0;

    public WooplrTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public WooplrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public WooplrTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }


    private void init(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

            mWidgetsUtils = WidgetsUtils.getInstance(getContext());
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WooplrCustomView);
                // Read before the array is recycled. On API 13 and below, or without attributes,
                // it stays 0 and the ratio is never applied.
                aspectRatio = a.getFloat(R.styleable.WooplrCustomView_wcv_aspectRatio, 0);

                String fontStyle = a.getString(R.styleable.WooplrCustomView_type);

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

    /**
     * Can be called at any time after construction. A null or unrecognised name gives
     * MONTSERRAT_NORMAL, and any exception is logged rather than thrown.
     */
    public void setTextStyle(String style) {
        try {
            if (mWidgetsUtils == null)
                mWidgetsUtils = WidgetsUtils.getInstance(getContext());

            if (style == null) {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            } else if (TextUtils.equals(style, "bold")) {
                setTypeface(mWidgetsUtils.MONTSERRAT_BOLD);
            } else if (TextUtils.equals(style, "medium")) {
                setTypeface(mWidgetsUtils.MONTSERRAT_MEDIUM);
            } else if (TextUtils.equals(style, "italic")) {
                setTypeface(mWidgetsUtils.MONTSERRAT_ITALIC);
            } else if (TextUtils.equals(style, "light")) {
                setTypeface(mWidgetsUtils.MONTSERRAT_LIGHT);
            } else if (TextUtils.equals(style, "hand")) {
                setTypeface(mWidgetsUtils.HANDWRITING);
            } else {
                setTypeface(mWidgetsUtils.MONTSERRAT_NORMAL);
            }

            // Requests a redraw so the new face shows without waiting for another trigger.
            invalidate();

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // An offered width of 300 with ratio 1.5 gives a height of 200, forced as EXACTLY. The
            // cast truncates, so a ratio of 1.6 gives 187. The width spec's mode is ignored, so an
            // UNSPECIFIED width of 0 yields a height of 0.
            int newWidth = MeasureSpec.getSize(widthMeasureSpec);
            int newHeight = (int) (newWidth / aspectRatio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }
}

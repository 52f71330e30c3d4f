/*
 * Relative layout that reports soft-keyboard visibility by comparing heights between measure
 * passes. When a listener is set, each onMeasure compares the height offered by the parent with
 * the height from the previous pass, then measures. A shrink is reported as onShown and a growth
 * as onHidden; an equal height reports nothing.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.wooplrwidgets.Utils.WooplrLogger;

public class WooplrRelativeLayout extends RelativeLayout {

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public WooplrRelativeLayout(Context context) {
        super(context);
    }

    public WooplrRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WooplrRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (onSoftKeyboardListener != null) {
            final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            // This is read before super.onMeasure, so it still holds the previous pass's result;
            // measuring first would make both heights equal. On the first pass it is 0, so any
            // positive new height reports onHidden.
            final int oldHeight = getMeasuredHeight();

            WooplrLogger.d("old " + oldHeight);
            WooplrLogger.d("new " + newHeight);

            if (oldHeight > newHeight) {
                onSoftKeyboardListener.onShown();
            } else if (oldHeight < newHeight) {
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSoftKeyboardListener {

        public void onShown();

        public void onHidden();
    }

    public final void setOnSoftKeyboardListener(final OnSoftKeyboardListener listener) {
        onSoftKeyboardListener = listener;
    }
}

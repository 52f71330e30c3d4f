/*
 * Shows a count as "+n" in a TextView used as the span's view. The constructor applies the color
 * and a pixel text size, and setCount keeps the public text field and the view in step.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A ViewSpan that displays its count in a TextView
 */
public class CountSpan extends ViewSpan {

    public String text = "";

    public CountSpan(int count, Context context, int textColor, int textSize, int padding) {
        super(new TextView(context), padding);

        TextView countView = (TextView) view;
        countView.setTextColor(textColor);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setCount(count);
    }

    public void setCount(int count) {
        text = "+" + count;
        ((TextView) view).setText(text);
    }

}

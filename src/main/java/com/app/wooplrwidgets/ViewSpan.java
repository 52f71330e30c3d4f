/*
 * Shows a live View inside text: getSize and draw both measure and lay out the view first, so the
 * width given to the text layout and the picture drawn follow the view's current content. The
 * covered text itself is never painted.
 */
package com.app.wooplrwidgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * Span that draws a View in place of the text it covers. The view is measured at its natural
 * size, kept clear by padding pixels on each side, and sits on the bottom of the line; the line
 * grows to the view's height when the view is taller than the text.
 */
public class ViewSpan extends ReplacementSpan {

    protected View view;
    private final int padding;

    public ViewSpan(View view, int padding) {
        super();
        this.view = view;
        this.padding = padding;
    }

    private void prepView() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Laying out at the origin makes getRight and getBottom equal the measured width and
        // height, which getSize and draw rely on.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();

        if (fm != null) {
            // Extra height goes above the baseline, e.g. a 60px view on a 40px line raises the
            // ascent by 20px.
            int need = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (need > 0) {
                fm.ascent -= need;
            }
            // Top and bottom are widened at least to the ascent and descent, so the line's spacing
            // includes the view.
            fm.top = Math.min(fm.top, fm.ascent);
            fm.bottom = Math.max(fm.bottom, fm.descent);
        }

        // Example: a 120px-wide view with padding 4 takes 128px of the line.
        return view.getRight() + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        prepView();
        canvas.save();
        // Shifting by bottom minus the view height sets the view's bottom on the line's bottom.
        // The save and restore undo the shift for the text that follows.
        canvas.translate(x + padding, bottom - view.getBottom());
        view.draw(canvas);
        canvas.restore();
    }
}

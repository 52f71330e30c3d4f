/*
 * Draws a filled shape in the colour given at build time, then paints the stored text over it in
 * white. The shape's own paint carries the fill, and a second paint owned by the drawable carries
 * the text. The text size and position are worked out again on every draw from the current bounds,
 * so one instance fits any view size.
 */
package com.app.wooplrwidgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with a short text (such as an initial) centred on it, used as a placeholder
 * image. Built through builder(), e.g. TextDrawable.builder().buildRound("U", color).
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;

        getPaint().setColor(color);
        getPaint().setAntiAlias(true);

        // The text gets its own paint so the white text colour and the fill colour never mix. Its
        // size is left unset here because draw sets it from the bounds each time.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is drawn first so the text lands on top of it.
        super.draw(canvas);

        Rect r = getBounds();
        int width = r.width();
        int height = r.height();
        // The text takes half of the shorter side, e.g. 40px on an 80x80 placeholder.
        textPaint.setTextSize(Math.min(width, height) / 2f);

        // The baseline is moved down by half the glyph height so the text sits in the middle.
        float baseline = r.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(text, r.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Without this the shape would fade while the text stayed fully opaque.
        textPaint.setAlpha(alpha);
    }

    /**
     * No intrinsic size: the drawable fills whatever bounds the view gives it.
     */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public static class Builder {

        private Builder() {
        }

        /**
         * A circle of the given colour with the text in white.
         */
        public TextDrawable buildRound(String text, int color) {
            // The builder holds no state, so each call makes a separate drawable with its own
            // paints, and one builder can make any number of them.
            return new TextDrawable(new OvalShape(), text, color);
        }
    }
}

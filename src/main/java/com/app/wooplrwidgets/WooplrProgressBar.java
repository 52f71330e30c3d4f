/*
 * Draws a spinning arc indicator. The constructor reads radius, colour and stroke width from
 * layout attributes, falling back to 15 dp, a fixed colour and 3 dp. It then posts a runnable that
 * advances the arc's start angle and redraws the view every 16 ms. onDraw centres a square of side
 * twice the radius in the view and strokes a 270-degree arc in it from the current start angle.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

public class WooplrProgressBar extends View {


    private Paint paint = new Paint();

    /**
     * Start angle in degrees that the animator advances. It begins at -45 and wraps back to 1 once
     * it has passed 360.
     */
    private int startAngle = -45;

    private RectF oval = new RectF();

    private int sweepAngle = 270;

    /**
     * Arc radius in pixels. The arc's bounding square is 2 * rad on each side, centred in the
     * view.
     */
    private float rad;

    private float stroke;

    private int defaultRadiusDP = 15;

    private int colorArc;

    private int defaultArcColor = 0xFF009688;

    private int defaultStrokeWidthDP = 3;

    public WooplrProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.WooplrProgressBar,
                0, 0);


        try {

            rad = a.getDimension(R.styleable.WooplrProgressBar_arcRadius, WidgetsUtils.convertdpToPixels(defaultRadiusDP, context));
            colorArc = a.getColor(R.styleable.WooplrProgressBar_arcColor, defaultArcColor);
            stroke = a.getDimension(R.styleable.WooplrProgressBar_arcStroke, WidgetsUtils.convertdpToPixels(defaultStrokeWidthDP, context));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

        // Queues the first animation step on the view's message queue. From then on the runnable
        // schedules its own next step.
        post(animator);
    }

    // Rotates the arc a few degrees and schedules the next frame
    Runnable animator = new Runnable() {

        @Override
        public void run() {

            // In steps of 6 from -45, the angle reaches 357 after 67 runs, which is still within
            // range, so it grows to 363. The run after that finds 363 over 360 and resets it to 1
            // instead of letting it grow without bound.
            if (startAngle <= 360) {
                startAngle += 6;
            } else {
                startAngle = 1;
            }
            invalidate();

            // The next frame, one display refresh (16 ms) later.
            postDelayed(this, 16);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorArc);
        paint.setStrokeWidth(stroke);

        // The centre uses integer halves of the size. For example, a 100 x 60 view with rad 40
        // gives the oval (10, -10, 90, 70), so a radius over half the height draws past the top
        // and bottom edges.
        oval.set(getWidth() / 2 - rad, getHeight() / 2 - rad, getWidth() / 2 + rad, getHeight() / 2 + rad);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}

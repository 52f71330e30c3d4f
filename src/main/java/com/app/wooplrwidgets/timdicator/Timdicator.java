/*
 * Draws pager dots from three values: the circle count, and a fractional position made of a page
 * index and an offset. The binder pushes these through setNumberOfCircles and setPosition, which
 * only store them and ask for a redraw or a relayout. onMeasure and onDraw work out the row from
 * the fixed radius, gap and stroke. The observer set by the binder is told once, on detachment,
 * and is then dropped.
 */
package com.app.wooplrwidgets.timdicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * Page indicator: a row of circle outlines, one per page, with a filled dot that slides from
 * circle to circle as the pager scrolls. TimdicatorBinder ties it to a ViewPager; the binder
 * is released when the indicator leaves the window.
 */
public class Timdicator extends View {

    private static final int RADIUS_DP = 4;
    private static final int GAP_DP = 8;
    private static final int STROKE_DP = 1;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float gap;

    /**
     * The circle count, never negative; setNumberOfCircles keeps position below it.
     */
    private int numberOfCircles;
    private int position;
    private float positionOffset;

    private LifeCycleObserver lifeCycleObserver;

    public Timdicator(Context context) {
        super(context);
        init();
    }

    public Timdicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Timdicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = WidgetsUtils.convertdpToPixels(RADIUS_DP, getContext());
        gap = WidgetsUtils.convertdpToPixels(GAP_DP, getContext());
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(WidgetsUtils.convertdpToPixels(STROKE_DP, getContext()));
        circlePaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.DKGRAY);
    }

    void setLifeCycleObserver(LifeCycleObserver lifeCycleObserver) {
        this.lifeCycleObserver = lifeCycleObserver;
    }

    void setNumberOfCircles(int numberOfCircles) {
        this.numberOfCircles = Math.max(0, numberOfCircles);
        // A shrinking count moves the dot to the last circle: going from 5 to 3 with position 4
        // gives 2, and with 0 circles position becomes 0.
        if (position >= this.numberOfCircles) {
            position = Math.max(0, this.numberOfCircles - 1);
            positionOffset = 0;
        }
        // A relayout is needed because the wanted width depends on the count.
        requestLayout();
        invalidate();
    }

    /**
     * The dot sits at position, moved the given fraction (0 to 1) toward the next circle.
     */
    void setPosition(int position, float positionOffset) {
        // Stored unclamped; onDraw keeps the dot from passing the last circle.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifeCycleObserver != null) {
            lifeCycleObserver.onDetached();
            // Cleared so the observer is called at most once for each setLifeCycleObserver.
            lifeCycleObserver = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for the outline stroke at each end of the row.
        int stroke = (int) Math.ceil(circlePaint.getStrokeWidth());
        // Example at density 2 with three circles: 3 × 16 + 2 × 16 = 80 px, plus 2 × 2 px of
        // stroke and the padding.
        int wanted = (int) (numberOfCircles * 2 * radius + Math.max(0, numberOfCircles - 1) * gap)
                + 2 * stroke + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (2 * radius) + 2 * stroke + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberOfCircles <= 0) {
            return;
        }
        float step = 2 * radius + gap;
        float rowWidth = numberOfCircles * 2 * radius + (numberOfCircles - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The centre of the first circle, with the row centred in the padded width.
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < numberOfCircles; i++) {
            canvas.drawCircle(firstX + i * step, y, radius, circlePaint);
        }
        // Example: position 1 with offset 0.5 puts the dot half-way between the second and third
        // circles; on the last page any offset is clamped to the last circle.
        float dotX = firstX + Math.min(position + positionOffset, numberOfCircles - 1) * step;
        // Drawn after the outlines so the dot covers its circle.
        canvas.drawCircle(dotX, y, radius, dotPaint);
    }
}

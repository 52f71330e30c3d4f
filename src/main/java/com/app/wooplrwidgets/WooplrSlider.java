/*
 * Every position comes from barRect, which is set from the view size minus padding, and the thumb
 * radius is half the bar's height. Touches go through moveTo, which maps the x position to a
 * fraction of the thumb's travel, rounds it to a whole value, and redraws and notifies only on
 * change. The setters clamp and redraw without notifying. Min and max may be given in either
 * order, since clamp takes whichever is lower as the floor.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * Slider for a whole-number value between min and max: a rounded bar with the min and max
 * labels at its ends and a round thumb showing the current value. Dragging the thumb (or
 * touching the bar) moves it and tells the listener; setCurrentValue moves it without telling,
 * so a caller can mirror a value it got from elsewhere.
 */
public class WooplrSlider extends View {

    public interface Listener {
        void valueChanged(WooplrSlider slider, float value);
    }

    /**
     * These sizes are in dp and are converted to pixels where they are used.
     */
    private static final int BAR_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_DP = 12;
    private static final int LABEL_PADDING_DP = 12;

    /**
     * The bar colour also colours the value text, so the number stands out on the white thumb.
     */
    private static final int BAR_COLOR = 0xFF009688;
    private static final int THUMB_COLOR = Color.WHITE;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private int min = 0;
    private int max = 100;
    /**
     * The value is always a whole number, because every path sets it from an int bound, an int
     * argument or a rounded result.
     */
    private float value = 0;
    private String textMin = "";
    private String textMax = "";
    private Listener listener;

    public WooplrSlider(Context context) {
        super(context);
        init();
    }

    public WooplrSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WooplrSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float textSize = WidgetsUtils.convertdpToPixels(TEXT_SIZE_DP, getContext());
        barPaint.setColor(BAR_COLOR);
        thumbPaint.setColor(THUMB_COLOR);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(textSize);
        valuePaint.setColor(BAR_COLOR);
        valuePaint.setTextSize(textSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        if (!isInEditMode()) {
            WidgetsUtils widgetsUtils = WidgetsUtils.getInstance(getContext());
            labelPaint.setTypeface(widgetsUtils.MONTSERRAT_MEDIUM);
            valuePaint.setTypeface(widgetsUtils.MONTSERRAT_BOLD);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMin(int min) {
        this.min = min;
        // The value is clamped again so the thumb stays on the bar. Any move this causes is not
        // reported to the listener.
        value = clamp(value);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        value = clamp(value);
        invalidate();
    }

    /**
     * Moves the thumb to the value, kept within min and max. The listener is not told.
     */
    public void setCurrentValue(int currentValue) {
        value = clamp(currentValue);
        invalidate();
    }

    public void setTextMin(String textMin) {
        this.textMin = textMin == null ? "" : textMin;
        invalidate();
    }

    public void setTextMax(String textMax) {
        this.textMax = textMax == null ? "" : textMax;
        invalidate();
    }

    private float clamp(float v) {
        // Example: with min 10 and max 0, a value of 20 becomes 10, and -5 becomes 0.
        int low = Math.min(min, max);
        int high = Math.max(min, max);
        return Math.max(low, Math.min(high, v));
    }

    private float thumbRadius() {
        return barRect.height() / 2;
    }

    /**
     * The thumb's centre moves between the bar's rounded ends.
     */
    private float thumbX() {
        float start = barRect.left + thumbRadius();
        float travel = barRect.width() - 2 * thumbRadius();
        // Equal bounds would divide by zero, so the thumb then sits at the start. Example: a
        // 400x40 bar gives radius 20, start 20 and travel 360, so the value 25 out of 0–100 places
        // the thumb at 110.
        float fraction = max == min ? 0 : (value - min) / (max - min);
        return start + travel * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int barHeight = WidgetsUtils.convertdpToPixels(BAR_HEIGHT_DP, getContext());
        // The default width is four bar heights, e.g. 160dp of content for a 40dp bar, while
        // resolveSize still follows exact and at-most specs.
        int wantedWidth = 4 * barHeight + getPaddingLeft() + getPaddingRight();
        int wantedHeight = barHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // barRect is set only here, so before the first layout it is empty and moveTo ignores
        // touches.
        barRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        canvas.drawRoundRect(barRect, radius, radius, barPaint);

        float labelPadding = WidgetsUtils.convertdpToPixels(LABEL_PADDING_DP, getContext());
        // Shifting by half of ascent plus descent centres the labels vertically on the bar. They
        // are inset 12dp from the bar's ends.
        float labelBaseline = barRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2;
        // One paint draws both labels, so its alignment is switched before each.
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(textMin, barRect.left + labelPadding, labelBaseline, labelPaint);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(textMax, barRect.right - labelPadding, labelBaseline, labelPaint);

        // The thumb is inset a little so the bar shows around it.
        float x = thumbX();
        canvas.drawCircle(x, barRect.centerY(), radius * 0.85f, thumbPaint);
        float valueBaseline = barRect.centerY() - (valuePaint.descent() + valuePaint.ascent()) / 2;
        canvas.drawText(String.valueOf(Math.round(value)), x, valueBaseline, valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This stops parents such as scroll views from taking over the drag once it
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Calling performClick on the lift lets click listeners and accessibility services
                // see the touch.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // A cancel leaves the value where the last move put it.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Sets the value for a touch at x and tells the listener when it changed.
     */
    private void moveTo(float x) {
        float start = barRect.left + thumbRadius();
        float travel = barRect.width() - 2 * thumbRadius();
        if (travel <= 0) {
            return;
        }
        // Example: with start 20, travel 360 and range 0–100, a touch at x=200 gives fraction 0.5
        // and value 50. Any x past the ends is held at 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, (x - start) / travel));
        float newValue = clamp(Math.round(min + fraction * (max - min)));
        // Since values are whole numbers, moving within the same number causes no redraw or
        // callback.
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) {
                listener.valueChanged(this, value);
            }
        }
    }
}

/*
 * Implements a two-thumb range selector that stores the selection as fractions from 0 to 1 of a
 * numeric range. Those fractions are converted to pixels for drawing and touch, and to the value
 * type T for the getters and the listener. A touch that lands within a thumb's radius picks that
 * thumb, and later moves drag it without passing the other thumb. The range and the selection can
 * be changed from code at any time, and each change only asks for a redraw.
 */
package com.app.wooplr.views.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * Bar with two thumbs that select a range within the bar's own range (setRangeValues). The
 * selection always keeps range min <= selected min <= selected max <= range max: values set or
 * dragged beyond a bound stop at it. The listener hears a drag when the thumb is released, or at
 * every move with setNotifyWhileDragging(true); values set in code are not reported.
 * <p>
 * T is the number type of the values (Integer, Long, Float, Double, Short or Byte); whole-number
 * types are rounded to the nearest value.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Receives the selected ends as T, built by normalizedToValue, so whole-number types arrive
     * rounded.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Sizes are in dp and are turned into pixels once, in init.
     */
    private static final int THUMB_RADIUS_DP = 12;
    private static final int LINE_HEIGHT_DP = 4;

    private static final int ACTIVE_COLOR = 0xFF009688;
    private static final int INACTIVE_COLOR = Color.LTGRAY;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private float thumbRadius;
    private float lineHeight;

    /**
     * The original T objects are kept only so normalizedToValue can tell which number type to
     * return.
     */
    private T absoluteMinValue;
    private T absoluteMaxValue;
    /**
     * Double copies of the bounds, used for all arithmetic so no per-type maths is needed.
     */
    private double absoluteMin;
    private double absoluteMax;

    /** The selection as fractions of the range, 0 at the range min and 1 at the range max. */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    /**
     * Set on ACTION_DOWN only when the touch lands on a thumb; while it is null, moves and
     * releases change nothing.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    private enum Thumb {MIN, MAX}

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The default range holds Integer objects whatever T is, so the getters return Integer until
     * setRangeValues is called with other values.
     */
    @SuppressWarnings("unchecked")
    private void init() {
        // Until setRangeValues is called the range is 0 to 100.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));

        // The pixel sizes are only needed for measuring, drawing and touch, so setting them after
        // setRangeValues does no harm.
        thumbRadius = WidgetsUtils.convertdpToPixels(THUMB_RADIUS_DP, getContext());
        lineHeight = WidgetsUtils.convertdpToPixels(LINE_HEIGHT_DP, getContext());
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(WidgetsUtils.convertdpToPixels(2, getContext()));
        thumbBorderPaint.setColor(ACTIVE_COLOR);
    }

    /**
     * Sets the bar's range and selects all of it.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Reading doubleValue here once means later conversions only use the cached doubles.
        absoluteMin = minValue.doubleValue();
        absoluteMax = maxValue.doubleValue();
        normalizedMinValue = 0d;
        normalizedMaxValue = 1d;
        invalidate();
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Selects the value as the lower end, kept within the range and not above the upper end.
     */
    public void setSelectedMinValue(T value) {
        // Example: range 0 to 100 with the upper end at 60; setSelectedMinValue(80) gives 0.8,
        // min(0.8, 0.6) is 0.6, so the lower end becomes 60 rather than crossing.
        normalizedMinValue = Math.min(valueToNormalized(value), normalizedMaxValue);
        invalidate();
    }

    /**
     * Selects the value as the upper end, kept within the range and not below the lower end.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(valueToNormalized(value), normalizedMinValue);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Text shown before a value in the range labels: the currency sign and a space.
     */
    public String getRangeValuesLabelPrefix() {
        return getContext().getString(R.string.rs) + " ";
    }

    private double valueToNormalized(T value) {
        // This also avoids dividing by zero in the next line.
        if (absoluteMax == absoluteMin) {
            // An empty range has only one value.
            return 0d;
        }
        // Example: range 100 to 500 and value 200 gives 100 / 400 = 0.25; value 600 gives 1.25,
        // which is clamped to 1.
        double normalized = (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
        return Math.max(0d, Math.min(1d, normalized));
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Example: Integer range 0 to 100 at fraction 0.456 gives 45.6, which rounds to 46.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        Number n;
        if (absoluteMinValue instanceof Integer) {
            // Math.round on a double returns a long, so Integer, Short and Byte each narrow that
            // long to their own type.
            n = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMinValue instanceof Float) {
            n = (float) v;
        } else if (absoluteMinValue instanceof Short) {
            n = (short) Math.round(v);
        } else if (absoluteMinValue instanceof Byte) {
            n = (byte) Math.round(v);
        } else if (absoluteMinValue instanceof Double) {
            n = v;
        } else {
            // The type is checked only when a value is read, so an unsupported type fails in the
            // getters or in notifyListener, not in setRangeValues.
            throw new IllegalArgumentException("Number type " + absoluteMinValue.getClass().getName() + " is not supported");
        }
        return (T) n;
    }

    private float normalizedToScreen(double normalized) {
        // Thumb centres stop one radius inside the padding, so a thumb at either end is drawn
        // whole; e.g. width 300, no padding and radius 36 give start 36, travel 228, and fraction
        // 0.5 lands at 150.
        float start = getPaddingLeft() + thumbRadius;
        float travel = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return (float) (start + normalized * travel);
    }

    private double screenToNormalized(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float travel = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // Before layout the width is 0 and travel is negative, so dividing by it would give a
        // meaningless fraction.
        if (travel <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - start) / travel));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for ten thumb radii of width and for a thumb diameter plus two stroke widths of
        // height; resolveSize lets an exact or at-most spec from the parent override this.
        int wantedWidth = (int) (10 * thumbRadius) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (2 * thumbRadius + thumbBorderPaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        // The whole range in grey, the selection over it in colour.
        lineRect.set(getPaddingLeft() + thumbRadius, centerY - lineHeight / 2,
                getWidth() - getPaddingRight() - thumbRadius, centerY + lineHeight / 2);
        linePaint.setColor(INACTIVE_COLOR);
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, linePaint);
        lineRect.left = minX;
        lineRect.right = maxX;
        linePaint.setColor(ACTIVE_COLOR);
        canvas.drawRect(lineRect, linePaint);

        // Thumbs are drawn after the line so they cover its ends; the max thumb is drawn last and
        // sits on top when the two overlap.
        drawThumb(canvas, minX, centerY);
        drawThumb(canvas, maxX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        // A stroke is centred on its path, so shrinking the radius by half the stroke puts the
        // border's outer edge at thumbRadius.
        float r = thumbRadius - thumbBorderPaint.getStrokeWidth() / 2;
        canvas.drawCircle(x, y, r, thumbPaint);
        canvas.drawCircle(x, y, r, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while the bar is disabled.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    // A touch off both thumbs gets the plain View handling and starts no drag.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is being
                    // dragged horizontally.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the finger at once, not on the first move.
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    // The final position comes from the release point before the listener is told.
                    trackTouch(event.getX());
                    pressedThumb = null;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    notifyListener();
                    performClick();
                }
                return true;
            // A cancelled gesture keeps the position from the last move, but the listener still
            // hears it.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    pressedThumb = null;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    notifyListener();
                }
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
     * The thumb under x (within its radius), the nearer one when both are; with both thumbs on
     * the same spot, the one that can move toward x.
     */
    private Thumb thumbAt(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // Example: radius 36, minX 100, maxX 150, touch at 130: both thumbs are within reach (30
        // and 20), so the nearer one, MAX, is chosen.
        boolean onMin = Math.abs(x - minX) <= thumbRadius;
        boolean onMax = Math.abs(x - maxX) <= thumbRadius;
        if (onMin && onMax) {
            if (minX == maxX) {
                return x < minX ? Thumb.MIN : Thumb.MAX;
            }
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        if (onMin) {
            return Thumb.MIN;
        }
        if (onMax) {
            return Thumb.MAX;
        }
        return null;
    }

    private void trackTouch(float x) {
        double normalized = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            // Dragging a thumb past the other stops it there, so the thumbs never swap roles.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}

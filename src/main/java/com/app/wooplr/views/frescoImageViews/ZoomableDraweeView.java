/*
 * Keeps a single Matrix, transform, that every gesture edits and onDraw applies to the canvas
 * before the parent class draws. Each gesture handler changes transform and then calls
 * applyTransform, which clamps the translation and invalidates the view. The zoom is read back
 * from the matrix itself, so no separate zoom field can drift from it. A size change resets the
 * matrix.
 */
package com.app.wooplr.views.frescoImageViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * WooplrImageView that can be zoomed: pinch to zoom between 1x and 3x, drag to move around a
 * zoomed image, double tap to zoom to 2x at the tapped point or back to 1x. While zoomed in it
 * keeps the touches from its parent (such as a pager), so swiping pages works only at 1x.
 */
public class ZoomableDraweeView extends WooplrImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // For example, at scale 2.5 a pinch factor of 1.5 would give 3.75; the upper bound
                // 3 / 2.5 = 1.2 trims it, so the result is exactly 3.
                float factor = detector.getScaleFactor();
                // The factor is trimmed so the scale stays within MIN_SCALE and MAX_SCALE.
                factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyTransform();
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the drag is left alone: the image does not move, and onTouchEvent has not
                // stopped the parent from taking the swipe.
                if (getScale() > MIN_SCALE) {
                    // GestureDetector gives the distance from the current event back to the
                    // previous one, so it is negated to move the image with the finger.
                    transform.postTranslate(-distanceX, -distanceY);
                    applyTransform();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > MIN_SCALE) {
                    transform.reset();
                } else {
                    // setScale replaces the whole matrix, dropping any leftover translation. For
                    // example, a tap at (100, 50) scales about that point, giving translation
                    // (-100, -50), so the tapped spot stays where it was.
                    transform.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyTransform();
                return true;
            }
        });
    }

    /**
     * Reads only the x scale; every gesture scales x and y by the same factor, so it stands for
     * both.
     */
    private float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed view covering its own bounds (no empty edge is dragged in) and redraws.
     */
    private void applyTransform() {
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        if (scale <= MIN_SCALE) {
            transform.reset();
        } else {
            // Translation must stay between w - w*scale and 0. For example, width 400 at scale 2
            // allows x from -400 to 0, so the image's right edge never comes inside the view.
            float minX = getWidth() - getWidth() * scale;
            float minY = getHeight() - getHeight() * scale;
            float x = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
            float y = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
            transform.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        ViewParent parent = getParent();
        if (parent != null) {
            // Zoomed in, or two fingers down: the gesture belongs to this view.
            boolean keep = getScale() > MIN_SCALE || event.getPointerCount() > 1;
            // Passing false when neither holds hands the events back, so a pager can take a
            // one-finger swipe at 1x.
            parent.requestDisallowInterceptTouchEvent(keep);
        }
        // Super still gets the event, but its return value is ignored, so this view always claims
        // the touch stream.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clamp bounds depend on width and height, so the old matrix is dropped when they
        // change.
        transform.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

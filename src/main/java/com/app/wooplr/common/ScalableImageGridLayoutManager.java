/*
 * Lays out a grid in a RecyclerView, measures the list for bounded specs by summing child sizes,
 * and lets a chosen view in the top child grow while scrolling toward the start continues after
 * the list can move no further. scrollVerticallyBy picks the tracked view from the first child and
 * records its layout size. When part of an upward scroll is left over, it posts a LayoutResizeTask
 * through the Handler that raises the view's height by at most 20 px per event, up to maxHeight, a
 * percentage of the screen height. When scrolling goes idle, onScrollStateChanged animates the
 * view back to the recorded size. onMeasure depends on cachedChildSize, which setChildSize,
 * clearChildSize and setOrientation reset.
 */
package com.app.wooplr.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.lang.reflect.Field;

public class ScalableImageGridLayoutManager extends GridLayoutManager {
    private static final int DEFAULT_CHILD_SIZE = 100;

    /**
     * Static, so it is shared by every instance: once a reflective access fails, markInsetsDirty
     * stops trying for all managers from then on.
     */
    private static boolean reflectionEnabled = true;

    /**
     * Looked up on first use and kept statically, so getDeclaredField runs only once.
     */
    private static Field ignoreFlagField;

    private RecyclerView recyclerView;

    private Context context;

    /**
     * Cached for storing the child size.
     */
    private final int[] cachedChildSize = new int[2];

    /**
     * Id searched inside the first child to find the view to grow; 0, left by the two-argument
     * constructor, makes the first child itself the tracked view.
     */
    private int targetViewId;

    /**
     * When true, onMeasure measures no children and adds the cached fixed size for every position.
     */
    private boolean childSizeFixed;

    private int fixedChildSize = DEFAULT_CHILD_SIZE;

    private ScalableImageGridLayoutManager.TopSmoothScroller smoothScroller;

    private volatile boolean updatingLayout;

    private View trackedView;

    /**
     * Layout params sizes read when the tracked view was chosen; they may be constants such as
     * WRAP_CONTENT, which the idle restore writes back unchanged.
     */
    private int origHeight;

    private int origWidth;

    /**
     * Growth limit in pixels, fixed at construction; 90 percent of a 2000 px tall display gives
     * 1800.
     */
    private int maxHeight;

    /**
     * Only OVER_SCROLL_IF_CONTENT_SCROLLS changes behavior here: onMeasure then sets the view to
     * NEVER or ALWAYS depending on whether the content fits.
     */
    private int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;

    private ViewGroup.LayoutParams originalLayoutParams;
    final private Rect itemDecorRect = new Rect();

    private Handler handler;

    /**
     * Construct a new instance using the specified span count.
     *
     * @param context context.
     * @param spanCount the span count.
     * @throws IllegalArgumentException if the span count is less than 1.
     */
    public ScalableImageGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
        this.context = context;
        smoothScroller = new TopSmoothScroller(this.context);
        // new Handler() binds to the Looper of the constructing thread, so construction needs a
        // thread with a Looper, and resize tasks run there after the current scroll call returns.
        handler = new Handler();
        // This constructor caps growth at 80 percent of the screen height; the ones taking
        // targetViewId use 90 or the given percentage.
        maxHeight = percentOfScreenHeight(80);
        recyclerView = null;
    }

    public ScalableImageGridLayoutManager(Context context, int spanCount, int targetViewId) {
        super(context, spanCount);
        this.context = context;
        this.targetViewId = targetViewId;
        smoothScroller = new TopSmoothScroller(this.context);
        handler = new Handler();
        maxHeight = percentOfScreenHeight(90);
        recyclerView = null;
    }

    public ScalableImageGridLayoutManager(Context context, int spanCount, int targetViewId, int maxHeightInPer){
        super(context, spanCount);
        this.context = context;
        this.targetViewId = targetViewId;
        smoothScroller = new TopSmoothScroller(this.context);
        handler = new Handler();
        maxHeight = percentOfScreenHeight(maxHeightInPer);
        recyclerView = null;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The view whose over-scroll mode setOverScrollMode and onMeasure set.
        recyclerView = view;
    }

    /**
     * @see View#setOverScrollMode(int)
     */
    public void setOverScrollMode(int overScrollMode) {
        // Only values from OVER_SCROLL_ALWAYS (0) to OVER_SCROLL_NEVER (2) are accepted.
        // onAttachedToWindow must have run first; otherwise recyclerView is null and
        // IllegalStateException is thrown.
        if ((overScrollMode < ViewCompat.OVER_SCROLL_ALWAYS) ||
                (overScrollMode > ViewCompat.OVER_SCROLL_NEVER)) {
            throw new IllegalArgumentException("Unknown overscroll mode: " + overScrollMode);
        }
        if (recyclerView == null) {
            throw new IllegalStateException("view == null");
        }

        this.overScrollMode = overScrollMode;
        ViewCompat.setOverScrollMode(recyclerView, overScrollMode);
    }

    /**
     * Create a measure spec which has a mode is unspecified,
     * the spec of size is `0`.
     *
     * @return the measure spec
     */
    public static int makeUnspecifiedSpec() {
        //noinspection ResourceType
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int suggestedWidth = View.MeasureSpec.getSize(widthSpec);
        final int suggestedHeight = View.MeasureSpec.getSize(heightSpec);

        // True for AT_MOST and also for EXACTLY, so every bounded spec caps the result further
        // down.
        final boolean widthWrapContent = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean heightWrapContent = heightMode != View.MeasureSpec.UNSPECIFIED;

        final boolean widthExactly = widthMode == View.MeasureSpec.EXACTLY;
        final boolean heightExactly = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecified = makeUnspecifiedSpec();
        if (widthExactly && heightExactly) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int width = 0;
        int height = 0;

        final boolean vertical = getOrientation() == RecyclerView.VERTICAL;

        cacheChildSize(suggestedWidth, suggestedHeight, vertical);

        // clear scrapped and cached views before measuring
        recycler.clear();

        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();

        // Each adapter position adds one child extent along the scroll axis. The else belongs to
        // the inner if, so nothing is measured while childSizeFixed is true, and positions at or
        // past state.getItemCount() add the last cached size. Example: vertical, AT_MOST 1000,
        // fixed size 100, 25 items: the loop stops at i = 9 with height 1000.
        for (int i = 0; i < adapterItemCount; ++i) {
            if (vertical) {
                if (!childSizeFixed) if (i < stateItemCount) {
                    measureChild(recycler, i, suggestedWidth, unspecified, cachedChildSize);
                } else {
                    skipPosition(i);
                }

                height += cachedChildSize[1];

                if (i == 0) // On first time, set the width.
                    width = cachedChildSize[0];

                if (heightWrapContent && height >= suggestedHeight) break;
            } else {
                if (!childSizeFixed) if (i < stateItemCount) {
                    measureChild(recycler, i, unspecified, suggestedHeight, cachedChildSize);
                } else {
                    skipPosition(i);
                }

                width += cachedChildSize[0];

                if (i == 0) // On first time, set the height.
                    height = cachedChildSize[1];

                if (widthWrapContent && width >= suggestedWidth) break;
            }
        }

        // Padding is added only to a dimension that is not exact, and bounded specs then clamp it;
        // with 8 px top and bottom padding, 1000 becomes 1016 and is clamped back to 1000.
        width = widthExactly ? suggestedWidth : width + getPaddingLeft() + getPaddingRight();
        height = heightExactly ? suggestedHeight : height + getPaddingTop() + getPaddingBottom();

        if (widthWrapContent)
            width = Math.min(width, suggestedWidth);
        if (heightWrapContent)
            height = Math.min(height, suggestedHeight);

        setMeasuredDimension(width, height);

        // In the example above, 1000 is not below 1000, so the content does not fit and
        // over-scroll is set to ALWAYS.
        if (recyclerView != null && overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            boolean contentFits = vertical ?
                    !heightWrapContent || height < suggestedHeight :
                    !widthWrapContent || width < suggestedWidth;

            ViewCompat.setOverScrollMode(recyclerView,
                    contentFits ? ViewCompat.OVER_SCROLL_NEVER : ViewCompat.OVER_SCROLL_ALWAYS);
        }
    }

    /**
     * Fills the cache only while both entries are zero, with the parent's cross-axis size and
     * fixedChildSize along the scroll axis; a vertical list 720 px wide with the default size gets
     * {720, 100}.
     */
    private void cacheChildSize(int parentWidth, int parentHeight, boolean vertical) {
        // We assume that all rows/columns should same size.
        if (cachedChildSize[0] == 0 && cachedChildSize[1] == 0) {
            if (vertical) {
                cachedChildSize[0] = parentWidth;
                cachedChildSize[1] = fixedChildSize;
            } else {
                cachedChildSize[0] = fixedChildSize;
                cachedChildSize[1] = parentHeight;
            }
        }
    }

    /**
     * cachedChildSize is still null if this runs before this class's field initializers, as during
     * a superclass constructor call, hence the null check.
     */
    @Override
    public void setOrientation(int orientation) {
        // Invalidates cached child size if orientation was changed.
        if (cachedChildSize != null &&
                getOrientation() != orientation) {
            cachedChildSize[0] = cachedChildSize[1] = 0;
        }

        super.setOrientation(orientation);
    }

    private void skipPosition(int position) {
        // do nothing
    }

    /**
     * setChildSize sets childSizeFixed to true, so the flag must be cleared after it for onMeasure
     * to measure real children again.
     */
    public void clearChildSize() {
        setChildSize(DEFAULT_CHILD_SIZE);
        this.childSizeFixed = false;
    }

    /**
     * Every call clears the cache so the next measure rebuilds it, but layout is requested only
     * when the size actually changes.
     */
    public void setChildSize(int childSizePx) {
        this.childSizeFixed = true;
        cachedChildSize[0] = cachedChildSize[1] = 0;
        if (this.fixedChildSize != childSizePx) {
            this.fixedChildSize = childSizePx;
            requestLayout();
        }
    }

    /**
     * Measures the child with list padding, child margins and item decorations reserved, and
     * writes its extent, margins included, into wh. If the recycler cannot supply the view, the
     * error is logged and wh keeps its previous values, which onMeasure then adds for this
     * position.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
                              int[] wh) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
            return;
        }

        final RecyclerView.LayoutParams childLp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = childLp.leftMargin + childLp.rightMargin;
        final int vMargin = childLp.topMargin + childLp.bottomMargin;

        // mark the child's insets dirty so decorations are recalculated
        markInsetsDirty(childLp);
        calculateItemDecorationsForChild(child, itemDecorRect);
        final int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // reserve margin space
        final int usedWidth = hPadding + hMargin + hDecoration;
        final int usedHeight = vPadding + vMargin + vDecoration;

        final int widthUpdateSpec = getChildMeasureSpec(widthSpec, usedWidth, childLp.width,
                canScrollHorizontally());
        final int heightUpdateSpec = getChildMeasureSpec(heightSpec, usedHeight, childLp.height,
                canScrollVertically());
        child.measure(widthUpdateSpec, heightUpdateSpec);
        wh[0] = getDecoratedMeasuredWidth(child) + childLp.leftMargin + childLp.rightMargin;
        wh[1] = getDecoratedMeasuredHeight(child) + childLp.bottomMargin + childLp.topMargin;

        markInsetsDirty(childLp);
    }

    /**
     * Only NoSuchFieldException and IllegalAccessException turn reflection off; any other
     * exception from set reaches the caller.
     */
    private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }

        try {
            if (ignoreFlagField == null) {
                // Internal field name in RecyclerView.LayoutParams.
                ignoreFlagField = RecyclerView.LayoutParams.class.getDeclaredField("e");
                ignoreFlagField.setAccessible(true);
            }
            ignoreFlagField.set(lp, true);
        } catch (NoSuchFieldException
                | IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * The same TopSmoothScroller is retargeted and restarted on every call; the recyclerView and
     * state arguments are not used.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offsetY = 0;
        try {
            // super returns the distance actually scrolled, and diffY is what is left of dy; dy =
            // -30 with only 10 px left above gives offsetY = -10 and diffY = -20.
            offsetY = super.scrollVerticallyBy(dy, recycler, state);
            final int diffY = dy - offsetY;
            try {
                // The tracked view is taken from the child at index 0, and chosen again whenever
                // that child no longer holds it.
                // If findViewById returns null, the exception is swallowed and trackedView stays
                // null, so the next scroll tries again.
                View first = getChildAt(0);
                if (trackedView == null || (first != null && trackedView != (targetViewId == 0 ? first : first.findViewById(targetViewId)))) {
                    View view = getChildAt(0);
                    if (view != null && targetViewId == 0) {
                        trackedView = view;
                        // The params object and its width and height recorded here are what the
                        // idle handler compares against and restores.
                        originalLayoutParams = trackedView.getLayoutParams();
                        origHeight = originalLayoutParams.height;
                        origWidth = originalLayoutParams.width;


                    } else if (view != null) {
                        trackedView = view.findViewById(targetViewId);
                        originalLayoutParams = trackedView.getLayoutParams();
                        origHeight = originalLayoutParams.height;
                        origWidth = originalLayoutParams.width;
                    }
                }
            } catch (Exception e) {
            }
            // grow the view only when the upward scroll could not be fully consumed
            if (diffY >= 0) {
                return offsetY;
            }
            if (trackedView == null) {
                return offsetY;
            }
            try {
                final int srcWidth = trackedView.getWidth();
                final int srcHeight = trackedView.getHeight();
                // The limit is checked against the current height, so the posted target can pass
                // maxHeight by one step, for example 1590 + 15 = 1605 with a limit of 1600.
                if(srcHeight < maxHeight) {
                    if (!updatingLayout) {
                        int inc = -diffY;
                        // A leftover up to 20 px is used whole and a larger one becomes 15, so a
                        // diffY of -20 grows the view by 20 but -40 grows it by 15.
                        if(inc > 20) {
                            inc = 15;
                        }
                        handler.post(new LayoutResizeTask(srcWidth, srcHeight+inc));
                    }
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // Any exception from the superclass scroll is logged and reported as zero pixels
            // consumed.
            WooplrLogger.d(e);
            offsetY =0;
        }
        return offsetY;
    }

    @Override
    public void onScrollStateChanged(int state) {
        try {
            super.onScrollStateChanged(state);

            switch (state) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    WooplrLogger.e(ScalableImageGridLayoutManager.class.getName(), String.format("origHeight %s newHeight %s, origWidth %s newWidth %s", origHeight,
                            trackedView.getLayoutParams().height,
                            origWidth,
                            trackedView.getLayoutParams().width));
                    // Restores when height or width differs from the recorded values.
                    // While no view is tracked, trackedView is null and the exception is
                    // swallowed.
                    if(origHeight != trackedView.getLayoutParams().height || origWidth != trackedView.getLayoutParams().width) {
                        updateLayoutWithAnim(trackedView, origWidth, origHeight);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each frame sets the height to measuredHeight minus the elapsed share of the difference:
     * going from 600 to 400, the halfway frame gives 500. On the last frame both sizes are written
     * as given and originalLayoutParams is applied. The duration is measuredHeight divided by
     * density, in milliseconds: 200 ms for 600 px at density 3.
     */
    public void updateLayoutWithAnim(final View view, final int width, final int height) {
        final int measuredHeight = view.getMeasuredHeight();
        final int diffHeight = measuredHeight - height;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().width = width;
                    view.getLayoutParams().height = (int) (height * interpolatedTime);
                    view.setLayoutParams(originalLayoutParams);
                } else {
                    view.getLayoutParams().height = measuredHeight - ((int) (diffHeight * interpolatedTime));
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (measuredHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Integer percentage of the default display's height, multiplied before dividing: 2000 px at
     * 80 gives 1600.
     */
    private int percentOfScreenHeight(int percentOfScreen) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        return (screenHeight * percentOfScreen) / 100;
    }

    /**
     * Runs on the handler's thread after a scroll step. It writes the stored width, raises the
     * height only up to the target, then reapplies originalLayoutParams so the view is laid out
     * again.
     */
    private class LayoutResizeTask implements Runnable {
        private final int width;
        private final float targetHeight;

        private LayoutResizeTask(int w, float h) {
            width = w;
            targetHeight = h;
        }

        @Override
        public void run() {
            updatingLayout = true;

            trackedView.getLayoutParams().width = width;
            // only grow the height, never shrink it
            if(trackedView.getLayoutParams().height <= (int)targetHeight) {
                trackedView.getLayoutParams().height = (int) targetHeight;
            }
            trackedView.setLayoutParams(originalLayoutParams);

            updatingLayout = false;
        }
    }

    /**
     * Always reports the scroll direction as (0, -1), whatever the target. It moves at 50 divided
     * by densityDpi milliseconds per pixel, about 0.1 ms per pixel at 480 dpi.
     */
    class TopSmoothScroller extends LinearSmoothScroller {
        private Context context;

        public TopSmoothScroller(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return new PointF(0, -1);
        }

        @Override
        protected float calculateSpeedPerPixel
                (DisplayMetrics displayMetrics) {
            return (float)50 / displayMetrics.densityDpi;
        }
    }
}

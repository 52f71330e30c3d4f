/*
 * Hosts at most one sheet at a time on top of the layout's other children. showWithSheetView adds
 * a full-size dim view and then the sheet, waits one layout pass for the sheet's height, and
 * animates sheetTranslation from 0 up to the expanded offset. dismissSheet animates it back to 0
 * and then removes both views. Every frame goes through setSheetTranslation, which moves the sheet
 * and feeds the transformer and the dim alpha. sheetView, sheetTranslation, viewTransformer and
 * animator are the shared state, and removeSheet resets all of them so the next show starts from a
 * hidden sheet.
 */
package com.app.wooplrwidgets.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that slides a sheet view up over its content from the bottom edge. While the sheet
 * moves, the content is dimmed and the sheet's ViewTransformer is given the progress: the number
 * of pixels the sheet has risen, between the hidden offset 0 and the expanded offset (the sheet's
 * height, at most the layout's height). A tap on the dimmed content dismisses the sheet, and the
 * dismissed listeners are told once it is gone.
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * Length of both the slide up and the slide down; a reversal mid-way also takes the full 250
     * ms, because it restarts from the current offset.
     */
    private static final long ANIMATION_DURATION = 250L;

    /** Used when a sheet is shown without a transformer: only the dim changes. */
    private static final ViewTransformer DEFAULT_TRANSFORMER = new BaseViewTransformer() {
        @Override
        public void transformView(float animationProgress, float expandedTransformY, float hiddenTransformY,
                                  BottomSheetLayout parent, View sheetView) {
        }
    };

    /**
     * A child only while a sheet is showing, added before the sheet so it draws beneath it; it
     * fills the layout and takes taps meant for the content, and each tap dismisses the sheet.
     */
    private final View dimView;
    private final List<OnSheetDismissedListener> onSheetDismissedListeners = new ArrayList<>();

    private View sheetView;
    private ViewTransformer viewTransformer = DEFAULT_TRANSFORMER;
    /**
     * Pixels the sheet has risen, 0 when hidden; kept even with no sheet so animateTo always has a
     * start value.
     */
    private float sheetTranslation;
    /**
     * The running slide, or null; at most one runs, since animateTo and removeSheet cancel the
     * previous one.
     */
    private ValueAnimator animator;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setVisibility(GONE);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
    }

    public void showWithSheetView(View sheetView) {
        showWithSheetView(sheetView, null);
    }

    /**
     * Shows the sheet, replacing one that is showing, and slides it up.
     */
    public void showWithSheetView(final View sheetView, ViewTransformer viewTransformer) {
        // A previous sheet is removed at once, without animation, and its pending slide is
        // cancelled, so the dismissed listeners are not called for it.
        if (this.sheetView != null) {
            removeSheet();
        }
        this.sheetView = sheetView;
        this.viewTransformer = viewTransformer != null ? viewTransformer : DEFAULT_TRANSFORMER;

        // The dim view goes in first so the sheet is drawn above it.
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dimView.setVisibility(VISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(sheetView, params);
        // Kept invisible until the next layout pass has given the sheet its height.
        sheetView.setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                // Skips the slide if another show replaced this sheet, or the sheet was removed,
                // before the post ran.
                if (BottomSheetLayout.this.sheetView == sheetView) {
                    // Starts from the hidden offset now that getHeight is known, so the sheet
                    // begins fully below the bottom edge.
                    setSheetTranslation(0);
                    sheetView.setVisibility(VISIBLE);
                    animateTo(getExpandedOffset(), null);
                }
            }
        });
    }

    /**
     * Slides the sheet down and removes it; the dismissed listeners are told at the end.
     */
    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        // Captured so the end action acts only if this same sheet is still showing when the slide
        // finishes.
        final View dismissing = sheetView;
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                if (sheetView == dismissing) {
                    removeSheet();
                    // Iterates a copy so a listener may remove itself, or add others, while it is
                    // being called.
                    for (OnSheetDismissedListener listener : new ArrayList<>(onSheetDismissedListeners)) {
                        listener.onDismissed(BottomSheetLayout.this);
                    }
                }
            }
        });
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        // Null and repeated listeners are ignored, so each listener is called once per dismissal.
        if (listener != null && !onSheetDismissedListeners.contains(listener)) {
            onSheetDismissedListeners.add(listener);
        }
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        onSheetDismissedListeners.remove(listener);
    }

    private float getExpandedOffset() {
        if (sheetView == null) {
            return 0;
        }
        // Example: a 600 px sheet in a 1000 px layout expands to 600, and a 1200 px sheet is
        // capped at 1000; the result is 0 before the sheet has been laid out.
        return Math.min(sheetView.getHeight(), getHeight());
    }

    private void animateTo(float target, final Runnable endAction) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts at the current offset, so a dismiss during the slide up reverses from wherever
        // the sheet is.
        animator = ValueAnimator.ofFloat(sheetTranslation, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSheetTranslation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Set by cancel, which also calls onAnimationEnd; the flag keeps a cancelled slide
            // from running its end action.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the end action runs, so the removeSheet inside it finds no
                // animator to cancel.
                animator = null;
                if (!canceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        if (sheetView == null) {
            return;
        }
        float expanded = getExpandedOffset();
        // The sheet is laid out on the bottom edge; it is pushed down by what has not risen yet.
        sheetView.setTranslationY(sheetView.getHeight() - translation);
        // With no measured height, the transformer is skipped and the dim stays clear; otherwise
        // the transformer's dim alpha is clamped to the range 0 to 1.
        if (expanded > 0) {
            viewTransformer.transformView(translation, expanded, 0, this, sheetView);
            dimView.setAlpha(Math.max(0f, Math.min(1f,
                    viewTransformer.getDimAlpha(translation, expanded, 0, this, sheetView))));
        } else {
            dimView.setAlpha(0f);
        }
    }

    /**
     * Removes both views at once, with no animation and no listener calls; it is only called while
     * a sheet is set.
     */
    private void removeSheet() {
        if (animator != null) {
            animator.cancel();
        }
        removeView(sheetView);
        removeView(dimView);
        dimView.setVisibility(GONE);
        dimView.setAlpha(0f);
        sheetView = null;
        sheetTranslation = 0;
        viewTransformer = DEFAULT_TRANSFORMER;
    }
}

/*
 * Static helpers for views: recursively setting the enabled state of a view tree, animating a view
 * open or shut by driving its layout height, and turning a screen percentage into pixels for the
 * activity that hosts a view. The expand and collapse animations rewrite the view's LayoutParams
 * height on each frame and request a layout, so the parent re-measures while they run. Callers can
 * hook into each frame through PostApplyTransformationActions. Percentage sizing first walks the
 * view's context chain to find its Activity, and returns -1 when it finds none.
 */
package com.app.wooplr.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.app.wooplr.Global;

public class ViewUtils {

    /**
     * Callback run after each frame's height change. It gets the same interpolated time (0 to 1)
     * and transformation that the animation received.
     */
    public interface PostApplyTransformationActions {
        void postAppliedTransformation(float interpolatedTime, Transformation transformation);
    }

    /**
     * Sets the group itself first, then recurses depth-first, so every nested descendant gets the
     * same state, not only the direct children.
     */
    public static void toggleLayoutEnabled(ViewGroup v, boolean isEnabled) {
        v.setEnabled(isEnabled);
        if (v.getChildCount() > 0) {
            for (int i = 0, cntf = v.getChildCount(); i < cntf; i++) {
                if (v.getChildAt(i) instanceof ViewGroup) {
                    toggleLayoutEnabled((ViewGroup) v.getChildAt(i), isEnabled);
                } else {
                    v.getChildAt(i).setEnabled(isEnabled);
                }
            }
        }
    }

    /**
     * Expands with no per-frame callback.
     */
    public static void expand(final View v, WrapperAnimationListener listener, int duration) {
        expand(v, listener, duration, null);
    }

    public static void expand(final View v, WrapperAnimationListener listener, int duration, final PostApplyTransformationActions postActions) {
        // Measures the view to get the full height that the animation grows toward.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starts the view at a height of 1 pixel before it becomes visible, so it grows from
        // almost nothing instead of appearing at full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so later content changes
                // can still resize the view. Before that it is a fraction of the target: a 200 px
                // target at 0.25 gives 50 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
                if (postActions != null)
                    postActions.postAppliedTransformation(interpolatedTime, t);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(listener);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Collapses with no per-frame callback.
     */
    public static void collapse(final View v, WrapperAnimationListener listener, int duration) {
        collapse(v, listener, duration, null);
    }

    public static void collapse(final View v, WrapperAnimationListener listener, int duration, final ViewUtils.PostApplyTransformationActions postActions) {
        // Uses the height from the last measure pass, so the view should already have been laid
        // out. A view that was never measured reports 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden with GONE rather than given a height of 0. Its
                // LayoutParams height keeps the last shrunk value, and expand resets it later.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly: 200 px at 0.25 gives 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
                if (postActions != null)
                    postActions.postAppliedTransformation(interpolatedTime, t);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // An Animation holds a single listener, so the caller's listener is the one that receives
        // the start, repeat and end events.
        a.setAnimationListener(listener);
        a.setDuration(duration);
        v.startAnimation(a);
    }


    /**
     * Finds the hosting Activity from the view, then uses the Activity overload. Returns -1 when
     * the view isn't inside an Activity.
     */
    public static int calculateHeightFromPercentage(int percentage, View view) {
        return calculateHeightFromPercentage(percentage, findActivity(view));
    }

    public static int calculateWidthFromPercentage(int percentage, View view) {
        return calculateWidthFromPercentage(percentage, findActivity(view));
    }

    /**
     * Integer math truncates: a 1920 px screen height at 35 percent gives 1920 * 35 / 100 = 672.
     */
    public static int calculateHeightFromPercentage(int percentage, Activity activity) {
        if (activity != null) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            return Global.getScreenHeight(activity) * percentage / 100;
        } else {
            return -1;
        }
    }

    /**
     * Works the same way as the height version: 1080 px wide at 50 percent gives 540, and a null
     * activity gives -1.
     */
    public static int calculateWidthFromPercentage(int percentage, Activity activity) {
        if (activity != null) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            return Global.getScreenWidth(activity) * percentage / 100;
        } else {
            return -1;
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity. Returns
     * null once the chain reaches a context that is not a ContextWrapper.
     */
    private static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }


}

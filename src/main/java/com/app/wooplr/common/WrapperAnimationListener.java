/*
 * Holds no state, so one instance can serve several animations, and any callback a subclass leaves
 * alone is simply skipped.
 */
package com.app.wooplr.common;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing, so a caller overrides only the ones it needs
 * (calling super first is allowed).
 */
public class WrapperAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

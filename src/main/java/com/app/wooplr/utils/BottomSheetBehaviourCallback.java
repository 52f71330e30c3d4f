/*
 * Bottom sheet callback that treats the sheet being hidden, collapsed, or dragged below 20% of its
 * slide range as a close. A close calls the supplied BottomSheetCloseListener once and then drops
 * it. Any close after that, or any close when no listener was given, finishes the host activity
 * instead.
 */
package com.app.wooplr.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviourCallback extends BottomSheetBehavior.BottomSheetCallback {
    private Activity activity;
    private BottomSheetCloseListener closeListener;

    public BottomSheetBehaviourCallback(Activity activity, BottomSheetCloseListener listener) {
        this.activity = activity;
        this.closeListener = listener;
    }

    /**
     * With no listener, every close finishes the activity.
     */
    public BottomSheetBehaviourCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {


        switch (newState) {
            case BottomSheetBehavior.STATE_HIDDEN:
                WooplrLogger.d("Hidden");
                if (closeListener != null) {
                    closeListener.onBottomSheetClose();
                    // The listener is cleared after use so it fires once; a later hide, collapse
                    // or low slide calls activity.finish() instead.
                    closeListener = null;
                } else
                    activity.finish();
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                WooplrLogger.d("Collapsed");
                if (closeListener != null) {
                    closeListener.onBottomSheetClose();
                    closeListener = null;
                } else
                    activity.finish();
                break;
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        WooplrLogger.d("onSlide ==> " + slideOffset);

        // For example, a slide offset of 0.15 counts as a close, while 0.25 does not. Each slide
        // event below the threshold runs this branch again.
        if (slideOffset < 0.2)
            try {
                if (closeListener != null) {
                    closeListener.onBottomSheetClose();
                    closeListener = null;
                } else
                    activity.finish();

            } catch (Exception e) {
                WooplrLogger.d(e);
            }
    }

    public interface BottomSheetCloseListener {
        void onBottomSheetClose();
    }

}

/*
 * Helpers the job tests share to act as a user on Robolectric screens. tap looks for a visible
 * text by walking the window's view tree depth first and clicks its nearest ancestor that has a
 * click listener. returnResult hands a finished activity's result back to its caller. The scroll
 * helpers move a RecyclerView and settle before anything is read. Only visible views are searched,
 * so hidden ones never match.
 */
package com.app.wooplr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taps, reads and activity results for the job tests. */
final class UiTaps {

    /**
     * Static helpers only; the private constructor keeps the class from being created.
     */
    private UiTaps() {
    }

    /**
     * Taps a visible text as a user's finger does: the view that takes the tap is the text's
     * nearest ancestor (or itself) with a click listener. Fails when no such text is shown.
     */
    static void tap(Activity activity, String text) {
        View view = textView(activity, text);
        // Climbs parents until one has a listener; reaching the root, whose parent is not a View,
        // ends with null. A text inside a row whose layout holds the listener clicks the row.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no tappable \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + AppRunner.texts(activity));
        }
        view.performClick();
    }

    /** The visible text view on the activity's screen that shows exactly this text, or null. */
    static TextView textView(Activity activity, String text) {
        return textView(activity.getWindow().getDecorView(), text);
    }

    private static TextView textView(View view, String text) {
        // A view that is invisible or gone hides its whole subtree, so its children are not
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters, so styled text matches as well; the first match
        // in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The callee finished with a result: Android hands it to the caller, which then goes on. */
    static Activity returnResult(Activity caller, Activity callee) {
        // The callee must have finished already; its intent, result code and result data are then
        // delivered to the caller before settling.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        return AppRunner.settle(caller);
    }

    /** Scrolls the list row by row to its end, as a user does, and gathers the texts shown on the way. */
    static List<String> scrollThrough(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) AppRunner.shown(activity, listId);
        List<String> seen = new ArrayList<>();
        // One step per adapter item, settling after each so the newly shown rows are bound before
        // their texts are read; seen keeps first-seen order without duplicates.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.settle(activity, 300);
            for (String text : AppRunner.texts(activity)) {
                if (!seen.contains(text)) {
                    seen.add(text);
                }
            }
        }
        return seen;
    }

    /** Scrolls the list so that its row at that position shows. */
    static void scrollTo(Activity activity, int listId, int position) {
        ((RecyclerView) AppRunner.shown(activity, listId)).scrollToPosition(position);
        // Settles so the row at the position is laid out before the caller looks for it.
        AppRunner.settle(activity, 300);
    }
}

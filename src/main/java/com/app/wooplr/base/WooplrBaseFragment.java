/*
 * Base for the app's fragments: it gives them a typed host activity, a shared blocking progress
 * dialog, toast and snackbar helpers, request cancellation and a few empty hooks. The host is cast
 * to WooplrBaseActivity in onAttach and is also fetched lazily by getWooplrActivity, which
 * onCreate uses to build the dialog before calling sendScreenName. onResume calls updateCartCount
 * on every resume, so subclasses override these two empty hooks to act at those points. The
 * message helpers catch their exceptions and drop or log them, so a failed toast or snackbar never
 * reaches the caller.
 */
package com.app.wooplr.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.snackbar.Snackbar;

public abstract class WooplrBaseFragment extends Fragment {

    /**
     * Host activity. It is set in onAttach and, if still null, filled from getActivity() by
     * getWooplrActivity; the toast helpers and showProgress read it directly.
     */
    protected WooplrBaseActivity maActivity;
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and cannot be cancelled by back or an outside touch, so
        // only dismissProgress closes it.
        progressDialog = new ProgressDialog(getWooplrActivity());
        progressDialog.setMessage(getWooplrActivity().getString(R.string.progress_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sendScreenName();
    }

    protected void showShortToast(String message) {
        try {
            Toast.makeText(maActivity, message, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
        }
    }

    protected void showShortSnackBar(View view, String message) {
        if (view != null && message != null) {
            try {
                // The text is wrapped in a custom-font span; a null view or message skips the
                // snackbar entirely.
                Snackbar.make(view, Global.getSpannableCustomFontString("montserrat_regular", message), Snackbar.LENGTH_SHORT).show();
            }catch (Exception e){

            }
        }
    }

    protected void showLongSnackBar(View view, String message) {
        if (view != null && message != null) {
            try {
                final Snackbar snackbar = Snackbar.make(view, Global.getSpannableCustomFontString("montserrat_regular", message), Snackbar.LENGTH_LONG);
                snackbar.setAction(getResources().getString(R.string.lbl_dismiss), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.setActionTextColor(view.getContext().getResources().getColor(R.color.complementary_blue));
                snackbar.show();
            }catch (Exception e){

            }
        }
    }

    protected void showLongToast(String message) {
        try{
            Toast.makeText(maActivity, message, Toast.LENGTH_LONG).show();
        }catch (Exception e){

        }
    }

    protected void cancelTasksWithTag(String tag) {
        try {
            // Cancels the pending requests queued under this tag in the app-wide request queue;
            // failures are only logged.
            RequestQueueSingleton.getInstance(maActivity).cancelPendingRequests(tag);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a WooplrBaseActivity.
        maActivity = (WooplrBaseActivity) activity;
    }

    /**
     *
     * @param targetView view on which the toast should be layered on top
     * @param message message text
     */
    public void displayToastAboveButton(View targetView, String message) {
        // xOffset is the horizontal distance from the screen's middle to the target's middle,
        // negative when the target is left of centre. Example: a root right edge of 1080 gives a
        // middle of 540, and a target spanning 100 to 300 has its middle at 200, so xOffset is
        // -340 and the toast's x offset becomes -480. If the target is not visible, xOffset stays
        // 0.
        Rect r = new Rect();

        View containerView = (View) targetView.getParent();
        containerView.getHeight();
        int xOffset = 0;
        if (targetView.getGlobalVisibleRect(r)) {
            View topLeftView = targetView.getRootView();

            int rootMiddleW = topLeftView.getRight() / 2;
            int rootMiddleH = topLeftView.getBottom() / 2;
            int targetMiddleW = (r.right - r.left) / 2 + r.left;
            int targetMiddleH = (r.bottom - r.top) / 2 + r.top;

            if (targetMiddleW < rootMiddleW) {
                xOffset = rootMiddleW - targetMiddleW;
                xOffset = -xOffset;
            }
            if (targetMiddleW >= rootMiddleW) {
                xOffset = targetMiddleW - rootMiddleW;
            }
        }

        Toast toast = Toast.makeText(maActivity, message, Toast.LENGTH_SHORT);
        // Fixed offsets shift the toast left and up from centre; InfluencerHomeActivity hosts get
        // a smaller upward shift.
        if (maActivity instanceof InfluencerHomeActivity) {
            toast.setGravity(Gravity.CENTER, xOffset - 140, -200);
        } else {
            toast.setGravity(Gravity.CENTER, xOffset - 140, -320);
        }
        toast.show();

    }

    public WooplrBaseActivity getWooplrActivity() {
        if (maActivity == null) {
            maActivity = (WooplrBaseActivity) getActivity();
        }
        return maActivity;
    }

    @Override
    public void onStart() {

        // Any exception from the framework's onStart is swallowed.
        try {
            super.onStart();

        }catch (Exception e){

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * show progress dialog.
     */
    protected void showProgress() {
        // Needs maActivity set. It skips a finishing activity or a dialog already showing, so
        // repeated calls still show one dialog.
        if (progressDialog != null && !maActivity.isFinishing()
                && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * dismiss progress dialog.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCartCount();
    }

    public void updateCartCount() {
    }

    protected void showCustomLongSnackBar(final View view, final String message, final String dismiss, View.OnClickListener onClickListener) {
        if (view != null && message != null) {
            try {
                // Shown indefinitely, but the delayed runnable below dismisses it after 3000 ms
                // unless it is dismissed earlier.
                final Snackbar snackbar = Snackbar.make(view, Global.getSpannableCustomFontString("montserrat_regular", message), Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setPadding(0, 20, 0, 0);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                TextView actionView = (TextView) sbView.findViewById(R.id.snackbar_action);
                actionView.setTextSize(14);
                snackbar.setAction(Global.getSpannableCustomFontString("montserrat_regular", dismiss), onClickListener);
                snackbar.setActionTextColor(view.getContext().getResources().getColor(R.color.complementary_blue));
                snackbar.show();
                // A no-argument Handler posts to the calling thread's looper, so this must run on
                // a thread that has one, such as the main thread.
                Handler handleApiResp = new Handler();
                handleApiResp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(snackbar != null){
                            snackbar.dismiss();
                        }
                    }
                }, 3000);
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    }

    public boolean isInForeground(){
        // True only when the visible hint is set and the fragment is added, not being removed and
        // not detached.
        if (getUserVisibleHint() && isAdded() && !isRemoving() && !isDetached()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public void sendScreenName() {

    }

    protected void setTitle(String title) {
        try{
            // A missing support action bar ends up in the log instead of throwing to the caller.
            getWooplrActivity().getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", title));
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Starts one new thread per runnable; they run concurrently and nothing waits for them.
     */
    protected void onOtherThread(Runnable... runnables) {
        for(Runnable runnable : runnables) {
            new Thread(runnable).start();
        }
    }

    protected String getCleanValue(String content) {
        // Returns the content unchanged when Utils judges it non-null and non-empty, otherwise an
        // empty string, so callers never receive null.
        if(Utils.isNonNullAndNonEmpty(content)) {
            return content;
        }else {
            return "";
        }
    }
}

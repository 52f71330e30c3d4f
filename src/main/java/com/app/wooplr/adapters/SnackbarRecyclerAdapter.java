/*
 * Base RecyclerView adapter whose own list methods return no holder and zero items. Its two
 * helpers show a Snackbar whose text goes through Global with the montserrat_regular font. The
 * short helper shows a plain LENGTH_SHORT bar. The long helper builds a restyled bar with an
 * action, then schedules its own dismissal after three seconds. Both do nothing when the anchor
 * view or message is null, and both catch any exception raised while building the bar.
 */
package com.app.wooplr.adapters;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.snackbar.Snackbar;

class SnackbarRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Any exception here is caught and ignored without logging, so a failed bar leaves no trace.
     */
    public void showShortSnackBar(View view, String message) {
        if (view != null && message != null) {
            try {
                Snackbar snackbar = Snackbar.make(view, Global.getSpannableCustomFontString("montserrat_regular", message), Snackbar.LENGTH_SHORT);
                snackbar.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Although made LENGTH_INDEFINITE, the bar is closed by the delayed runnable below after 3000
     * ms, so the action is reachable for at most about three seconds.
     */
    protected void showCustomLongSnackBar(View view, String message, String actionString, View.OnClickListener onClickListener) {
        if (view != null && message != null) {
            try {
                final Snackbar snackbar = Snackbar.make(view, Global.getSpannableCustomFontString("montserrat_regular", message), Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                TextView txtView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                txtView.setPadding(0, 20, 0, 0);
                txtView.setTextSize(14f);
                txtView.setTextColor(Color.parseColor("#FFFFFF"));
                TextView actionText = snackbarView.findViewById(R.id.snackbar_action);
                actionText.setTextSize(14f);
                snackbar.setAction(Global.getSpannableCustomFontString("montserrat_regular", actionString), onClickListener);
                snackbar.setActionTextColor(view.getContext().getResources().getColor(R.color.complementary_blue));
                snackbar.show();
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one, such as the main thread.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                    }

                }, 3000);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }
}

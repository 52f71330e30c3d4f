/*
 * Logs the user out by POSTing this device's Android ID to the unregister endpoint and then wiping
 * local session state. The constructor cancels pending requests and, when showProgress is true,
 * prepares a non-cancellable dialog and keeps the handler. executeLogoutTask shows the dialog and
 * enqueues the request, with the task itself as both Volley listeners. On success or failure the
 * same cleanup runs, the dialog closes and message 1 goes to the handler, but only when
 * showProgress was true; otherwise the callbacks do nothing.
 */
package com.app.wooplr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.cache.FeedDataStore;
import com.app.wooplr.cache.FeedDataStoreCache;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.WooplrProfileHelper;

import io.branch.referral.Branch;

public class LogoutTask extends NetworkTask implements Response.ErrorListener,
        Response.Listener<Object> {

    public static final String LOGOUT_REQ = "wooplr_logout";
    private ProgressDialog progressDialog;
    /**
     * With false, the request is still sent, but its result is ignored.
     */
    private boolean showProgress=true;

    public LogoutTask(Context context, Handler handler, boolean showProgress) {
        /*
        Cancel all previous queued requests
         */
        this.showProgress=showProgress;
        // The filter accepts every request, so everything pending on the default queue is
        // cancelled before logout starts.
        RequestQueueSingleton.getInstance(mContext).getRequestQueue().cancelAll(
                new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });

        this.mContext = context;
        // The preferences helper and handler are used only by clearLocalSession and
        // sendMessageToHandler, which run only on this same path.
        if(showProgress) {
            this.mSharedPreferencesHelper = Global.getInstance()
                    .getSharedPreferenceHelper(context);
            this.mHandler = handler;

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", mContext
                    .getResources().getString(R.string.lbl_logging_off)));
            // Back presses and outside taps can't close the dialog, so it stays until a callback
            // dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    public void executeLogoutTask() {
        if(showProgress)
            progressDialog.show();

        String url = WooplrUrls.BASE_URL_API_PRODUCTION_v2.getUrl() + "me/unregister/android";
        VolleyOAuthRequestScribe
                volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(mContext, Request.Method.POST, url,
                this, this);

        volleyOAuthRequestScribe.addParameter("deviceId", Settings.Secure.getString(mContext
                .getContentResolver(), Settings.Secure.ANDROID_ID));

        // A multiplier of 1.0 doubles the timeout on each retry, giving up to four attempts of 20,
        // 40, 80 and 160 seconds.
        volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy
                (20000, 3, 1.0f));

        RequestQueueSingleton.getInstance(mContext).
                addToRequestQueue(volleyOAuthRequestScribe, LOGOUT_REQ, false);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if(showProgress) {
            // Local data is cleared even when the server call fails, so the device ends logged out
            // either way.
            clearLocalSession();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (volleyError instanceof NetworkError) {

            }

            // This is the same what value and null object as the success path, so the handler
            // cannot tell failure from success.
            sendMessageToHandler(mHandler, null, 1);
        }
    }

    @Override
    public void onResponse(Object o) {
        if(showProgress) {
            clearLocalSession();
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            sendMessageToHandler(mHandler, null, 1);
        }
    }

    /**
     * Clears preferences and the stored profile, resets Global, empties both queue caches and
     * rebuilds the queue, clears analytics user attributes and the Branch session, then drops the
     * in-memory feed store and its cache file.
     */
    private void clearLocalSession(){
        mSharedPreferencesHelper.getPreferences().edit().clear().apply();

        new WooplrProfileHelper(mContext).clearProfile();
        Global.resetInstance();

        RequestQueueSingleton.getInstance(mContext).getRequestQueue().getCache().clear();
        RequestQueueSingleton.getInstance(mContext).getRequestQueueSigned().getCache().clear();
        RequestQueueSingleton.getInstance(mContext).resetQueue(mContext);

        AnalyticsHelper.logUserAttributesToFirebase(null, mContext);
        Branch.getInstance().logout();

        FeedDataStore.getInstance().clearDataStore();
        FeedDataStoreCache.deleteCacheFile(mContext);
    }
}

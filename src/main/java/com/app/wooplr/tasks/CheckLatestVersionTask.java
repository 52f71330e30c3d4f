/*
 * Requests a URL with a Volley GET and reports the outcome to the caller's Handler: the response
 * body goes out with code 1 and the VolleyError with code 2. The constructor must set the context
 * and handler before executeCheckLatestVersionTask runs, since the request's callbacks and the
 * queue lookup read them.
 */
package com.app.wooplr.tasks;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class CheckLatestVersionTask extends NetworkTask {
    public CheckLatestVersionTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    public void executeCheckLatestVersionTask(String url, String tag) {
        StringRequest request = new StringRequest(Request.Method.GET, url
                , new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The listener is a raw type, so the body comes in as Object; a StringRequest
                // delivers a String, so the cast holds.
                handleResponse((String) o);
            }

            public void handleResponse(String s) {
                WooplrLogger.i("Check Version Response", s + "");
                sendMessageToHandler(mHandler, s, 1);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures, including timeouts after all retries, reach the handler as
                        // code 2.
                        sendMessageToHandler(mHandler, volleyError, 2);
                    }
                }
        );
        // Volley starts at a 12 s timeout and retries twice; with a multiplier of 1.0, each retry
        // doubles the timeout, giving attempts of 12 s, 24 s and 48 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                2,
                1.0f));
        request.setShouldCache(true);
        RequestQueueSingleton.getInstance(mContext)
                .addToRequestQueue(request, tag, false);
    }
}

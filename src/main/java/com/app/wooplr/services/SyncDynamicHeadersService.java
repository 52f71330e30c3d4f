/*
 * Refreshes two server-held JSON documents, the dynamic header and the tags-and-categories data,
 * and saves them through DynamicHeadersUtil. Each intent enqueues both signed GET requests, one
 * after the other. Each response's "value" member is parsed into its model, serialized again and
 * saved. A local broadcast is sent only when the save reports true. A volatile flag per task stops
 * a second request of the same kind from being queued while one is outstanding, and onDestroy
 * cancels whatever is still queued under either tag.
 */
package com.app.wooplr.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import org.json.JSONObject;

public class SyncDynamicHeadersService extends IntentService {

    /**
     * Local broadcast actions that tell listeners a saved JSON changed: the first for tags and
     * categories, the second for the dynamic header.
     */
    public static final String CATEGORIES_HEADER_JSON_CHANGE_RECEIVER = "categories_header_json_change_receiver";
    public static final String HEADER_JSON_CHANGE_RECEIVER = "header_json_change_receiver";
    public static final String SYNC_HEADERS_WS_TAG = "SYNC_HEADERS_WS_TAG";
    public static final String SYNC_CATEGORIES_HEADERS_WS_TAG = "SYNC_CATEGORIES_HEADERS_WS_TAG";

    /**
     * Set before the request is enqueued and cleared in both the success and error callbacks. It
     * is volatile because the callbacks may run on a different thread from onHandleIntent.
     */
    private volatile boolean isRunning;

    private volatile boolean isCategoryTaskRunning;
    private DynamicHeadersUtil dynamicHeadersUtil;
    private Context mContext;

    public SyncDynamicHeadersService() {
        super("SyncDynamicHeadersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both requests and the util singleton receive the application context.
        mContext = this.getApplicationContext();
        dynamicHeadersUtil = DynamicHeadersUtil.getInstance(mContext);
        // If the first call throws, the second is never attempted, and the exception is dropped
        // without logging.
        try {
            callSyncDynamicHeadersTask();
            callSyncTagsAndCategoriesHeadersTask();
        } catch (Exception e) {
        }
    }

    private void callSyncDynamicHeadersTask() {

            if(!isRunning) {
                isRunning = true;
                WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"starting SyncDynamicHeadersService");
                // The property name is appended to the common property URL.
                String url = WooplrUrls.PROPERTY_URL.getUrl() + "header-json-influencer";
                SignPostVolleyOAuthRequest<Object> request = new SignPostVolleyOAuthRequest<>(mContext, Request.Method.GET, url,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"completed SyncDynamicHeadersService");
                        isRunning = false;
                        try {
                            if (!(response == null || Utils.isEmpty(response.toString()))) {
                                WooplrLogger.d("response ====> " + ((response != null) ? response.toString() : ""));
                                JSONObject object = new JSONObject(response.toString());
                                // opt returns null when "value" is absent, so such a response
                                // saves nothing.
                                Object json = object.opt("value");

                                if (json != null && json.toString().length() > 0) {
                                    // What gets saved is the serialized DynamicHeaders model, not
                                    // the raw response text.
                                    DynamicHeaders model = WooplrJSONParser.getInstance().fromJSON(json.toString(), DynamicHeaders.class);
                                    if (dynamicHeadersUtil.saveDynamicHeaderJSON(WooplrJSONParser.getInstance().toJSON(model))) {
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(HEADER_JSON_CHANGE_RECEIVER));
                                    }
                                    // The sync time is recorded whenever a non-empty value
                                    // arrived, whether or not the save reported a change.
                                    Global.getInstance().setLastSyncedTimeHeaderJson(System.currentTimeMillis());
                                }
                            }
                        } catch (Exception ex) {
                            WooplrLogger.d(ex);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isRunning = false;
                        WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"error SyncDynamicHeadersService");
                    }
                });

            // The header request gets no retries and a 30-second timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            RequestQueueSingleton.getInstance(mContext).addToRequestQueue(request, SYNC_HEADERS_WS_TAG,true);
        }

    }

    private void callSyncTagsAndCategoriesHeadersTask() {
        // Same guard as the header task: a second call while this request is outstanding enqueues
        // nothing.
        if(!isCategoryTaskRunning) {
            isCategoryTaskRunning = true;
            WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"starting callSyncTagsAndCategoriesHeadersTask");
            String url = WooplrUrls.PROPERTY_URL.getUrl() + "tags-and-categories";
            SignPostVolleyOAuthRequest<Object> request = new SignPostVolleyOAuthRequest<>(mContext, Request.Method.GET, url,
                    new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"completed callSyncTagsAndCategoriesHeadersTask");
                            isCategoryTaskRunning = false;
                            try {
                                if (!(response == null || Utils.isEmpty(response.toString()))) {
                                    WooplrLogger.d("callSyncTagsAndCategoriesHeadersTask response ====> " + ((response != null) ? response.toString() : ""));
                                    JSONObject object = new JSONObject(response.toString());
                                    Object json = object.opt("value");

                                    // Unlike the header task, this path records no sync time.
                                    if (json != null && json.toString().length() > 0) {
                                        CategoriesJAXB model = WooplrJSONParser.getInstance().fromJSON(json.toString(), CategoriesJAXB.class);
                                        if (dynamicHeadersUtil.saveTagsAndCategoriesHeaderJSON(WooplrJSONParser.getInstance().toJSON(model))) {
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(CATEGORIES_HEADER_JSON_CHANGE_RECEIVER));
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                WooplrLogger.d(ex);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isCategoryTaskRunning = false;
                    WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"error callSyncTagsAndCategoriesHeadersTask");
                }
            });

            // One retry after the first 30-second attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            RequestQueueSingleton.getInstance(mContext).addToRequestQueue(request, SYNC_CATEGORIES_HEADERS_WS_TAG,true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WooplrLogger.e(SyncDynamicHeadersService.class.getName(),"destroy SyncDynamicHeadersService");
        // Cancels both tags, covering any request that has not completed by the time the service
        // is destroyed.
        RequestQueueSingleton.getInstance(this.getApplicationContext()).cancelPendingRequests(
                SYNC_HEADERS_WS_TAG);
        RequestQueueSingleton.getInstance(this.getApplicationContext()).cancelPendingRequests(
                SYNC_CATEGORIES_HEADERS_WS_TAG);

    }


}

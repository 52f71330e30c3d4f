/*
 * Fetches the image transformations property from the server. If it holds a non-empty map, both
 * its raw JSON text and the parsed map are stored on Global. executeApiCall builds a GET with
 * fromUser and timestamp parameters and queues it under the caller's tag; the response listener
 * does the parsing. Errors are only logged, and nothing is reported back to the caller.
 */
package com.app.wooplr.tasks;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.Map;

import org.json.JSONObject;

public class ProductImageTransformationsListTask extends NetworkTask{

    public ProductImageTransformationsListTask(Context context) {
        mContext = context;
    }

    /**
     * tag goes to the queue with the request. Every exception, whether from building the request
     * or from either callback, is logged and swallowed.
     */
    public void executeApiCall(final String tag)
    {
        try{
            VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(mContext,
                    Request.Method.GET, WooplrUrls.PROPERTY_URL.getUrl() +"TRANSFORMATIONS", new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    try{
                        WooplrLogger.e(ProductImageTransformationsListTask.class.getName(), "completed ProductImageTransformationsListTask");
                        WooplrLogger.d("response ====> "+(response!=null ? response.toString() : ""));

                        // A null or empty body is ignored, so the setter is never called and any
                        // earlier stored map remains.
                        if(response!=null && !Utils.isEmpty(response.toString())){
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // opt returns null for a missing "value" key, so such a response
                            // stores nothing instead of throwing.
                            Object value_obj = jsonObject.opt("value");
                            if(value_obj!=null) {
                                Map params_map = WooplrJSONParser.getInstance().fromJSONToMap(value_obj.toString(), String.class);
                                // An empty object parses to an empty map and is not stored, so an
                                // empty server value never replaces an existing one.
                                if(params_map!=null && params_map.size()>0) {
                                    WooplrLogger.e(ProductImageTransformationsListTask.class.getName(), "completed ProductImageTransformationsListTask");
                                    Global.getInstance().setProductImageTransformationsMap(value_obj.toString(), params_map);
                                }
                            }
                        }
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        WooplrLogger.e(ProductImageTransformationsListTask.class.getName(), "error ProductImageTransformationsListTask, "+error.toString());
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });

            volleyOAuthRequestScribe.addParameter("fromUser", "false");
            volleyOAuthRequestScribe.addParameter("timestamp", ""+System.currentTimeMillis());
            // A multiplier of 1.0 doubles the timeout on each retry, giving up to four attempts of
            // 30, 60, 120 and 240 seconds.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(mContext).addToRequestQueue(volleyOAuthRequestScribe, tag, false);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }
}

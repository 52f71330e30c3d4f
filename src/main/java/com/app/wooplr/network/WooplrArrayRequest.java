/*
 * Sends a JSON string body through Volley's JsonRequest and hands back the raw response text,
 * unzipped when gzip, cast to T. Headers are rebuilt on each send with the same device, app,
 * network, language and analytics fields as WooplrRequest, followed by URL-specific extras.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.app.wooplr.Global;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class WooplrArrayRequest<T> extends JsonRequest<T>  {

    /**
     * Used only to check connectivity when the response charset is not supported.
     */
    private Context context;

    public WooplrArrayRequest(Context context, int method, String url, String requestBody, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.context = context;
    }

    /**
     * Decoding follows the same steps as VolleyOAuthRequestScribe, except that nothing here
     * catches unexpected exceptions.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        StringBuilder stringBuilder = new StringBuilder();

        Utils.logNetStat(response, getUrl());

        // Only an exact lowercase gzip value triggers decompression.
        if (response.headers.containsKey("Content-Encoding")
                && TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
            final GZIPInputStream gzipInputStream;
            try {
                gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                final InputStreamReader reader = new InputStreamReader(gzipInputStream);
                final BufferedReader in = new BufferedReader(reader);

                String read;
                // Line breaks are dropped: a body split as "[1," and "2]" arrives as "[1,2]".
                while ((read = in.readLine()) != null) {
                    stringBuilder.append(read);
                }

                reader.close();
                in.close();
                gzipInputStream.close();
            } catch (IOException e) {
                // A broken gzip stream fails the request as a ParseError.
                return Response.error(new ParseError());
            }
        } else {
            try {
                stringBuilder.append(
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset becomes a ServerError when online, and a VolleyError
                // wrapping the exception when offline.
                if (Utils.isNetworkConnected(context)) {
                    return Response.error(new ServerError());
                }
                return Response.error(new VolleyError(e));
            }
        }

        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // The cast is unchecked, so T must be String or a supertype; otherwise the listener's
        // typed onResponse throws ClassCastException on delivery.
        return Response.success((T) stringBuilder.toString(), entry);

    }

    /**
     * Returns a new map on each call, so headers reflect the device and network state at send
     * time.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> header = new HashMap<>();
        header.put("Accept-Encoding", "gzip");
        header.put("osType", "android");
        header.put("appVersionName", Global.getInstance().getAppVersionName());
        header.put("appVersionCode", Global.getInstance().getAppVersionCode());
        header.put("osVersionName", Global.getInstance().getOsVersionName());
        header.put("osVersionCode", Global.getInstance().getOsVersionCode());
        header.put("deviceUniqueId", Global.getInstance().getDeviceUniqueId());
        header.put("deviceModel", Global.getInstance().getDeviceModel());
        header.put("deviceManufacturer", Global.getInstance().getDeviceMANUFACTURER());

        header.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.93 Safari/537.36");
        header.put("deviceModel", Global.getInstance().getDeviceModel());
        header.put("deviceManufacturer", Global.getInstance().getDeviceMANUFACTURER());

        //Tracking network status of user device
        String networkStatus = "Undertermined";
        try {

            // Wi-Fi wins even if mobile data is also on; with neither the value is Offline, and
            // with mobile data alone it is Data. If a check throws, the initial value is sent.
            if (RequestQueueSingleton.getWifiEnabled()) {
                networkStatus = "Wi-Fi";
            } else if (!RequestQueueSingleton.getWifiEnabled() && !RequestQueueSingleton.getMobileDataEnabled()) {
                networkStatus = "Offline";
            } else if (!RequestQueueSingleton.getWifiEnabled() && RequestQueueSingleton.getMobileDataEnabled()) {
                networkStatus = "Data";
            } else {
                networkStatus = "Undetermined";
            }

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        WooplrLogger.d("Sending network type %s for url %s", networkStatus, "" + getUrl());
        header.put("networkType", networkStatus);

        //sending language key
        header.put("language", Utils.getPreferredLanguageCode(Global.getInstance(), true));

        // sending the field called "app"
        header.put("app", "true");
        header.put("aaid", Global.getInstance().getAndroidAdId());

        // The helper may return a different map, so later headers go into whatever it returns.
        header = Utils.updateAnalyticsMapleWithRemarketingData(header, Global.getInstance().getAppContext());
        // Its return value is ignored, so any headers it contributes must be put into this map.
        Global.getInstance().addHeadersifNeeded(header, getUrl());
        return header;
    }

}

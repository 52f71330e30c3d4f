/*
 * Base class for the app's Volley requests that attaches a common header set. It sends gzip
 * acceptance, OS, app and device identifiers, a fixed desktop browser User-Agent, the current
 * network type, the preferred language, an app flag, the advertising id, remarketing analytics and
 * URL-specific extras. Headers are rebuilt on every call. Because getHeaders calls getUrl,
 * subclasses that sign lazily in getUrl are signed no later than header building.
 */
package com.app.wooplr.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.wooplr.Global;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class WooplrRequest<T> extends Request<T> {
    protected String url;

    public WooplrRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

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

            // Wi-Fi takes precedence over mobile data; with both off the value is Offline, and
            // with only mobile data it is Data. A check that throws leaves the initial value.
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

        // Later steps use the map this helper returns, which may differ from the one passed in.
        header = Utils.updateAnalyticsMapleWithRemarketingData(header, Global.getInstance().getAppContext());

        // The return value is ignored, so extras for this URL must be written into header
        // directly.
        Global.getInstance().addHeadersifNeeded(header, getUrl());
        return header;

    }
}

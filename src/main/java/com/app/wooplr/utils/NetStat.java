/*
 * Holds one network request measurement and formats it as a CSV row: a relative URL, latency, size
 * and network type.
 */
package com.app.wooplr.utils;

import com.app.wooplr.enums.WooplrUrls;

public class NetStat {

    private String url;
    private String latency;
    private String sizeKb;
    private String network;

    public NetStat(String aUrl, String aLatency, String aSizeKb, boolean onWifi){
        url = aUrl;
        latency = aLatency;
        sizeKb = aSizeKb;
        if( onWifi )
            network = "wifi";
        else
            network = "cellular";
    }

    public String getRow(){
        // For base+"feed" with "120", "35" and Wi‑Fi, the row is "feed,120ms,35kb,wifi". URLs
        // outside the v2 API base are kept whole.
        return url.replace(WooplrUrls.BASE_URL_API_PRODUCTION_v2.getUrl(),"") + "," + latency + "ms," + sizeKb + "kb," + network;
    }
}

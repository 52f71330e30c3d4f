/*
 * Parses deeplink and notification URIs into DeeplinkData by reading query parameters and
 * splitting the remaining path into segments. checkUtmSource finds one parameter
 * case-insensitively; parseDeeplink uses it for the url and title and handles only the wooplr
 * scheme. parseDeeplink2 collects every parameter via parseQueryParams and also strips http and
 * https prefixes. Parsing errors are logged and whatever was filled in so far is returned.
 */
package com.app.wooplr.utils;

import android.net.Uri;

import com.app.wooplr.models.DeeplinkData;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationParser {

    /**
     * Returns the value of the first query parameter whose name matches key ignoring case. It
     * returns null when there is no match or when parsing throws.
     */
    public static String checkUtmSource(String url, String key){
        String out = null;
        try{
            Uri uri = Uri.parse(url);
            for (String queryParamName: uri.getQueryParameterNames()){
                if (queryParamName.equalsIgnoreCase(key)){
                    out = uri.getQueryParameter(queryParamName);
                    break;
                }
            }
        }catch(Exception e){
            WooplrLogger.d(e);
        }
        return  out;
    }

    public static DeeplinkData parseDeeplink(String uri){
        DeeplinkData data = null;
        try {
            data = new DeeplinkData();
            data.setUrl(checkUtmSource(uri, "url"));

            String title = checkUtmSource(uri, "ab-title");
            if( title != null && !Utils.isEmpty(title) ){
                // Dashes become spaces, so "ab-title=red-shoes" gives the title "red shoes".
                data.setTitle(title.replaceAll("-", " "));
            }

            // The query, and anything after an "&" in a query-less string, is cut off before the
            // path is split.
            if (uri.contains("?")) {
                uri = StringUtils.substringBefore(uri, "?");
            }
            if (uri.contains("&")) {
                uri = StringUtils.substringBefore(uri, "&");
            }

            if (uri.startsWith("wooplr://")) {
                String[] paths = StringUtils.split(uri.replace("wooplr://", ""), "/");
                data.setPathParams(paths);
                data.setScreen(paths[0]);
            }
        }catch(Exception ex){
            WooplrLogger.d(ex);
        }
        return data;
    }

    public static DeeplinkData parseDeeplink2(String uri){
        DeeplinkData data = null;
        try {
            data = new DeeplinkData();

            // This is null, not empty, when the URI has no query parameters.
            Map<String, String> queryParams = parseQueryParams(uri);
            data.setQueryParams(queryParams);
            String title = null;
            // Only an exact, case-sensitive "ab-title" key is used here, unlike checkUtmSource.
            if(data.getQueryParams()!=null && data.getQueryParams().size()>0 && data.getQueryParams().containsKey("ab-title")){
                title = data.getQueryParams().get("ab-title");
            }
            if( Utils.isNonNullAndNonEmpty(title) ){
                data.setTitle(title.replaceAll("-", " "));
            }

            if (uri.contains("?")) {
                uri = StringUtils.substringBefore(uri, "?");
            }
            if (uri.contains("&")) {
                uri = StringUtils.substringBefore(uri, "&");
            }

            if (uri.startsWith("wooplr://")){
                uri = uri.replaceFirst("wooplr://", "");
            }
            if(uri.startsWith("https://")){
                uri = uri.replaceFirst("https://","");
            }
            if(uri.startsWith("http://")){
                uri = uri.replaceFirst("http://","");
            }
            // Only the first leading slash is removed; any further empty segments are dropped by
            // split.
            if(uri.startsWith("/"))
                uri = uri.replaceFirst("/","");

            String pathParts[] = StringUtils.split(uri, "/");
            data.setPathParams(pathParts);
        }catch(Exception ex){
            WooplrLogger.d(ex);
        }
        return data;
    }

    private static Map<String,String> parseQueryParams(String deeplink){
        Map<String, String> queryMap = null;
        try {
            Uri uri = Uri.parse(deeplink);
            for (String queryParamName: uri.getQueryParameterNames()){

                // The map is created lazily, so a URI without parameters returns null.
                if(queryMap == null)
                    queryMap = new HashMap<>();
                queryMap.put(queryParamName, uri.getQueryParameter(queryParamName));

            }
        }catch(Exception e){
            WooplrLogger.d(e);
        }
        return queryMap;
    }
}

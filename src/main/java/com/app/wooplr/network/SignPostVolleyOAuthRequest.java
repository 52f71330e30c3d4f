/*
 * Sends a request whose parameters travel as URL-encoded query string values and returns the
 * response body as a string. The request adds no OAuth values itself. When it is added with
 * isSigned true, RequestQueueSingleton sends it through the queue built on an OAuthHurlStack
 * around a Signpost consumer. Parameters must be added before the first getUrl call, because the
 * built URL is then cached in the inherited url field.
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
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Custom response to convert the request signed by Signpost to Volley provided http stack for the calls.
 *
 */
public class SignPostVolleyOAuthRequest<T> extends WooplrRequest<T> {
    private Context context;
    private Response.Listener<T> listener;
    /**
     * Keeps insertion order; a later value for the same name replaces the earlier one but keeps
     * its position.
     */
    private Map<String, String> params;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }
    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }
    /**
     * @param method HTTP method of the request
     * @param url    Url of the endpoint
     * @param listener Listener to receive the response
     */
    public SignPostVolleyOAuthRequest(Context context,
                                      int method,
                                      String url,
                                      Response.Listener<T> listener,
                                      Response.ErrorListener errorListener) {
        super(method, url,
                errorListener);
        this.context = context;
        this.listener = listener;
        this.params = new LinkedHashMap<String, String>();
    }

    public void addParameter(String name, String value) {
        try {
            if (value != null && value.length() > 0) {
                // Null or empty values are skipped; other values are URL-encoded as UTF-8 before
                // storage.
                this.params.put(name, URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException usee) {
            WooplrLogger.d(usee);
        }
    }

    public void addAllParameters(Map<String, String> params) {
        // A null map is ignored; each entry goes through addParameter, so values are encoded and
        // null or empty ones are skipped.
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            addParameter(key, params.get(key));
        }
    }

    /**
     * For values the caller has already encoded; they are stored as given, so encoding them again
     * would double-encode them.
     */
    public void addParameterWOEncoding(String name, String value) {
        try {
            if (value != null && value.length() > 0) {
                this.params.put(name, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        // Built once; parameters added after the first call do not appear in the returned URL.
        if (url == null) {
            url = super.getUrl() + buildQueryString();
            WooplrLogger.e(getClass().getCanonicalName()+"url", url);
        }
        return url;
    }

    private String buildQueryString() {
        StringBuilder queryString = new StringBuilder("?");
        // Unlike ScribeJSONObjectRequest, the leading "&" is kept: entries a=1 and b=2 give
        // "?&a=1&b=2", and no entries give "?".
        for (String key : params.keySet()) {
            queryString.append(String.format(Locale.ENGLISH,"&%s=%s", key, params.get(key)));
        }
        return queryString.toString();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        StringBuilder responseBody = new StringBuilder();
        Utils.logNetStat(response, getUrl());
        // The gzip path is taken only when Content-Encoding is exactly "gzip"; line breaks are
        // dropped while reading.
        if (response.headers.containsKey("Content-Encoding")
                && TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
            try {
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader reader = new InputStreamReader(gStream);
                BufferedReader in = new BufferedReader(reader);
                String read;
                while ((read = in.readLine()) != null) {
                    responseBody.append(read);
                }
                reader.close();
                in.close();
                gStream.close();
            } catch (IOException ex) {
                return Response.error(new ParseError());
            }

        } else {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                responseBody.append(jsonString);
            } catch (UnsupportedEncodingException exp) {
                // An unknown charset is reported as a server error when the device is online, and
                // as a general VolleyError when it is offline.
                if (Utils.isNetworkConnected(context)) {
                    return Response.error(new ServerError());
                } else {
                    return Response.error(new VolleyError(exp));
                }
            }
        }
        Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
        // The body string is cast to T unchecked, so callers should use String as T; any other
        // type fails when the listener receives it.
        return Response.success((T)responseBody.toString(), cache);
    }

    @Override
    protected void deliverResponse(T response) {
        try {
            // Exceptions from the listener, including a failed cast to its type, are logged rather
            // than propagated.
            listener.onResponse(response);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }
}

/*
 * Sends a JSON object body with OAuth 1.0 parameters made by Scribe in the URL, and parses the
 * reply into a JSONObject. On the first getUrl call, signOAuthRequest signs a Scribe OAuthRequest
 * for the base URL using the app key, the app secret and the user token from shared preferences.
 * getUrl then copies the resulting oauth_* values, URL-encoded, into params and appends them as a
 * query string. SSLHttpStack reads the body through getEntityBody, while Volley's own stacks use
 * getBody. Responses may be gzip-compressed or plain and are decoded before JSON parsing.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.app.wooplr.Global;
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;

/**
 * Request signed by Scribe, sending a JSON body through the Volley http stack.
 */
public class ScribeJSONObjectRequest<T> extends WooplrRequest<T> {
    private Context context;
    private Response.Listener<T> listener;
    /**
     * Starts empty; it is filled only by getUrl with the oauth_* values, because addParameter is
     * private.
     */
    private Map<String, String> params;
    private SharedPreferencesHelper preferencesHelper;

    /**
     * Null until the first getUrl call, which signs exactly once per request.
     */
    private OAuthRequest oauthRequest;
    private JSONObject jsonBody;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    /**
     * @param method HTTP method of the request
     * @param url    Url of the endpoint
     * @param jsonRequest JSON body of the request
     * @param listener Listener to receive the response
     * @param errorListener Error listener
     */
    public ScribeJSONObjectRequest(Context context,
                                   int method,
                                   String url,
                                   JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.jsonBody = jsonRequest;
        // The listener is typed for JSONObject and stored as Listener<T>, matching
        // parseNetworkResponse, which always yields a JSONObject.
        this.listener = (Response.Listener<T>) listener;
        this.preferencesHelper = Global.getInstance().getSharedPreferenceHelper(context);
        this.params = new LinkedHashMap<>();
    }

    private void addParameter(String name, String value) {
        try {
            if (value != null && value.length() > 0) {
                // Values are stored URL-encoded, because buildQueryString writes them into the URL
                // verbatim.
                this.params.put(name, URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException usee) {
            usee.printStackTrace();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        StringBuilder responseBody = new StringBuilder();
        Utils.logNetStat(response, getUrl());
        // The gzip path is taken only when Content-Encoding is exactly "gzip"; any other encoding
        // is decoded as plain text.
        if (response.headers.containsKey("Content-Encoding")
                && TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
            try {
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader reader = new InputStreamReader(gStream);
                BufferedReader in = new BufferedReader(reader);
                String read;
                // readLine drops line breaks, which leaves the JSON meaning unchanged but means
                // the parsed text is not byte-for-byte the response.
                while ((read = in.readLine()) != null) {
                    responseBody.append(read);
                }
                reader.close();
                in.close();
                gStream.close();
            } catch (IOException ex) {
                // A failure while unzipping is reported as a parse error.
                return Response.error(new ParseError());
            }

        } else {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                responseBody.append(jsonString);
            } catch (UnsupportedEncodingException exp) {
                // An unknown charset is reported as an auth failure when the device is online, and
                // as a general VolleyError when it is offline.
                if (Utils.isNetworkConnected(context)) {
                    return Response.error(new AuthFailureError(exp.getLocalizedMessage()));
                } else {
                    return Response.error(new VolleyError(exp));
                }
            }
        }
        // Cache headers come from the raw response, so caching follows the server's headers, not
        // the decoded body.
        Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
        try {
            return Response.success(new JSONObject(responseBody.toString()), cache);
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getUrl() {
        // Signing happens only on the first call; later calls reuse the same oauth values but
        // rebuild the query string every time.
        if (oauthRequest == null) {
            signOAuthRequest();
            for (Map.Entry<String, String> mapEntry : oauthRequest.getOauthParameters().entrySet()) {
                addParameter(mapEntry.getKey(), mapEntry.getValue());
            }
        }
        return super.getUrl() + buildQueryString();
    }

    private void signOAuthRequest() {
        oauthRequest = new OAuthRequest(getHttpVerb(), super.getUrl());
        // params is still empty at this point, so the signature covers only the verb, the base URL
        // and the OAuth values themselves.
        for (Map.Entry<String, String> mapEntry : getParams().entrySet()) {
            oauthRequest.addQuerystringParameter(mapEntry.getKey(), mapEntry.getValue());
        }

        Token token = new Token(
                preferencesHelper.getPreferences()
                        .getString("oauth_token_key",
                                ""), preferencesHelper.getPreferences()
                .getString("oauth_token_secret", "")
        );

        if (TextUtils.equals(token.getToken(), "")) {

        }
        // No signature type is set here; the oauth values are read back from the OAuthRequest and
        // moved into the URL by getUrl.
        new ServiceBuilder().provider(WooplrApi.class)
                .apiKey(OauthKeys.APP_API_KEY.getAuthParams())
                .apiSecret(OauthKeys.APP_API_SECRET.getAuthParams())
                .build().
                signRequest(token, oauthRequest);
    }

    private Verb getHttpVerb() {
        switch (getMethod()) {
            case Request.Method.GET:
                return Verb.GET;
            case Request.Method.POST:
                return Verb.POST;
            case Request.Method.PUT:
                return Verb.PUT;
            case Request.Method.DELETE:
                return Verb.DELETE;
            default:
                return Verb.GET;
        }
    }


    private String buildQueryString() {
        StringBuilder queryString = new StringBuilder("?");
        for (String key : params.keySet()) {
            queryString.append(String.format("&%s=%s", key, params.get(key)));
        }
        String query = queryString.toString();
        // Every entry is written with a leading "&", so the first one is merged into "?": entries
        // a=1 and b=2 give "?&a=1&b=2", which becomes "?a=1&b=2". With no entries the result is
        // "?".
        if (query.contains("?&")) {
            query = query.replace("?&", "?");
        }
        return query;
    }


    /**
     * Used by SSLHttpStack for POST bodies; returns null when no JSON body was given.
     */
    protected String getEntityBody() {
        return jsonBody != null ? jsonBody.toString() : null;
    }

    @Override
    protected void deliverResponse(T response) {
        try {
            listener.onResponse(response);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Uses the platform's default charset for the body bytes.
        return jsonBody.toString().getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}

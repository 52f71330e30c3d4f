/*
 * Builds a Volley request whose URL is signed with OAuth 1.0a through Scribe, and hands the
 * response body to the listener as a plain String, unzipped first when the server sent gzip.
 * Callers add parameters with addParameter, addParameterWOEncoding or addParameterMap. The first
 * getUrl call then builds an OAuthRequest from those parameters, signs it with the token pair
 * stored in shared preferences and caches the resulting URL. Because both the OAuthRequest and the
 * URL are cached, every parameter must be added before anything calls getUrl, including the header
 * code inherited from WooplrRequest. The static getOauthParams signs a bare POST to a given URL
 * and returns only its OAuth query string.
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
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.models.Parameter;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.SignatureType;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class VolleyOAuthRequestScribe extends WooplrRequest<Object> {

    private Response.Listener<Object> listener;
    /**
     * Insertion-ordered, so query parameters go into the OAuthRequest in the order they were
     * added.
     */
    private Map<String, String> parameters = new LinkedHashMap<String, String>();
    private String signedUrl;
    /**
     * Stays null until the first getUrl call and is then reused, so later parameter changes never
     * reach the signature.
     */
    private volatile OAuthRequest oauthRequest = null;
    private SharedPreferencesHelper preferencesHelper;
    /**
     * When true, buildOAuthRequest reads getParamsList instead of the map, so one key can appear
     * more than once.
     */
    private boolean duplicateKeysInParams = false;
    private Context context;

    public VolleyOAuthRequestScribe(Context context, int method, String url, Response.Listener listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        preferencesHelper = SharedPreferencesHelper.getInstance(context);
        oauthRequest = null;
    }

    /**
     * Delegates to WooplrRequest, whose header code calls getUrl and can therefore trigger
     * signing.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    /**
     * Volley's default body form-encodes getParams, so when a body is sent the same parameters
     * also travel in the signed query string.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    /**
     * Skips null or empty values and keeps the first value for a key: adding page=1 then page=2
     * leaves page=1.
     */
    public void addParameter(String key, String value) {
        try {
            if (value != null && value.length() > 0 && parameters.containsKey(key) == false) {
                parameters.put(key, value);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * Add all the given parameters
     */
    public void addParameterMap(final Map<String, String> map) {
        // Each entry goes through addParameter, so empty values and keys already present are
        // dropped.
        for (String key : map.keySet()) {
            addParameter(key, map.get(key));
        }
    }

    /**
     * Unlike addParameter, this overwrites an existing key: page=1 then page=2 leaves page=2.
     * Empty values are still skipped.
     */
    public void addParameterWOEncoding(String key, String value) {
        try {
            if (value != null && value.length() > 0) {
                parameters.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return parameters;
    }

    public void setDuplicateKeysInParams(boolean duplicateKeysInParams) {
        this.duplicateKeysInParams = duplicateKeysInParams;
    }

    /**
     * Supplies the repeated-key parameters when duplicateKeysInParams is set; the base returns
     * null, so that mode depends on a subclass overriding this.
     */
    protected List<Parameter> getParamsList() {
        return null;
    }

    /**
     * The result is the body text, not parsed JSON, and the cache entry comes from the response
     * headers.
     */
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        StringBuilder stringBuilder = new StringBuilder();

        Utils.logNetStat(response, getUrl());

        try {
            // The header value must be exactly the lowercase string gzip; any other encoding is
            // decoded as text using the header's charset.
            if (response.headers.containsKey("Content-Encoding")
                    && TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
                final GZIPInputStream gzipInputStream;
                try {
                    gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                    final InputStreamReader reader = new InputStreamReader(gzipInputStream);
                    final BufferedReader in = new BufferedReader(reader);

                    String read;
                    // readLine strips line breaks, so a body of two lines "a" and "b" becomes
                    // "ab".
                    while ((read = in.readLine()) != null) {
                        stringBuilder.append(read);
                    }

                    reader.close();
                    in.close();
                    gzipInputStream.close();
                } catch (IOException e) {
                    // A corrupt or truncated gzip stream fails the request as a parse error
                    // instead of delivering partial text.
                    return Response.error(new ParseError());
                }
            } else {
                try {
                    stringBuilder.append(
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset is reported as a server error while the device is online,
                    // and as a generic error wrapping the exception when offline.
                    if (Utils.isNetworkConnected(context)) {
                        return Response.error(new ServerError());
                    }
                    return Response.error(new VolleyError(e));
                }
            }
        } catch (Exception e){
            // Other failures are only logged, so the request still succeeds with whatever text was
            // collected, possibly empty.
            WooplrLogger.d(e);
        }

        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(stringBuilder.toString(), entry);
    }

    @Override
    protected void deliverResponse(Object o) {
        try {
            listener.onResponse(o);
        } catch (Exception e) {
            WooplrLogger.d(e);
            Utils.logFailureEventToCrashlytics(e, "Failure in parsing response", getUrl());
        }

    }

    /**
     * Signs once and returns the cached result afterwards; super.getUrl() is the unsigned base.
     * For base /items with q=shoes, the result is /items? followed by q=shoes and the oauth_
     * signature fields, all form-url-encoded.
     */
    @Override
    public String getUrl() {
        if (Utils.isEmpty(signedUrl) == true) {
            if (oauthRequest == null) {
                buildOAuthRequest();
            }
            signedUrl = String.format(Locale.ENGLISH, "%s%s%s", super.getUrl(), "?",
                    oauthRequest.getQueryStringParams().asFormUrlEncodedString());
        }
        return signedUrl;
    }

    /**
     * Adds every parameter as a query-string parameter, then signs with the stored token. Scribe's
     * QueryString signature type writes the oauth_ fields into the same parameter list that getUrl
     * serialises. Any exception here is only logged.
     */
    private void buildOAuthRequest() {
        try {
            oauthRequest = new OAuthRequest(getHttpVerb(), super.getUrl());
            if (duplicateKeysInParams) {
                for (Parameter parameter : getParamsList()) {
                    StringUtils.startsWithIgnoreCase(parameter.getKey(), "oauth_");
                    oauthRequest.addQuerystringParameter(parameter.getKey(), parameter.getValue());
                }
            } else {
                for (Map.Entry<String, String> entry : getParams().entrySet()) {
                    StringUtils.startsWithIgnoreCase(entry.getKey(), "oauth_");
                    oauthRequest.addQuerystringParameter(entry.getKey(), entry.getValue());
                }
            }

            // If the preferences hold no token or secret, they become empty strings and the
            // request is still signed with them.
            Token requestToken = new Token(
                    preferencesHelper.getPreferences().getString("oauth_token_key", ""),
                    preferencesHelper.getPreferences().getString("oauth_token_secret", ""));
            if(TextUtils.equals(requestToken.getToken(), "")) {
            }
            OAuthService oauthService = new ServiceBuilder()
                    .provider(WooplrApi.class)
                    .apiKey(OauthKeys.APP_API_KEY.getAuthParams())
                    .apiSecret(OauthKeys.APP_API_SECRET.getAuthParams())
                    .signatureType(SignatureType.QueryString)
                    .build();
            // Signing adds a fresh nonce and timestamp, so each build gives a different signature;
            // the caching in getUrl keeps one signature per request.
            oauthService.signRequest(requestToken, oauthRequest);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Volley methods other than these four, such as HEAD or PATCH, are signed as GET.
     */
    private Verb getHttpVerb() {
        switch (getMethod()) {
            case Method.GET:
                return Verb.GET;
            case Method.POST:
                return Verb.POST;
            case Method.PUT:
                return Verb.PUT;
            case Method.DELETE:
                return Verb.DELETE;
            default:
                return Verb.GET;
        }
    }

    /**
     * Signs an empty POST to url and returns only its oauth_ query string, or null when no token
     * is stored or signing throws. The signature covers only the POST verb, the URL and the oauth_
     * fields themselves.
     */
    public static String getOauthParams(SharedPreferencesHelper preferencesHelper, String url) {
        try {
            OAuthRequest oauthRequest = new OAuthRequest(Verb.POST, url);
            Token requestToken = new Token(
                    preferencesHelper.getPreferences().getString("oauth_token_key", ""),
                    preferencesHelper.getPreferences().getString("oauth_token_secret", ""));
            if (TextUtils.equals(requestToken.getToken(), "")) {
                return null;
            }
            OAuthService oauthService = new ServiceBuilder()
                    .provider(WooplrApi.class)
                    .apiKey(OauthKeys.APP_API_KEY.getAuthParams())
                    .apiSecret(OauthKeys.APP_API_SECRET.getAuthParams())
                    .signatureType(SignatureType.QueryString)
                    .build();
            oauthService.signRequest(requestToken, oauthRequest);

            return oauthRequest.getQueryStringParams().asFormUrlEncodedString();
        } catch (Exception e) {
            WooplrLogger.d(e);
            return null;
        }
    }
}

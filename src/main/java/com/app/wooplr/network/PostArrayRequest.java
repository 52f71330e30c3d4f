/*
 * Sends a Volley JSON array request whose URL carries an OAuth 1.0 signature made with Scribe. The
 * array's string form is handed to the parent as the body. On the first getUrl call,
 * signOAuthRequest builds a Scribe OAuthRequest from the verb, the base URL and the stored
 * parameters. It signs that request with the app key, the app secret and the user token from
 * shared preferences, and the resulting URL is cached. Parameters must therefore be added before
 * Volley first asks for the URL.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.SignatureType;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class PostArrayRequest<T> extends WooplrArrayRequest<T> {
    /**
     * Stays null until the first getUrl call builds and signs it.
     */
    private volatile OAuthRequest oauthRequest = null;
    /**
     * Final signed URL. Once it is set, getUrl returns it unchanged, so parameters added later
     * never reach the URL.
     */
    private String cachedUrl = "";
    private Response.Listener<T> listener;
    private SharedPreferencesHelper preferencesHelper;
    /**
     * Insertion order is kept, so the signed query string lists parameters in the order they were
     * added.
     */
    private Map<String, String> parameters = new LinkedHashMap<>();

    public PostArrayRequest(Context context, int method, String url, JSONArray jsonRequest,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // jsonRequest must be non-null, because its string form becomes the request body.
        super(context, method, url, jsonRequest.toString(), listener, errorListener);
        this.listener = listener;
        preferencesHelper = SharedPreferencesHelper.getInstance(context);
        oauthRequest = null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    protected void deliverResponse(T response) {
        // Exceptions thrown by the listener are logged rather than propagated out of delivery.
        try {
            listener.onResponse(response);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    public void addParameter(String name, String value) {
        try {
            // Null or empty values are skipped, and the first value for a name wins: calling
            // addParameter("page", "2") after addParameter("page", "1") leaves "1".
            if (value != null && value.length() > 0
                    && this.parameters.containsKey(name) == false) {
                this.parameters.put(name, value);
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    @Override
    public String getUrl() {
        if (Utils.isEmpty(cachedUrl)) {
            if (oauthRequest == null) {
                signOAuthRequest();
            }
            // The result is the parent's URL, then "?", then every query parameter of the signed
            // request, form-encoded. With QueryString signing this includes the oauth_* values
            // next to the added parameters.
            cachedUrl = String.format(Locale.ENGLISH, "%s%s%s",
                    super.getUrl(), "?", oauthRequest.getQueryStringParams().asFormUrlEncodedString());
        }
        return cachedUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        return parameters;
    }

    private void signOAuthRequest() {

        try {
            // Reads the parent's unsigned URL; calling this class's getUrl here would recurse back
            // into signing.
            oauthRequest = new OAuthRequest(getHttpVerb(), super.getUrl());
            for (Map.Entry<String, String> mapEntry : getParams().entrySet()) {
                if (StringUtils.startsWithIgnoreCase(mapEntry.getKey(), "oauth_")) {
                }
                oauthRequest.addQuerystringParameter(mapEntry.getKey(), mapEntry.getValue());
            }

            // The user's OAuth token and secret come from shared preferences, so they are read
            // once per request, at signing time.
            Token token = new Token(
                    preferencesHelper.getPreferences()
                            .getString("oauth_token_key",
                                    ""), preferencesHelper.getPreferences()
                    .getString("oauth_token_secret", ""));

            if (TextUtils.equals(token.getToken(), "")) {

            }
            // The QueryString signature type makes Scribe add the oauth_* values as query
            // parameters, which getUrl then copies into the final URL.
            new ServiceBuilder().provider(WooplrApi.class)
                    .apiKey(OauthKeys.APP_API_KEY.getAuthParams())
                    .apiSecret(OauthKeys.APP_API_SECRET.getAuthParams())
                    .signatureType(SignatureType.QueryString)
                    .build().
                    signRequest(token, oauthRequest);
        } catch (Exception ex) {
            // Signing failures are only logged and not rethrown.
            WooplrLogger.d(ex);
        }
    }

    private Verb getHttpVerb() {
        // Volley methods other than these four, such as PATCH, are signed as GET.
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
}

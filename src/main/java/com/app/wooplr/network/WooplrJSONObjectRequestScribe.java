/*
 * Sends a Volley request whose URL carries Scribe OAuth 1.0a fields, and parses the response
 * (unzipped when gzip) from JSON into responseClass with WooplrJSONParser. The first getUrl call
 * signs the caller's parameters and copies the resulting oauth_ fields into the same map. Every
 * call then rebuilds the query string from that map. The map is the caller's own object, kept by
 * reference, so it must be mutable and it gains the oauth_ entries.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.app.wooplr.Global;
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class WooplrJSONObjectRequestScribe<T> extends Request<T> {

    /**
     * Target type for WooplrJSONParser; the listener receives an instance of it.
     */
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private Context context;
    /**
     * Shared with the caller, and changed both by addParameter and by the first getUrl call.
     */
    private final Map<String, String> parameters;
    /**
     * Null until the first getUrl call, its only builder, so signing happens once per request.
     */
    private OAuthRequest oauthRequest;
    private SharedPreferencesHelper preferencesHelper;

    public WooplrJSONObjectRequestScribe(Context context, int method, String url, Class<T> responseClass,
                                         Map<String, String> parameters, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.responseClass = responseClass;
        this.parameters = parameters;
        this.listener = listener;
        preferencesHelper = Global.getInstance().getSharedPreferenceHelper(context);
    }

    /**
     * Sends a smaller fixed set than WooplrRequest: no network type, language or analytics fields.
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
        header.put("aaid", Global.getInstance().getAndroidAdId());
        header.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.93 Safari/537.36");
        return header;
    }

    @Override
    protected Map<String, String> getParams() {
        return parameters;
    }

    /**
     * Volley's default body form-encodes getParams, which after the first getUrl call also
     * includes the oauth_ entries.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    /**
     * Overwrites any existing value. Parameters added after the first getUrl call appear in the
     * URL but are not covered by the signature.
     */
    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    @Override
    protected void deliverResponse(T response) {
        // Exceptions from the listener are not caught here.
        listener.onResponse(response);
    }

    /**
     * Any failure, including JSON that does not fit responseClass, is returned as a ParseError
     * carrying the cause, apart from the gzip and charset cases handled inside.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            StringBuilder stringBuilder = new StringBuilder();

            Utils.logNetStat(response, getUrl());

            if (response.headers.containsKey("Content-Encoding")
                    && TextUtils.equals(response.headers.get("Content-Encoding"), "gzip")) {
                try {
                    readGzipResponse(response, stringBuilder);
                } catch (IOException e) {
                    return Response.error(new ParseError());
                }
            } else {
                try {
                    stringBuilder.append(
                            new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
                } catch (UnsupportedEncodingException e) {
                    // Online, an unsupported charset is reported as a ServerError; offline, as a
                    // VolleyError wrapping the exception.
                    if (Utils.isNetworkConnected(context)) {
                        return Response.error(new ServerError());
                    }
                    return Response.error(new VolleyError(e));
                }
            }

            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            T parsedObject = WooplrJSONParser.getInstance().fromJSON(stringBuilder.toString(), responseClass);
            return Response.success(parsedObject, entry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Appends each decompressed line with its line break removed, so lines "{" and "}" join as
     * "{}".
     */
    private void readGzipResponse(NetworkResponse response,
                                  StringBuilder stringBuilder) throws IOException {
        final GZIPInputStream gzipInputStream;
        gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
        final InputStreamReader reader = new InputStreamReader(gzipInputStream);
        final BufferedReader in = new BufferedReader(reader);

        String read;
        while ((read = in.readLine()) != null) {
            stringBuilder.append(read);
        }

        reader.close();
        in.close();
        gzipInputStream.close();
    }

    /**
     * On the first call, signing runs and the oauth_ parameters are merged into parameters. Each
     * call then returns the base URL plus buildQueryString, so later parameter changes show up in
     * the URL without re-signing.
     */
    @Override
    public String getUrl() {
        if (oauthRequest == null) {
            buildOAuthRequest();
            Map<String, String> oauthParams = oauthRequest.getOauthParameters();
            for (Map.Entry<String, String> entry : oauthParams.entrySet()) {
                addParameter(entry.getKey(), entry.getValue());
            }
        }
        return super.getUrl() + buildQueryString();
    }

    /**
     * Nothing here catches exceptions, so a signing failure propagates out of getUrl.
     */
    private void buildOAuthRequest() {
        // No signature type is set, so Scribe uses its default header mode and keeps the oauth_
        // fields in getOauthParameters; that is why getUrl copies them into the query string
        // itself.
        oauthRequest = new OAuthRequest(getHttpVerb(), super.getUrl());
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            oauthRequest.addQuerystringParameter(entry.getKey(), entry.getValue());
        }

        // A missing token or secret becomes an empty string, and the request is still signed.
        Token requestToken = new Token(
                preferencesHelper.getPreferences().getString("oauth_token_key", ""),
                preferencesHelper.getPreferences().getString("oauth_token_secret", ""));
        if(TextUtils.equals(requestToken.getToken(), "")) {
        }

        OAuthService oauthService = new ServiceBuilder()
                .provider(WooplrApi.class)
                .apiKey(OauthKeys.APP_API_KEY.getAuthParams())
                .apiSecret(OauthKeys.APP_API_SECRET.getAuthParams()).build();
        oauthService.signRequest(requestToken, oauthRequest);
    }

    /**
     * Methods other than these four are signed as GET.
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
     * Starts with "?" and prefixes every pair with "&", so q=shoes then page=2 gives
     * "?&q=shoes&page=2", and an empty map gives "?". Uri.encode percent-encodes each key and
     * value.
     */
    private String buildQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder("?");
        for (String key : parameters.keySet()) {
            queryStringBuilder.append(String.format("&%s=%s", Uri.encode(key), Uri.encode(parameters.get(key))));
        }
        return queryStringBuilder.toString();
    }
}

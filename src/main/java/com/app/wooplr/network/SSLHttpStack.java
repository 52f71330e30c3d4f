/*
 * Adapts Volley's HttpStack interface to an SslHttpClient. For each request it builds an Apache
 * GET or POST, copies headers onto it, and runs it on the client. POST bodies are sent as JSON and
 * are filled only for ScribeJSONObjectRequest, through its getEntityBody.
 */
package com.app.wooplr.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class SSLHttpStack implements HttpStack {
    private SslHttpClient httpClient;

    public SSLHttpStack(SslHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        final HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        // Request headers are set after the additional ones, and setHeader replaces, so a key
        // present in both takes the request's value.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        return httpClient.execute(httpRequest);
    }

    @SuppressWarnings("deprecation")
    private static HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError, UnsupportedEncodingException {
        HttpUriRequest httpUriRequest = null;
        // Only GET and POST are supported; any other method fails with IllegalStateException
        // before anything is sent.
        switch (request.getMethod()) {
            case Request.Method.GET:
                httpUriRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.POST:
                HttpPost httpPost = new HttpPost(request.getUrl());
                StringEntity entity;
                // If the body cannot be built, for example because extractEntityBody returned null
                // for another request type, the catch sends an empty entity instead.
                try {
                    entity = new StringEntity(extractEntityBody(request), "UTF-8");
                } catch (Exception ex) {
                    entity = new StringEntity("");
                }
                // The content type is always JSON, whatever the request's own getBodyContentType
                // says.
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(entity);
                httpUriRequest = httpPost;
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpUriRequest;
    }

    private static String extractEntityBody(Request<?> request) {

        // Only this request type exposes its JSON body here; every other type yields null.
        if (request != null && request instanceof ScribeJSONObjectRequest) {
            return ((ScribeJSONObjectRequest) request).getEntityBody();
        }
        return null;
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (final String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }
}

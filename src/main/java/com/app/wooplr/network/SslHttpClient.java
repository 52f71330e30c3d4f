/*
 * Creates one HttpClient when the object is built and reuses it for every execute call, so all
 * requests sent through the same SslHttpClient share its connection pool. execute passes the
 * request straight on and lets IOException reach the caller.
 */
package com.app.wooplr.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;

/**
 * Apache HttpClient whose HTTPS connections use the platform's default TLS context and trusted
 * certificates. SSLHttpStack sends Volley requests through it.
 */
public class SslHttpClient {

    private final HttpClient httpClient = HttpClientBuilder.create()
            .setSSLSocketFactory(new SSLConnectionSocketFactory(SSLContexts.createSystemDefault()))
            .build();

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}

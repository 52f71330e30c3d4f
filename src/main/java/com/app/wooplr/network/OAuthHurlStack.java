/*
 * A Volley HurlStack that signs each request URL with the given Signpost OAuthConsumer just before
 * the connection is opened. While the consumer holds no token, each connection first loads the
 * token and secret that ApiUtils.saveAccessTokenToPreferences stored, with empty strings as the
 * defaults.
 */
package com.app.wooplr.network;

import com.android.volley.toolbox.HurlStack;
import com.app.wooplr.Global;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

public class OAuthHurlStack  extends HurlStack {

    private final OAuthConsumer consumer;

    public OAuthHurlStack(OAuthConsumer consumer) {

        this.consumer = consumer;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Once a non-empty token is loaded, the preferences are no longer read.
        if(Utils.isEmpty(consumer.getToken())) {
            SharedPreferencesHelper mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(Global.getInstance().getAppContext());
            consumer.setTokenWithSecret(mSharedPreferencesHelper.getPreferences().getString("oauth_token_key", ""),
                    mSharedPreferencesHelper.getPreferences().getString("oauth_token_secret", ""));
        }
        String signedUrl = null;
        try {
            signedUrl = consumer.sign(url.toString());
        } catch (OAuthMessageSignerException |
                OAuthExpectationFailedException |
                OAuthCommunicationException e) {
            e.printStackTrace();
        }
        // If signing throws, the request goes out on the original, unsigned URL.
        if(signedUrl == null) {
            return super.createConnection(url);
        }
        return super.createConnection(new URL(signedUrl));
    }
}

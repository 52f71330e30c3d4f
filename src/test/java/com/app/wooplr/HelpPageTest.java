/*
 * Opens the Help tab, reads from the shadow the URL the WebView was last told to load, and then
 * requests that URL over plain HttpURLConnection against the stub server. The redirect hop and the
 * final page are checked separately, so a wrong token or language fails at the step where it goes
 * wrong.
 */
package com.app.wooplr;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Help tab loads the server's help page through the universal redirect, signed for
 * the user. Robolectric's WebView fetches nothing, so the test follows the loaded URL itself, as
 * the web view would.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void helpTabLoadsTheHelpPageThroughTheUniversalRedirect() throws IOException {
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.llTabHelp).performClick();
        AppRunner.settle(home);

        String url = shadowOf(MeTabTest.webView(home)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "universal-redirect?url=/help&"));
        // The token in the query is how the server identifies the user.
        assertTrue(url, url.contains("oauth_token="));

        HttpURLConnection redirect = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so that the 302 and its Location header can be inspected
        // instead of being followed silently.
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        // The server knows the user by the token and sends the page on in the user's language
        String page = redirect.getHeaderField("Location");
        assertEquals(server.baseUrl() + "help?app=true&lan=en&ljs=true", page);
        HttpURLConnection help = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, help.getResponseCode());
        // try-with-resources closes the stream, and the body is decoded as UTF-8.
        try (InputStream in = help.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>help</h1>"));
        }
    }
}

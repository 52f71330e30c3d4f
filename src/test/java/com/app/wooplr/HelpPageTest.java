/*
 * Robolectric tests of the Help tab's web view against a stub shop server. The first test signs
 * in, opens the tab and reads the URL the web view loaded. Because Robolectric's WebView fetches
 * nothing, the test then makes the HTTP requests itself: first the redirect, then the page it
 * points to. The second test drives the web view's client, its JavaScript bridge and its chrome
 * client through Robolectric shadows. It checks that the bridge acts only for the server's own
 * pages, and that one picked picture is passed back to the page.
 */
package com.app.wooplr;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.wooplr.activities.SearchActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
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

        // MeTabTest.webView finds the web view inside the home activity.
        String url = shadowOf(MeTabTest.webView(home)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "universal-redirect?url=/help&"));
        // The loaded URL must carry an oauth_token parameter so the server can tell who the user
        // is.
        assertTrue(url, url.contains("oauth_token="));

        HttpURLConnection redirect = (HttpURLConnection) new URL(url).openConnection();
        // Following redirects is turned off so that the 302 status and its Location header can be
        // checked directly.
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        // The server knows the user by the token and sends the page on in the user's language
        String page = redirect.getHeaderField("Location");
        // The target is an exact URL whose app, lan and ljs parameters are fixed by the server.
        assertEquals(server.baseUrl() + "help?app=true&lan=en&ljs=true", page);
        HttpURLConnection help = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, help.getResponseCode());
        try (InputStream in = help.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>help</h1>"));
        }
    }

    /** The page's web bridge answers the app's own pages only; one picture picked for the page reaches it. */
    @Test
    public void bridgeAnswersOnlyTheAppsOwnPagesAndOnePickedPictureReachesThePage() throws ReflectiveOperationException {
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.llTabHelp).performClick();
        AppRunner.settle(home);
        WebView web = MeTabTest.webView(home);
        WebViewClient client = shadowOf(web).getWebViewClient();
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewInterface");

        // With a page from another host loaded, openSearch does nothing, and home stays on top.
        client.onPageStarted(web, "https://elsewhere.example/help", null);
        bridge.getClass().getMethod("openSearch").invoke(bridge);
        assertEquals(home, AppRunner.settle(home));
        // Once a page from the server's base URL has started, the same bridge call opens the
        // search screen.
        client.onPageStarted(web, server.baseUrl() + "help?app=true&lan=en&ljs=true", null);
        bridge.getClass().getMethod("openSearch").invoke(bridge);
        assertEquals(SearchActivityV2.class, AppRunner.settle(home).getClass());

        // Both permissions are granted first; after that the chooser intent must be the next
        // activity started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        List<Uri[]> received = new ArrayList<>();
        // received::add collects every Uri array that the chooser callback hands back to the page.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Intent picked = new Intent().setData(picture);
        picked.setClipData(ClipData.newRawUri(null, picture));
        // The result carries the picture both as data and as clip data, and the page gets exactly
        // one array holding it.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{picture}, received.get(0));
    }
}

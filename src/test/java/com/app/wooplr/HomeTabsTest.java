/*
 * Signs in, checks the tab bar's labels, then clicks Earnings, Me, Help and Feed in turn, settling
 * after each. Every screen is checked both for its own markers and for the absence of the previous
 * screen's, so a tab whose content fails to swap out is caught. The test ends by checking the
 * first-open time that home sent to the server.
 */
package com.app.wooplr;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.fragments.FeedWebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell, its tabs from the header JSON, and switching between them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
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
    public void homeShowsTheHeaderTabsAndEachTabShowsItsScreen() {
        // Captured before sign-in, so the first-open time stored on the server can be no earlier
        // than this.
        long signInTime = System.currentTimeMillis();
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());

        // The tab bar: the campaign tab is named by the server's header JSON ("Festive").
        List<String> feed = AppRunner.texts(home);
        assertTrue(feed.toString(), feed.containsAll(List.of("Feed", "Earnings", "Festive", "Help", "Me")));
        assertTrue(feed.toString(), feed.contains(home.getString(R.string.lbl_all_categories)));

        home.findViewById(R.id.llTabEarnings).performClick();
        AppRunner.settle(home);
        List<String> earnings = AppRunner.texts(home);
        assertTrue(earnings.toString(), earnings.contains("My Earnings") && earnings.contains("SILVER"));
        // The all-categories label belongs to the feed, so its absence shows the feed content is
        // no longer on screen.
        assertFalse(earnings.toString(), earnings.contains(home.getString(R.string.lbl_all_categories)));

        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        List<String> me = AppRunner.texts(home);
        assertTrue(me.toString(), me.contains("Asha Rao's Store") && me.contains("Edit profile"));
        assertFalse(me.toString(), me.contains("My Earnings"));

        home.findViewById(R.id.llTabHelp).performClick();
        AppRunner.settle(home);
        // Help is a web view, so it is checked by its last loaded URL rather than by texts; its
        // fragment is found by the tag "Help".
        WebView help = ((FeedWebViewFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Help")).getWebView();
        assertNotNull(help);
        String helpUrl = shadowOf(help).getLastLoadedUrl();
        assertTrue(helpUrl, helpUrl.startsWith(server.baseUrl() + "universal-redirect?url=/help&"));
        assertFalse(AppRunner.texts(home).contains("Asha Rao's Store"));

        home.findViewById(R.id.llTabFeed).performClick();
        AppRunner.settle(home);
        assertTrue(AppRunner.texts(home).contains(home.getString(R.string.lbl_all_categories)));

        // On its first open, home records the app's first-open time on the server.
        Object firstOpen = server.profileOf("5001").get("appFirstOpenTimestamp");
        // The instanceof check also rules out null, and a value stored as an Integer would fail
        // here.
        assertTrue(String.valueOf(firstOpen), firstOpen instanceof Long && (Long) firstOpen >= signInTime);
    }
}

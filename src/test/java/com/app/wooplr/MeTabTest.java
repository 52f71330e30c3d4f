/*
 * Checks the Me tab's store card, the "view my store" link, copying the store link, and the list
 * of options the app builds from the server's header data, against a stub server started fresh
 * around each test. The static helpers are shared with other tests. openMe switches tabs.
 * optionIds, meOption and rowTagged walk the recycler by adapter position, scrolling each position
 * into view and idling the main looper so its view holder exists. webView finds the first visible
 * WebView in an activity's window. An option row is recognised by the MeTabOption stored as its
 * view tag.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.WebViewActivity;
import com.app.wooplr.models.headers.MeTabOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, its options from the header's meTab, "view my store" and copying the store link. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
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
    public void meTabShowsTheStoreAndOptionsOpensTheStoreAndCopiesItsLink() throws IOException {
        Activity home = AppRunner.signIn(server, "9876500001");
        openMe(home);
        assertTrue(AppRunner.texts(home).toString(), AppRunner.texts(home).containsAll(Arrays.asList(
                "Asha Rao's Store", "ashastore.shop.example")));
        AppRunner.shown(home, R.id.rlViewStoreButton).performClick();
        Activity store = AppRunner.settle(home);
        assertEquals(WebViewActivity.class, store.getClass());
        String url = shadowOf(webView(store)).getLastLoadedUrl();
        // The store opens through the server's universal-redirect endpoint, with the session token
        // passed as an oauth_token query parameter and an empty url value.
        assertTrue(url, url.startsWith(server.baseUrl() + "universal-redirect?url=&"));
        assertTrue(url, url.contains("oauth_token="));
        // The web view follows the redirect to the store's page (Robolectric's web view fetches nothing)
        HttpURLConnection redirect = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off so the 302 itself is observed; the Location is then opened
        // separately and must answer 200, showing the redirect ends on a real page.
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        assertEquals(200, ((HttpURLConnection) new URL(redirect.getHeaderField("Location")).openConnection()).getResponseCode());

        AppRunner.shown(home, R.id.tvSubDomain).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://ashastore.shop.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Store link copied", ShadowToast.getTextOfLatestToast());

        // The header's options, with language, store settings, WhatsApp and my activity put in by the app
        assertEquals(Arrays.asList("editProfile", "language", "storeSettings", "whatsappSettings", "myActivity",
                "notificationSettings", "payoutMethod", "storeOrders", "createPromo", "createCollection", "logout"),
                optionIds(home));
    }

    /** An option that needs a newer app (version code above 1100) is left out; one that needs 1100 stays. */
    @Test
    public void optionsForNewerAppVersionsAreLeftOut() {
        // The header data is read when the server starts, so the server is stopped and started
        // again with edited data that the stubserver.data property points to.
        server.stop();
        // payoutMethod gains a versionCodeAndroid of 1100 and storeOrders one of 1101, so the
        // first must be kept and the second dropped; each replace matches the exact closing text
        // of an entry, and if it finds nothing the data stays as it was.
        System.setProperty("stubserver.data", UpdatePromptTest.dataWith("headers.json", json -> json
                .replace("\"url\": \"/web/payout-method\"}", "\"url\": \"/web/payout-method\", \"versionCodeAndroid\": 1100}")
                .replace("\"url\": \"/web/store-orders\"}", "\"url\": \"/web/store-orders\", \"versionCodeAndroid\": 1101}")).toString());
        try {
            server = AppRunner.startServer();
        } finally {
            // Cleared in finally so the edited data never reaches servers started by later tests,
            // even when this start fails.
            System.clearProperty("stubserver.data");
        }
        Activity home = AppRunner.signIn(server, "9876500001");
        openMe(home);
        List<String> ids = optionIds(home);
        assertTrue(ids.toString(), ids.contains("payoutMethod"));
        assertFalse(ids.toString(), ids.contains("storeOrders"));
        // createPromo follows storeOrders in the list, so this checks that dropping one option
        // leaves the later ones in place.
        assertTrue(ids.toString(), ids.contains("createPromo"));
    }

    /** Opens the home screen's Me tab. */
    static void openMe(Activity home) {
        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
    }

    /** The ids of the Me tab's option rows, in order. */
    static List<String> optionIds(Activity home) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = (RecyclerView) AppRunner.shown(home, R.id.rvMeTab);
        // Walking by adapter position rather than by attached children reaches rows that start off
        // screen; rows whose tag is not a MeTabOption are skipped.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row != null && row.getTag() instanceof MeTabOption) {
                ids.add(((MeTabOption) row.getTag()).getId());
            }
        }
        return ids;
    }

    /** The row of the Me tab's option with that id, scrolled into view. */
    static View meOption(Activity home, String id) {
        RecyclerView list = (RecyclerView) AppRunner.shown(home, R.id.rvMeTab);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            // The first row with the id wins; an id not in the list fails the test with an
            // AssertionError instead of returning null.
            if (row != null && row.getTag() instanceof MeTabOption && id.equals(((MeTabOption) row.getTag()).getId())) {
                return row;
            }
        }
        throw new AssertionError("no Me option " + id);
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout; idling the main looper runs it so
        // findViewHolderForAdapterPosition can find the holder, and a position still not bound
        // yields null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row of a recycler list whose tag passes the test, scrolled into view. */
    static View rowTagged(RecyclerView list, java.util.function.Predicate<Object> tag) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            // The predicate receives the raw tag, which may be null or of any type, so it must
            // check the type itself.
            if (row != null && tag.test(row.getTag())) {
                return row;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The web view on the activity's screen. */
    static WebView webView(Activity activity) {
        // Searching from the decor view covers the whole window, not just the content layout.
        WebView found = find(activity.getWindow().getDecorView());
        if (found == null) {
            throw new AssertionError("no web view on " + activity);
        }
        return found;
    }

    private static WebView find(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, so a WebView inside a hidden
        // container is skipped; the first visible one in depth-first child order is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

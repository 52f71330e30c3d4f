/*
 * Robolectric test that signs in, scrolls the feed to a collection and opens it, checking its
 * title, description and products. It then adds the collection to the store through the first-time
 * store popup. The test checks the server's record, the button label and the toast. Finally it
 * opens the added collection's store page in the web view and checks the URL.
 */
package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.NewUserStorePopupActivity;
import com.app.wooplr.activities.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a collection with its products and add it to my store. */
@RunWith(RobolectricTestRunner.class)
public class CollectionAddToStoreTest {
    private ShopServer server;

    @Before
    public void startServer() {
        // A new server for each test, so the store starts with no collections.
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedCollectionShowsItsProductsAndIsAddedToTheStore() {
        Activity home = AppRunner.signIn(server, "9876500001");
        // Scrolls the feed to position 4 so that the Festive Kurtis card is laid out before the
        // tap.
        UiTaps.scrollTo(home, R.id.rvFeed, 4);
        UiTaps.tap(home, "Festive Kurtis");
        Activity detail = AppRunner.settle(home);
        assertEquals(CollectionDetailActivity.class, detail.getClass());

        // Texts are gathered by UiTaps.scrollThrough over the detail list, so rows beyond the
        // first screen count as well.
        List<String> shown = UiTaps.scrollThrough(detail, R.id.rvCollectionDetailFragment);
        assertTrue(shown.toString(), shown.containsAll(List.of("Festive Kurtis", "Bright kurtis for the festive season.",
                "Blue Cotton Kurti", "Red Anarkali Kurti")));

        // The first add shows the store popup; its action adds the collection.
        UiTaps.tap(detail, detail.getString(R.string.add_menu_add));
        Activity popup = AppRunner.settle(detail);
        assertEquals(NewUserStorePopupActivity.class, popup.getClass());
        AppRunner.shown(popup, R.id.screenAction).performClick();
        // The popup's action finishes it synchronously, before the result is passed on.
        assertTrue(popup.isFinishing());
        // The result is delivered by hand. The request detail made is taken, and the popup's
        // result code and intent are fed to detail as the activity result.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(request.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        AppRunner.settle(detail);

        // The server's record for 5001 must list exactly collection 201, so a missing or duplicate
        // add fails here.
        assertEquals(List.of("201"), server.storeCollectionsOf("5001"));
        // After the add, the button's label must change to the added text.
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).contains(detail.getString(R.string.add_menu_added)));
        // The latest toast must carry the added-to-store message.
        assertEquals(detail.getString(R.string.lbl_collection_added_to_store), ShadowToast.getTextOfLatestToast());

        // "Added" opens the collection's page in the store: the store URL and the collection's web link
        UiTaps.tap(detail, detail.getString(R.string.add_menu_added));
        Activity page = AppRunner.settle(detail);
        assertEquals(WebViewActivity.class, page.getClass());
        String url = shadowOf(MeTabTest.webView(page)).getLastLoadedUrl();
        assertTrue(url, url.matches("https?://ashastore\\.[^/]+/collection/201(\\?.*)?"));
    }
}

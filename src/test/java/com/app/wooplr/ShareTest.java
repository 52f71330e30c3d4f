/*
 * Shares the first collection of the feed on WhatsApp the way a user does and checks both the
 * intent and the server's records. signInAllowingStorage grants the storage permissions before
 * sign-in. shareFirstFeedCollectionLinkOnWhatsapp then walks the share options, the store popup,
 * the link confirmation and the share screen, passing results back with UiTaps.returnResult.
 * holderView scrolls a RecyclerView until a row of the wanted holder type is laid out. The test
 * then reads the short link and the share activity the server recorded for account 5001.
 */
package com.app.wooplr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.LinkConfirmationDialogActivity;
import com.app.wooplr.activities.NewUserStorePopupActivity;
import com.app.wooplr.activities.ShareActionOptionsActivity;
import com.app.wooplr.activities.ShareActivityV2;
import com.app.wooplr.adapters.feed.FeedCollectionViewBaseVH;
import com.app.wooplr.adapters.share.ShareLinkVH;
import com.app.wooplr.fragments.FeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a collection from the feed: its short link from the server, handed to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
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
    public void collectionLinkFromTheFeedGoesToWhatsappWithTheServersShortLink() {
        // Both helpers are static, so other tests can reuse the same sign-in and share path.
        Intent whatsapp = shareFirstFeedCollectionLinkOnWhatsapp(server, signInAllowingStorage(server));

        // One share must create exactly one short link, keyed by its short code.
        Map<String, Map<String, Object>> links = server.shortLinksOf("5001");
        assertEquals(1, links.size());
        String key = links.keySet().iterator().next();
        assertEquals("COLLECTION", links.get(key).get("type"));
        String url = String.valueOf(links.get(key).get("url"));
        // The long URL ends with /collection/201, the id the recorded activity carries below.
        assertTrue(url, url.matches("https?://ashastore\\.[^/]+/collection/201"));

        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        String text = whatsapp.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the short link (the /s/ path with the key), not the long
        // collection URL.
        assertTrue(text, text.contains("/s/" + key + "?ref="));

        List<Map<String, Object>> activities = server.activitiesOf("5001");
        // The share is also recorded once as a SHARING activity on collection 201.
        assertEquals(1, activities.size());
        assertEquals("SHARING", activities.get(0).get("activity"));
        assertEquals("201", activities.get(0).get("activityId"));
    }

    /** Signs in account 5001, whose user has allowed the storage access every share option asks for. */
    static Activity signInAllowingStorage(ShopServer server) {
        // Granted before sign-in, so no share option stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRunner.signIn(server, "9876500001");
    }

    /**
     * From the home screen, from the first collection card of the feed shares its link on
     * WhatsApp the way the user does: the share button, the link option, the store popup and the
     * link confirmation, then WhatsApp in the link section of the share screen. Returns the intent
     * the app hands to WhatsApp.
     */
    static Intent shareFirstFeedCollectionLinkOnWhatsapp(ShopServer server, Activity home) {
        // The feed is found by its fragment tag "Feed" on the home screen.
        FeedFragment feed = (FeedFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Feed");
        holderView(feed.getRecyclerView(), FeedCollectionViewBaseVH.class, R.id.llShare).performClick();
        Activity options = AppRunner.settle(home);
        assertEquals(ShareActionOptionsActivity.class, options.getClass());

        options.findViewById(R.id.llShareLink).performClick();
        Activity popup = AppRunner.settle(options);
        assertEquals(NewUserStorePopupActivity.class, popup.getClass());
        popup.findViewById(R.id.screenAction).performClick();
        // The popup's result goes back to the share options screen, which then opens the link
        // confirmation.
        Activity confirm = UiTaps.returnResult(options, popup);
        assertEquals(LinkConfirmationDialogActivity.class, confirm.getClass());
        confirm.findViewById(R.id.dialog_confirm).performClick();
        Activity share = UiTaps.returnResult(options, confirm);
        assertEquals(ShareActivityV2.class, share.getClass());
        RecyclerView sections = share.findViewById(R.id.rvShare);
        holderView(sections, ShareLinkVH.class, R.id.llWhatsApp).performClick();
        // Read right after the tap, because the WhatsApp intent must be the next activity started.
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(whatsapp);
        // Settling lets the share screen finish its work before the caller checks the server.
        AppRunner.settle(share);
        return whatsapp;
    }

    /** Scrolls the list until a row of that holder type is laid out; returns its view of that id. */
    static View holderView(RecyclerView list, Class<?> holderType, int id) {
        // Rows exist only once they are laid out, so each position is scrolled to and the main
        // looper idled before its holder is looked up.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // The holder for a position can be null if that row is not laid out yet, so the type
            // check needs a non-null holder.
            if (holder != null && holderType.isInstance(holder)) {
                return holder.itemView.findViewById(id);
            }
        }
        // Reached only when no position holds that holder type.
        throw new AssertionError("no " + holderType.getSimpleName() + " in the list");
    }
}

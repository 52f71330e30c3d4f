/*
 * Follows a push from arrival to the system tray, the home bell count, the inbox screen and
 * finally the screen its deep link names, and checks that home pulls the store's notifications
 * from the server into the same inbox. Each test signs in against a freshly started stub server,
 * and pushes are delivered through PushNotificationTest.receive. The third test keeps the inbox
 * open while a second push arrives, to check that new rows go on top and that a tap still maps to
 * its own row's link.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.NotificationsActivity;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.database.NotificationDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push becomes a system notification that opens its deep link, and an unread inbox entry. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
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
    public void pushShowsNotificationInInboxAndItsTapOpensTheDeeplink() {
        Activity home = AppRunner.signIn(server, "9876500001");

        Map<String, String> data = new HashMap<>();
        data.put("notification_title", "Saree week");
        data.put("notification_body", "Silk sarees for your store, share them today.");
        data.put("deeplink", "wooplr://collection/202");
        data.put("notification_type", "COLLECTION");
        PushNotificationTest.receive(data);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Saree week", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // getSavedIntent reads back the intent inside the PendingIntent, so the tap can be
        // replayed later with AppRunner.start without going through the tray.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The tap goes to SplashActivity carrying the deeplink as an extra rather than straight to
        // the target screen; the final step checks that it still ends on the collection.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("wooplr://collection/202", tap.getStringExtra("deeplink"));

        // The bell shows 1 for the single unread push.
        assertEquals("1", String.valueOf(((android.widget.TextView) AppRunner.shown(home, R.id.tvBellCount)).getText()));
        home.findViewById(R.id.flNotificationIcon).performClick();
        Activity inbox = AppRunner.settle(home);
        assertEquals(NotificationsActivity.class, inbox.getClass());
        assertTrue(AppRunner.texts(inbox).contains("Saree week"));

        Activity opened = AppRunner.start(tap);
        assertEquals(CollectionDetailActivity.class, opened.getClass());
    }

    @Test
    public void homeSyncsTheStoresNotificationsFromTheServerIntoTheInbox() {
        AppRunner.useStoreHosts();
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.flNotificationIcon).performClick();
        // settle returns the inbox opened by the bell tap; its texts must hold the server's recent
        // notifications and leave out the old and the unsaved ones noted below.
        List<String> inbox = AppRunner.texts(AppRunner.settle(home));
        assertTrue(inbox.toString(), inbox.contains("Your store had 12 visits"));
        assertTrue(inbox.contains("New festive collection"));
        assertFalse(inbox.contains("Refer a friend")); // three days old: past the sync window
        assertFalse(inbox.contains("Flash sale ends soon")); // marked not to be saved
    }

    /** A push that arrives while the inbox is open goes on top; a tap on an older row opens that row's link. */
    @Test
    public void tapOnAnOlderRowAfterAPushReachesTheOpenInboxOpensThatRow() {
        Activity home = AppRunner.signIn(server, "9876500001");
        Map<String, String> older = new HashMap<>();
        older.put("notification_title", "Saree week");
        older.put("deeplink", "wooplr://collection/202");
        PushNotificationTest.receive(older);
        home.findViewById(R.id.flNotificationIcon).performClick();
        Activity inbox = AppRunner.settle(home);

        Map<String, String> newer = new HashMap<>();
        newer.put("notification_title", "Show your prices");
        newer.put("deeplink", "wooplr://storeSettings");
        PushNotificationTest.receive(newer);
        // The 300 ms settle gives the open inbox time to take in the new row.
        AppRunner.settle(inbox, 300);
        List<String> rows = AppRunner.texts(inbox);
        // indexOf returns -1 for a missing text, so this needs the newer row both present and
        // listed before the older one.
        assertTrue(rows.toString(), rows.indexOf("Show your prices") >= 0 && rows.indexOf("Show your prices") < rows.indexOf("Saree week"));

        // Tapping by text after the list changed under the open screen checks that the tap opens
        // the older row's collection link, not the newer row's storeSettings link.
        UiTaps.tap(inbox, "Saree week");
        assertEquals(CollectionDetailActivity.class, AppRunner.settle(inbox).getClass());
    }

}

/*
 * Feeds FCM data messages straight into the app's messaging service and checks which reach the
 * system notification tray and the local inbox database. A silent push must post nothing. A push
 * flagged should_not_save_locally must post a notification with no inbox row id and add no row.
 * Pushes with no run id must each keep their own notification and row rather than replacing one
 * another. A stub server runs around each test.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.NotificationsActivity;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.services.firebase.WooplrFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** The inbox's rules: a silent push shows nothing; a push marked not to be saved skips the inbox. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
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
    public void silentPushShowsNothingAndUnsavedPushSkipsTheInbox() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Building the service through Robolectric lets onMessageReceived be called directly with
        // a hand-built RemoteMessage, with no FCM connection.
        WooplrFirebaseMessagingService fcm = Robolectric.buildService(WooplrFirebaseMessagingService.class).create().get();

        Map<String, String> silent = new HashMap<>();
        silent.put("notification_title", "Quiet");
        silent.put("is_silent", "1");
        fcm.onMessageReceived(new RemoteMessage.Builder("1029384756@fcm.googleapis.com").setData(silent).build());
        // Idling the main looper lets any work the service posted there finish before the tray is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The tray stays empty for the silent message even though it carries a title.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Map<String, String> unsaved = new HashMap<>();
        unsaved.put("notification_title", "Flash sale");
        unsaved.put("deeplink", "wooplr://influencerHomeTab/earnings");
        unsaved.put("should_not_save_locally", "TRUE");
        fcm.onMessageReceived(new RemoteMessage.Builder("1029384756@fcm.googleapis.com").setData(unsaved).build());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("wooplr://influencerHomeTab/earnings", tap.getStringExtra("deeplink"));
        // A notification without an inbox row carries no notificationDBRowId in its tap intent,
        // and the inbox database count stays at 0.
        assertFalse(tap.hasExtra("notificationDBRowId"));
        assertEquals(0, new NotificationDBHelper(app).getTotalNotificationCount());
    }

    /** Pushes with no run id each get a notification and an inbox row of their own. */
    @Test
    public void pushesWithoutRunIdDoNotReplaceOneAnother() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // None of the three pushes carries a run id, and each has its own title, so one replacing
        // another would show as a count below 3 in the tray or the database.
        for (String title : new String[]{"New arrivals", "Price drop", "Order shipped"}) {
            Map<String, String> push = new HashMap<>();
            push.put("notification_title", title);
            PushNotificationTest.receive(push);
        }
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        assertEquals(3, new NotificationDBHelper(app).getTotalNotificationCount());
    }
}

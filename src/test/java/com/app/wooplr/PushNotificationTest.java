/*
 * Drives the app's push handling under Robolectric and reads the result from the shadowed
 * NotificationManager. The first test feeds a data map through the app's FCM messaging service,
 * checks the posted notification and the intent behind its tap, then resends the map marked
 * silent. The second test hands a carousel bundle straight to the client library's PushHandler,
 * then clicks the expanded view's arrow and its middle image. Each test gets a fresh server from
 * AppRunner in setup, which teardown stops, and the helpers at the end build payloads, inflate
 * views and write image files.
 */
package com.app.wooplr;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.services.firebase.WooplrFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nordalia.targetact.client.GcmActivityShower;
import com.nordalia.targetact.client.PushHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TargetAct pushes: a Nordalia push that FCM hands to the app's messaging service becomes the
 * notification it describes, a silent one none; a rich (carousel) push that the TargetAct client
 * renders shows its images, pages on its arrows and opens its target on an image tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Created again before every test and stopped after it, so no test sees another test's server
     * state.
     */
    private ShopServer server;
    private Application app;
    /**
     * Fetched once in setup so both tests and the helpers read the same shadowed manager.
     */
    private NotificationManager manager;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nordaliaPushFromFcmShowsItsNotificationAndASilentOneNone() throws Exception {
        Map<String, String> data = festivePush();
        receive(data);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification id follows the push's run id: run "4711" is posted as 4711, just as run
        // "88" in the carousel test is posted as 88.
        Notification notification = shadowOf(manager).getNotification(4711);
        assertEquals("Festive sale", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Kurtis from Rs 499 for your store", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The saved intent is the one wrapped in the content PendingIntent, so these checks cover
        // what a tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("wooplr://collection/202", tap.getStringExtra("deeplink"));
        // The open model is a JSON string extra that echoes the push's __trace_id, __run_id and
        // trig_id.
        JSONObject open = new JSONObject(tap.getStringExtra(WooplrFirebaseMessagingService.NORDALIA_PUSH_OPEN_REQ_MODEL));
        assertEquals("tr-77", open.getString("traceId"));
        assertEquals("4711", open.getString("runId"));
        assertEquals("festive", open.getString("trigId"));

        // The same map is changed and resent with a new run id, so a shown silent push would
        // become a second notification (4712) rather than replacing 4711; a count still at 1
        // proves nothing was posted.
        data.put("__run_id", "4712");
        data.put("is_silent", "1");
        receive(data);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void carouselPushShowsItsImagesPagesOnTheArrowAndOpensItsTarget() throws Exception {
        JSONArray images = new JSONArray();
        // The images differ only in width, since all are 8 pixels high, so the middle image's
        // width tells which of them is showing: 10 is the first, 20 the second.
        int[] widths = {10, 20, 30};
        for (int i = 0; i < widths.length; i++) {
            // Each URL is a file: URI of a local PNG, so loading the images needs no network.
            images.put(new JSONObject().put("url", png(widths[i]).toURI().toString()).put("title", "Look " + (i + 1)));
        }
        JSONObject info = new JSONObject()
                .put("title", "Three looks").put("msg", "Swipe for the festive collection")
                .put("activity", "wooplr://collection/202").put("typeofaction", "1")
                .put("icon", "").put("sicon", "").put("data", images);
        // The bundle goes to PushHandler directly, without the app's FCM service, so only the
        // library's carousel rendering is under test.
        Bundle push = new Bundle();
        push.putString("__nordalia", "true");
        push.putString("device", "android_fcm");
        push.putString("__trace_id", "tr-88");
        push.putString("__run_id", "88");
        push.putString("trig_id", "looks");
        push.putString("carousel_type", "carousel");
        push.putString("carouselInfo", info.toString());

        new PushHandler(app).handlePushPayload(push);

        Notification notification = shadowOf(manager).getNotification(88);
        assertNotNull(notification);
        assertEquals("Three looks", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Swipe for the festive collection", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The expanded layout is inflated from the notification's RemoteViews, so it shows the
        // state that was posted last.
        View big = expanded(notification);
        assertEquals(10, middleImageWidth(big));
        assertEquals("Look 1", text(big, com.nordalia.targetact.client.R.id.imagetitle));

        // The next arrow: the receiver shows the second image in the same notification
        big.findViewById(com.nordalia.targetact.client.R.id.imagenotiright).performClick();
        // Paging may finish off the main thread, so the loop idles the main looper, sleeps 50 ms
        // and re-reads notification 88 each round until the middle width is 20 or 10 seconds pass;
        // the assertion after it reports a timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (middleImageWidth(big = expanded(shadowOf(manager).getNotification(88))) != 20 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(20, middleImageWidth(big));
        assertEquals("Look 2", text(big, com.nordalia.targetact.client.R.id.imagetitle));
        // Still one notification: the second page replaces the first under the same id.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // A tap on the image opens the push's target and removes the notification
        big.findViewById(com.nordalia.targetact.client.R.id.imagenotimiddle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The image tap first starts GcmActivityShower; only once that activity is built and set
        // up does it start the ACTION_VIEW intent for the push's activity link.
        Intent shower = shadowOf(app).getNextStartedActivity();
        assertEquals(GcmActivityShower.class.getName(), shower.getComponent().getClassName());
        Robolectric.buildActivity(GcmActivityShower.class, shower).setup();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("wooplr://collection/202", target.getDataString());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** The data of a Nordalia push: trace tr-77, run 4711, trigger "festive". */
    static Map<String, String> festivePush() {
        Map<String, String> data = new HashMap<>();
        data.put("__nordalia", "true");
        data.put("__trace_id", "tr-77");
        data.put("__run_id", "4711");
        data.put("trig_id", "festive");
        data.put("title", "Festive sale");
        data.put("message", "Kurtis from Rs 499 for your store");
        data.put("activity", "wooplr://collection/202");
        return data;
    }

    /** FCM hands the push's data to the app's messaging service. */
    static void receive(Map<String, String> data) {
        // A new service built and created through Robolectric for each call, so its lifecycle
        // setup runs before onMessageReceived.
        WooplrFirebaseMessagingService fcm = Robolectric.buildService(WooplrFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("1029384756@fcm.googleapis.com").setData(data).build());
        // Idling the main looper runs any work the service posted there before the caller checks
        // the notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification's expanded view as the system draws it. */
    private View expanded(Notification notification) {
        // Inflated into a new FrameLayout each time, so a view from an earlier call never shows
        // later updates.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private static int middleImageWidth(View big) {
        ImageView middle = big.findViewById(com.nordalia.targetact.client.R.id.imagenotimiddle);
        // Works only while the middle image holds a BitmapDrawable, which is true once one of the
        // PNGs has loaded.
        return ((BitmapDrawable) middle.getDrawable()).getBitmap().getWidth();
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** A PNG file of that width, for a push image URL. */
    private static File png(int width) throws IOException {
        File file = File.createTempFile("push", ".png");
        // Removed when the JVM exits, so repeated runs leave no files behind.
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}

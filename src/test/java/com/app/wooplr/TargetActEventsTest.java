/*
 * Launches the app, receives a push, and opens it by starting the notification's saved content
 * intent, as a tap would. It then reads every call the stub server recorded for the TargetAct
 * client. Only calls on the "mev" path are events. Each event's data is a list: its first item is
 * the event name and its second a property map, flattened here to "name trace_id run_id". The
 * session event carries neither id, so it reads "started session null null" and must be the first
 * one sent.
 */
package com.app.wooplr;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TargetAct client tells its server of the session, and of a Nordalia push's receipt and open
 * with the push's trace and run ids. A class of its own: the client is one per process and keeps
 * the hosts of the first start, so it needs a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetActEventsTest {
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
    public void sessionAndAPushsReceiptAndOpenReachTargetAct() {
        AppRunner.launch();
        PushNotificationTest.receive(PushNotificationTest.festivePush());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 4711, the same value the expected events carry
        // as their run id.
        Notification notification = shadowOf(manager).getNotification(4711);
        // Starting the saved content intent is what produces the open event next to the receipt
        // event.
        AppRunner.start(shadowOf(notification.contentIntent).getSavedIntent());

        List<String> events = new ArrayList<>();
        for (Map<String, Object> sent : server.targetActSent()) {
            if (sent.get("path").equals("mev")) {
                List<?> event = (List<?>) sent.get("data");
                Map<?, ?> properties = (Map<?, ?>) event.get(1);
                // A missing property turns into "null" in the string, which is how the session
                // event is matched.
                events.add(event.get(0) + " " + properties.get("trace_id") + " " + properties.get("run_id"));
            }
        }
        assertEquals("started session null null", events.get(0));
        // The push events are checked with containsAll rather than by index, since other events
        // may fall between them; the list text is printed when the check fails.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("^push recved - festive tr-77 4711", "^push open - festive tr-77 4711")));
        // Nothing of it crashed the app (its push registration asks Firebase for the token)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}

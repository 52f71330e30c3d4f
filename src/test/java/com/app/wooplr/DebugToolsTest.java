/*
 * Robolectric test that starts one server whose Me tab also lists Debug tools, and a second server
 * with the plain data. It signs in against the first server and opens Debug tools. There it
 * switches to staging with the second server's address and taps restart. It then checks that the
 * app's URLs and requests have moved to the second server and that the landing screen shows.
 */
package com.app.wooplr;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.wooplr.activities.DebugToolsActivity;
import com.app.wooplr.activities.LandingActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.utils.DebugToolsImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Debug tools, offered by a server whose Me tab lists them, save another server URL,
 * log out and restart the app, which then talks to the new server.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    private ShopServer server;
    /**
     * Stays null until the second server starts, and stopServers skips it while it is still null.
     */
    private ShopServer next;

    @After
    public void stopServers() {
        server.stop();
        if (next != null) {
            next.stop();
        }
    }

    @Test
    public void savedServerUrlIsUsedAfterTheRestart() throws IOException {
        // Inserts a debugTools entry before logout in a copy of the headers data and passes its
        // location through stubserver.data, which the first server reads as it starts.
        System.setProperty("stubserver.data", UpdatePromptTest.dataWith("headers.json", json -> json.replace(
                "      {\"id\": \"logout\"",
                "      {\"id\": \"debugTools\", \"name\": \"Debug tools\", \"description\": \"Server URL\", \"icon\": \"icons/me-debug\"},\n"
                        + "      {\"id\": \"logout\"")).toString());
        try {
            server = AppRunner.startServer();
        } finally {
            // Cleared in finally so that only this server sees the changed data and the second
            // server and later tests do not.
            System.clearProperty("stubserver.data");
        }
        // The second server uses the data under stubs/server/data, which has no Debug tools entry.
        next = ShopServer.start(0, Paths.get("stubs/server/data"));

        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "debugTools").performClick();
        Activity debug = AppRunner.settle(home);
        assertEquals(DebugToolsActivity.class, debug.getClass());
        // The URL field shows the staging setting made by startServer, with the http scheme added
        // in front.
        assertEquals("http://127.0.0.1:" + server.getPort(), ((TextView) debug.findViewById(R.id.wooplr_url_to_use)).getText().toString());

        debug.findViewById(R.id.staging).performClick();
        // Choosing staging unchecks the default-URL box, so the typed address is the one that gets
        // saved.
        assertFalse(((CompoundButton) debug.findViewById(R.id.cb_use_default_url)).isChecked());
        ((TextView) debug.findViewById(R.id.wooplr_url_to_use)).setText("127.0.0.1:" + next.getPort());
        // The second server has had no request yet, so the count checked at the end shows the
        // restart changed servers.
        assertEquals(0, next.requestCount());
        debug.findViewById(R.id.tv_restart_app).performClick();
        // A 5 s quiet spell leaves room for the logout and the restart.
        Activity restarted = AppRunner.settle(debug, 5000);

        // Both the base URL and a derived endpoint now start with the second server's base URL.
        assertEquals(next.baseUrl(), DebugToolsImpl.getInstance().getBaseUrlToUse(true));
        assertEquals(next.baseUrl() + "rest/v2/settings-update", WooplrUrls.SETTINGS_UPDATE_URL.getUrl());
        assertTrue(debug.isFinishing());
        // Logged out and started again: the landing screen, built from the new server's replies
        assertEquals(LandingActivity.class, restarted.getClass());
        // More than one request shows the restarted app loaded its screens from the second server.
        assertTrue("requests to the new server: " + next.requestCount(), next.requestCount() > 1);
    }
}

/*
 * Checks that the server URL chosen on the debug screen persists across the restart that screen
 * triggers and that every app URL follows it. Setup resets DebugToolsImpl to production, so the
 * test first sees the default host. It then chooses staging, unticks the default URL, enters the
 * local server's host and port, and taps restart. newProcess then clears the cached preferences
 * and the singleton, so the reloaded setting can only come from disk.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.wooplr.activities.DebugToolsActivity;
import com.app.wooplr.activities.LandingActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.utils.DebugToolsImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The server URL setting: saved on the debug screen as its user saves it, it survives the restart
 * that screen makes (a new process, which reads the preferences from disk), and every URL the app
 * builds follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlSettingTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
        // Without this reset, a mode saved by an earlier test would break the default-URL
        // assertions below.
        DebugToolsImpl.getInstance().changeModeToProduction(); // as installed: the default server
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedUrlSurvivesTheRestartAndEveryUrlFollowsIt() throws Exception {
        assertEquals("https://www.shop.example/rest/v2/me", WooplrUrls.ME_URL.getUrl());
        String authority = "127.0.0.1:" + server.getPort();

        Activity debug = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), DebugToolsActivity.class));
        assertEquals("www.shop.example", ((TextView) debug.findViewById(R.id.wooplr_url_to_use)).getText().toString());
        ((RadioButton) debug.findViewById(R.id.staging)).performClick();
        ((CheckBox) debug.findViewById(R.id.cb_use_default_url)).performClick();
        ((TextView) debug.findViewById(R.id.wooplr_url_to_use)).setText(authority);
        debug.findViewById(R.id.tv_restart_app).performClick();
        AppRunner.settle(debug);
        // The restart kills the current process, and ShadowProcess records that kill.
        assertTrue("the app restarts in a new process", ShadowProcess.wasKilled(Process.myPid()));

        newProcess();
        DebugToolsImpl setting = DebugToolsImpl.getInstance();
        assertFalse(setting.isProduction());
        assertFalse(setting.isUsingDefaultUrl());
        String base = "http://" + authority + "/";
        assertEquals(base, setting.getBaseUrlToUse(true));
        // Constants marked fromBase must be the new base plus their path, and constants with an
        // absolute path keep it unchanged. Constants without a path are skipped here; the two
        // below are checked one by one.
        for (WooplrUrls url : WooplrUrls.values()) {
            String path = ReflectionHelpers.getField(url, "path");
            if (ReflectionHelpers.<Boolean>getField(url, "fromBase")) {
                assertEquals(url.name(), base + path, url.getUrl());
            } else if (path != null) {
                assertEquals(url.name(), path, url.getUrl());
            }
        }
        assertEquals("." + authority, WooplrUrls.PARTIAL_DOMAIN_URL.getUrl());
        assertEquals(authority, WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl());
        // The web-view check matches pages on the local server but no longer matches the default
        // host.
        assertTrue((base + "look-post?id=1").contains(WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl()));
        assertFalse("https://www.shop.example/look-post?id=1".contains(WooplrUrls.URL_TO_BE_CHECKED_TO_ADD_QUERY_PARAM_IN_WEB_VIEW.getUrl()));

        // The new process starts at the launcher and reaches the stand-in
        int requests = server.requestCount();
        // Launching from the launcher must make requests to the local server, which the rising
        // request count shows.
        Activity top = AppRunner.launch();
        assertEquals(LandingActivity.class, top.getClass());
        assertTrue(server.requestCount() > requests);
    }

    /**
     * What a new process starts from: no loaded preferences (they are read again from their files)
     * and no setting instance.
     */
    private static void newProcess() throws ClassNotFoundException {
        // Clears ContextImpl's static preferences cache, so the next read loads the files again as
        // a new process would.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // Drops the singleton, so the next getInstance builds a new setting from those
        // preferences.
        ReflectionHelpers.setStaticField(DebugToolsImpl.class, "instance", null);
    }
}

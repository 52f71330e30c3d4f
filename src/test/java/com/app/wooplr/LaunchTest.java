/*
 * Starts the app two ways, from the launcher and from a view intent carrying a link id, and checks
 * that both end on the landing screen with the expected texts. The class runs in Robolectric's
 * native graphics mode, and each test gets a fresh stub server.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.wooplr.activities.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** First launch and routing, in the graphics mode of the start (StartApp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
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
    public void launcherReachesTheLandingScreen() {
        Activity top = AppRunner.launch();
        assertEquals(LandingActivity.class, top.getClass());
        assertTrue(AppRunner.texts(top).contains(top.getString(R.string.lbl_create_my_account)));
    }

    /** A Branch link with customizations: Splash fetches that landing data from the server. */
    @Test
    public void linkWithCustomizationsShowsTheServersLandingTexts() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wooplr://open?link_click_id=festive-link"));
        // Setting the package keeps the intent inside this app, so start resolves it to the app's
        // own handler.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = AppRunner.start(link);
        assertEquals(LandingActivity.class, top.getClass());
        // These texts come from the server's landing data for that link id, not from the app's
        // resources.
        assertTrue(AppRunner.texts(top).containsAll(Arrays.asList(
                "Sell festive fashion and earn up to Rs 500 per order.", "Start selling")));
    }
}

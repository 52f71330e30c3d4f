/*
 * Covers the two screens the app shows instead of its normal content: the offline screen, with its
 * retry popup, when no network is active, and the crash screen an uncaught exception leads to,
 * whose restart button starts the app over. Network state is switched by setting the active
 * NetworkInfo on Robolectric's ConnectivityManager shadow, and process death is recorded by its
 * process shadow rather than carried out.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.wooplr.activities.LandingActivity;
import com.app.wooplr.activities.NoInternetActivity;
import com.app.wooplr.crash.DefaultErrorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline screen and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineAndCrashScreensTest {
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
    public void withTheNetworkOffTheOfflineScreenShowsUntilARetryFindsItBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back for the successful retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity top = AppRunner.launch();
        assertEquals(NoInternetActivity.class, top.getClass());
        // The popup is found by its fragment tag on the offline screen's support fragment manager.
        DialogFragment popup = (DialogFragment) ((FragmentActivity) top).getSupportFragmentManager().findFragmentByTag("NO_INTERNET_POPUP");
        assertTrue(popup.getDialog().isShowing());

        // Still offline: retrying keeps the popup and says so.
        popup.getDialog().findViewById(R.id.tvRetry).performClick();
        assertTrue(popup.getDialog().isShowing());
        // The toast text is compared with the app's own Global.NETWOR_ERROR constant, so the check
        // follows that message.
        assertEquals(Global.NETWOR_ERROR, ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        popup.getDialog().findViewById(R.id.tvRetry).performClick();
        AppRunner.settle(top, 500);
        // With the network restored, the retry finishes the offline screen; isFinishing is true
        // once finish has been called, even before the activity is gone.
        assertTrue(top.isFinishing());
    }

    @Test
    public void aCrashOpensTheErrorScreenWhoseRestartOpensSplash() throws InterruptedException {
        Activity landing = AppRunner.launch();
        // An exception thrown on a separate thread is uncaught, which sends it to the app's crash
        // handling; join waits for the throw before settling.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash for the test");
        });
        worker.start();
        worker.join();
        Activity error = AppRunner.settle(landing);
        assertEquals(DefaultErrorActivity.class, error.getClass());
        // The crash path also kills the process, which the shadow records instead of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        error.findViewById(R.id.btnRestart).performClick();
        // Restart leads through the launch flow to LandingActivity, since this test never signs
        // in.
        Activity top = AppRunner.settle(error);
        assertEquals(LandingActivity.class, top.getClass());
    }
}

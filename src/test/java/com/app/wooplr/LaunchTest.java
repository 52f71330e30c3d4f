package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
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
        System.out.println(top.getClass() + " " + AppRunner.texts(top));
        assertEquals(LandingActivity.class, top.getClass());
    }
}

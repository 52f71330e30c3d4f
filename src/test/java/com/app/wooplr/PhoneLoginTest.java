package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.InfluencerHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;

/** Job 2: sign up or log in with phone and OTP. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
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
    public void existingAccountSignsInWithTheOtpAndReachesHome() {
        Activity top = AppRunner.signIn(server, "9876500001");
        System.out.println(top.getClass() + " " + AppRunner.texts(top));
        assertEquals(InfluencerHomeActivity.class, top.getClass());
    }
}

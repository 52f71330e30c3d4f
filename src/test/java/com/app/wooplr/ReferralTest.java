package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;

import com.app.wooplr.activities.ReferralActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the referral screen lists the users the server has as referred, with the referral link. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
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
    public void referralBannerOpensReferredUsersAndTheLink() {
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.llTabEarnings).performClick();
        AppRunner.settle(home);
        AppRunner.shown(home, R.id.referalBonous).performClick();
        Activity referral = AppRunner.settle(home);
        List<String> texts = AppRunner.texts(referral);
        System.out.println("XX referral " + referral.getClass().getSimpleName() + " " + texts);
        System.out.println("XX profile " + server.profileOf("5001"));
        assertEquals(ReferralActivity.class, referral.getClass());
        // Account 5004 (Ravi Kumar) signed up with 5001's referral and has one order.
        assertTrue(texts.toString(), texts.contains("Ravi Kumar"));
        String link = String.valueOf(server.profileOf("5001").get("refferalLink"));
        assertTrue(texts.toString(), texts.contains(link));

        AppRunner.shown(referral, R.id.llShareWhatsapp).performClick();
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("XX whatsapp " + whatsapp + " " + (whatsapp == null ? null : whatsapp.getExtras()));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}

/*
 * Signs in an account, opens the earnings tab and taps its referral banner, then checks that the
 * referral screen lists what the server holds: the referred user's earnings, a dial intent for
 * that user and the account's referral link, which the WhatsApp share also carries.
 */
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The referral screen lists the users the server has as referred, with the referral link. */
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
        // Settling lets the earnings tab load before its banner is looked up.
        AppRunner.settle(home);
        AppRunner.shown(home, R.id.referalBonous).performClick();
        // Settle returns the activity the banner tap opened, which the class check confirms.
        Activity referral = AppRunner.settle(home);
        List<String> texts = AppRunner.texts(referral);
        assertEquals(ReferralActivity.class, referral.getClass());
        // Account 5004 (Ravi Kumar) signed up with 5001's referral and has one order: a signup of
        // today's rate.
        assertTrue(texts.toString(), texts.containsAll(List.of("Ravi Kumar", "₹125 earned")));
        // Started activities are taken in order, so the dial intent must be read before anything
        // else starts one.
        AppRunner.shown(referral, R.id.tvcall).performClick(); // dials Ravi's number
        assertEquals("tel:9876500004", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The link comes from the server for account 5001, so the screen must show exactly what
        // the server issued.
        String link = server.referralLinkOf("5001");
        assertNotNull(link);
        assertTrue(texts.toString(), texts.contains(link));

        AppRunner.shown(referral, R.id.llShareWhatsapp).performClick();
        // The next started activity is the share intent, aimed at the WhatsApp package and holding
        // the referral link in its text.
        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}

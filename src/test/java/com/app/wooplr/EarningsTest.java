package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.InfluencerHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: the Earnings tab shows the server's earnings stats and the settlements it paid. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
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
    public void earningsTabShowsTotalsAndSettlements() {
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());
        home.findViewById(R.id.llTabEarnings).performClick();
        AppRunner.settle(home);
        List<String> texts = AppRunner.texts(home);
        System.out.println("XX earnings " + texts);
        // Account 5001 has three confirmed orders with margins of 200, 500 and 300.
        assertTrue(texts.toString(), texts.contains("₹1,000"));
        assertTrue(texts.toString(), texts.contains("Bank Transfer [Success]"));
    }
}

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

/** Job 5: the home shell and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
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
    public void explore() {
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());
        System.out.println("XX FEED " + AppRunner.texts(home));
        int[] tabs = {R.id.llTabEarnings, R.id.llTabCampaign, R.id.llTabHelp, R.id.llTabMe, R.id.llTabFeed};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            Activity top = AppRunner.settle(home);
            System.out.println("XX TAB " + home.getResources().getResourceEntryName(tab) + " " + top.getClass().getSimpleName() + " " + AppRunner.texts(home));
        }
    }
}

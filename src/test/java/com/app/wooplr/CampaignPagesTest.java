package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.FragmentReplaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: campaign pages: the Campaign tab, and the campaign screen the feed's carousel opens. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPagesTest {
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
    public void campaignTabAndCarouselShowTheServersCampaignWidgets() {
        Activity home = AppRunner.signIn(server, "9876500001");

        home.findViewById(R.id.llTabCampaign).performClick();
        AppRunner.settle(home);
        List<String> tab = UiTaps.scrollThrough(home, R.id.rvCollectionsCampaignNative);
        System.out.println("XX tab " + tab);
        assertTrue(tab.toString(), tab.containsAll(List.of("Festive Edit", "Festive Kurtis", "Saree Edit", "Men's Smart Casuals")));

        UiTaps.scrollTo(home, R.id.rvCollectionsCampaignNative, 0);
        UiTaps.tap(home, "Festive Kurtis");
        Activity collection = AppRunner.settle(home);
        System.out.println("XX coll " + collection.getClass().getSimpleName() + " " + AppRunner.texts(collection));
        assertEquals(CollectionDetailActivity.class, collection.getClass());
        collection.finish();

        home.findViewById(R.id.llTabFeed).performClick();
        AppRunner.settle(home);
        AppRunner.shown(home, R.id.imgViewCarousel).performClick();
        Activity campaign = AppRunner.settle(home);
        System.out.println("XX campaign " + campaign.getClass().getSimpleName() + " " + AppRunner.texts(campaign));
        assertEquals(FragmentReplaceActivity.class, campaign.getClass());
        List<String> page = UiTaps.scrollThrough(campaign, R.id.rvCollectionsCampaignNative);
        System.out.println("XX page " + page);
        assertTrue(page.toString(), page.containsAll(List.of("Festive Kurtis", "Saree Edit", "Men's Smart Casuals")));
    }
}

/*
 * Robolectric test that signs in and opens the Campaign tab. It checks the campaign title and
 * widget rows sent by the server, then opens a collection from that tab. It then returns to the
 * feed and taps the carousel banner titled Festive Edit, expecting the campaign screen. Each test
 * gets its own ShopServer, started before it and stopped after it.
 */
package com.app.wooplr;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.FragmentReplaceActivity;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplrwidgets.InfinitePager.InfinitePagerAdapter;
import com.app.wooplrwidgets.InfinitePager.InfiniteViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Campaign pages: the Campaign tab, and the campaign screen the feed's carousel opens. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPagesTest {
    private ShopServer server;

    @Before
    public void startServer() {
        // A new server for each test, which also resets the app's server settings in AppRunner.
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
        // The campaign's title and its rows of widgets: row 1 a feed-like collection card, row 2
        // two image banners.
        List<String> tab = AppRunner.texts(home);
        // The collected texts are the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(tab.toString(), tab.containsAll(List.of("Festive Edit", "Festive Kurtis")));
        RecyclerView rows = (RecyclerView) AppRunner.shown(home, R.id.rvCollectionsCampaignNative);
        // The item count is the failure message, so a miss shows how many rows came back.
        assertTrue(String.valueOf(rows.getAdapter().getItemCount()), rows.getAdapter().getItemCount() >= 2);

        // The tap is made on the Campaign tab's screen, so the collection opens from the campaign
        // widgets.
        UiTaps.tap(home, "Festive Kurtis");
        Activity collection = AppRunner.settle(home);
        assertEquals(CollectionDetailActivity.class, collection.getClass());
        // Closed so that the tab clicks that follow act on home again.
        collection.finish();

        home.findViewById(R.id.llTabFeed).performClick();
        AppRunner.settle(home);
        // Taps the carousel's page that shows the server's first banner, the campaign's.
        InfiniteViewPager carousel = (InfiniteViewPager) AppRunner.shown(home, R.id.vwPagerCarousel);
        // The server's feed gives the carousel exactly two pages.
        assertEquals(2, ((InfinitePagerAdapter) carousel.getAdapter()).getItemCount());
        // Only the pages the pager currently holds as children are searched. Each banner's tag
        // holds its FeedItemCarousel model.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View banner = carousel.getChildAt(i).findViewById(R.id.imgViewCarousel);
            // Putting the literal first keeps a null title from throwing.
            if ("Festive Edit".equals(((FeedItemCarousel) banner.getTag()).getTitle())) {
                banner.performClick();
                break;
            }
        }
        // If no banner matched, nothing was clicked, home stays on top and the class check below
        // fails.
        Activity campaign = AppRunner.settle(home);
        assertEquals(FragmentReplaceActivity.class, campaign.getClass());
        // The campaign screen must show the same title and collection as the tab did.
        assertTrue(AppRunner.texts(campaign).toString(), AppRunner.texts(campaign).containsAll(List.of("Festive Edit", "Festive Kurtis")));
    }
}

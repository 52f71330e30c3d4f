package com.app.wooplr;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.cache.FeedDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browse the feed: cards, carousel, stories, categories row and the new-catalog badge. */
@RunWith(RobolectricTestRunner.class)
public class FeedBrowseTest {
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
    public void feedShowsTheServersCardsNewestFirstAndAStoryOpensItsCollection() {
        Activity home = AppRunner.signIn(server, "9876500001");

        // The categories row with the server's count of catalogues published in the last day.
        List<String> top = AppRunner.texts(home);
        assertTrue(top.toString(), top.contains("1 " + home.getString(R.string.lbl_new_catalog_added_today)));
        assertNotNull("carousel", AppRunner.shown(home, R.id.vwPagerCarousel));

        // The stories row: the browse story and one story per collection.
        RecyclerView stories = (RecyclerView) AppRunner.shown(home, R.id.rvStories);
        assertEquals(4, stories.getAdapter().getItemCount());

        List<String> cards = UiTaps.scrollThrough(home, R.id.rvFeed);
        String[] newestFirst = {"Welcome to your store", "Festive Kurtis", "Blue Cotton Kurti", "Red Anarkali Kurti",
                "Saree Edit", "Banarasi Silk Saree", "Men's Linen Shirt", "Men's Smart Casuals", "Men's Slim Denim Jeans",
                "Printed Georgette Saree"};
        int last = -1;
        for (String title : newestFirst) {
            int at = cards.indexOf(title);
            assertTrue(title + " after the card before it in " + cards, at > last);
            last = at;
        }
        assertTrue(cards.toString(), cards.contains("Starting at ₹499"));

        // The browse story leads; each collection story goes in right after it, so the server's
        // last collection story comes second. A tap opens that collection.
        UiTaps.scrollTo(home, R.id.rvFeed, 0);
        ((RecyclerView) AppRunner.shown(home, R.id.rvStories)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity collection = AppRunner.settle(home);
        assertEquals(CollectionDetailActivity.class, collection.getClass());
        assertTrue(AppRunner.texts(collection).toString(), AppRunner.texts(collection).contains("Men's Smart Casuals"));
    }

    /** The stories and carousel that the feed cached stay there when a list taken from the cache is handed back to it. */
    @Test
    public void cachedStoriesAndCarouselSurviveBeingHandedBack() {
        AppRunner.signIn(server, "9876500001");
        FeedDataStore store = FeedDataStore.getInstance();
        int stories = store.getStoriesList().size();
        int carousels = store.getCarouselList().size();
        assertTrue(stories + " stories, " + carousels + " carousels", stories > 0 && carousels > 0);

        store.setStoriesList(store.getStoriesList());
        store.setCarouselsList(store.getCarouselList());
        assertEquals(stories, store.getStoriesList().size());
        assertEquals(carousels, store.getCarouselList().size());
    }
}

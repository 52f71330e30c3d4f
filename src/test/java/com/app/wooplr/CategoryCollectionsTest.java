/*
 * Robolectric test that signs in, opens the categories grid from the feed and checks the category
 * names the server returns. It then taps the Festive tag and checks that its collection list holds
 * the tagged collections and leaves out others. A fresh ShopServer is started before the test and
 * stopped after it.
 */
package com.app.wooplr;

import android.app.Activity;

import com.app.wooplr.activities.CategoryGridActivity;
import com.app.wooplr.activities.TagCollectionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The categories grid from the feed's categories row, then the server's collections for a tag. */
@RunWith(RobolectricTestRunner.class)
public class CategoryCollectionsTest {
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
    public void categoriesRowOpensTheGridAndATagListsItsCollections() {
        Activity home = AppRunner.signIn(server, "9876500001");

        // The label comes from the app's resources, so the tap matches whatever text the feed row
        // shows.
        UiTaps.tap(home, home.getString(R.string.lbl_all_categories));
        Activity grid = AppRunner.settle(home);
        assertEquals(CategoryGridActivity.class, grid.getClass());
        List<String> gridTexts = AppRunner.texts(grid);
        // containsAll checks membership only; the order of the grid is not tested.
        assertTrue(gridTexts.toString(), gridTexts.containsAll(List.of("Festive", "Casual", "Women", "Men")));

        // The tapped category becomes the tag whose collections the next screen lists.
        UiTaps.tap(grid, "Festive");
        Activity tagList = AppRunner.settle(grid);
        assertEquals(TagCollectionListActivity.class, tagList.getClass());
        // The list is read through UiTaps.scrollThrough on the collections list rather than
        // through AppRunner.texts.
        List<String> collections = UiTaps.scrollThrough(tagList, R.id.rvCollectionsCampaignNative);
        assertTrue(collections.toString(), collections.containsAll(List.of("Festive", "Festive Kurtis", "Saree Edit")));
        // A men's collection must be absent, which shows the list is filtered by the tag and not
        // just the full catalogue.
        assertFalse(collections.toString(), collections.contains("Men's Smart Casuals"));
    }
}

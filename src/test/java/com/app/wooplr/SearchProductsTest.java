/*
 * Signs in, searches from the home box and checks that the results come from the server: two
 * kurtis but no saree. It then picks a sort option from the sort dialog and a colour from the
 * filter screen. Each step ends with AppRunner.settle, so the list is read only after the server's
 * reply has been drawn.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.models.SearchFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search products with filters and sort. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a tall screen, so the result list shows several cards at once
public class SearchProductsTest {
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
    public void searchFromHomeShowsTheServersResultsSortedAndFiltered() {
        // The search screen is reached from the signed-in home screen, so the search runs as that
        // account.
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.tvSearchBox).performClick();
        Activity search = AppRunner.settle(home);
        assertEquals(SearchActivityV2.class, search.getClass());

        TextView box = search.findViewById(R.id.searchview);
        box.setText("kurti");
        // The IME search action is what submits the query; setting the text alone does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle(search);
        List<String> texts = AppRunner.texts(search);
        assertTrue(texts.contains("Blue Cotton Kurti"));
        assertTrue(texts.contains("Red Anarkali Kurti"));
        assertFalse(texts.contains("Banarasi Silk Saree"));

        AppRunner.shown(search, R.id.llSort).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = sort.getListView();
        // Position 1 is the second option in the sort dialog; the next assertion shows it puts the
        // red kurti ahead of the blue one.
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));
        AppRunner.settle(search);
        texts = AppRunner.texts(search);
        assertTrue(texts.indexOf("Red Anarkali Kurti") < texts.indexOf("Blue Cotton Kurti"));

        AppRunner.shown(search, R.id.llFilter).performClick();
        Activity filters = AppRunner.settle(search);
        assertEquals(SearchFiltersActivity2.class, filters.getClass());
        ListView criteria = (ListView) AppRunner.shown(filters, android.R.id.list);
        // The colour criterion is found by name rather than by a fixed position, so the test does
        // not depend on the order of the server's filters; the scan assumes a criterion named
        // Color exists.
        int color = 0;
        while (!"Color".equals(((SearchFilter) criteria.getItemAtPosition(color)).getFilterName())) {
            color++;
        }
        criteria.performItemClick(criteria.getChildAt(color), color, criteria.getItemIdAtPosition(color));
        AppRunner.settle(filters);
        // The option label includes the count of matching products, here one blue product.
        UiTaps.textView(filters, "Blue (1)").performClick();
        filters.findViewById(R.id.applyFilters).performClick();
        AppRunner.settle(search);
        texts = AppRunner.texts(search);
        assertTrue(texts.contains("Blue Cotton Kurti"));
        assertFalse(texts.contains("Red Anarkali Kurti"));
        // The filter button's label gains the number of filters applied, here one.
        assertTrue(texts.contains(search.getString(R.string.filters) + " (1)"));
    }
}

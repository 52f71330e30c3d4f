/*
 * Opens products from search results and checks the product page: the server's product data with
 * similar products, a pincode delivery check, the image gallery handing off to a full-screen
 * viewer, and free shipping taken from the product's own data. The static search helper is the
 * shared way in: it signs in, opens search from home, submits the query by editor action and
 * returns the results screen.
 */
package com.app.wooplr;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.FullScreenImageActivity;
import com.app.wooplr.activities.ProductDetailsActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** View a product, its similar products and images; check a pincode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a tall screen, so the product page shows all its rows at once
public class ProductDetailsTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in, searches for the query from the home search box and returns the results screen. */
    static Activity search(ShopServer server, String query) {
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.tvSearchBox).performClick();
        Activity search = AppRunner.settle(home);
        TextView box = search.findViewById(R.id.searchview);
        box.setText(query);
        // onEditorAction with IME_ACTION_SEARCH submits the query the way the keyboard's search
        // key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return AppRunner.settle(search);
    }

    @Test
    public void searchResultOpensTheServersProductWithPincodeSimilarProductsAndImages() {
        Activity search = search(server, "silk");
        // The llRoot found on the results screen is the result row that is clicked; for "silk" it
        // leads to product 103.
        AppRunner.shown(search, R.id.llRoot).performClick();
        Activity product = AppRunner.settle(search);
        assertEquals(ProductDetailsActivityV2.class, product.getClass());
        List<String> texts = AppRunner.texts(product);
        // The server's product 103 with its prices, details and return time, and the similar products.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Banarasi Silk Saree", "P103", "₹ 2,999", "₹ 1,499",
                "Kashi Weaves", "Can be returned in 10 days after delivery.", "Place Order", "Printed Georgette Saree")));

        ((TextView) AppRunner.shown(product, R.id.etPincode)).setText("560001");
        AppRunner.shown(product, R.id.tvCheckPincode).performClick();
        AppRunner.settle(product);
        texts = AppRunner.texts(product);
        assertTrue(texts.toString(), texts.contains("Delivery in 3-5 days"));
        // The delivery result lands as the page's last text, so that line is checked; startsWith
        // leaves room for any text after the place and the days.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("Delivered to Bengaluru in 3-5 days"));

        RecyclerView images = product.findViewById(R.id.llProductImageHeader).findViewById(R.id.rvProductBanner);
        // Child 1 is the second banner image; the viewer receives all three image paths and
        // position 1, so it opens on the image that was tapped.
        images.getChildAt(1).findViewById(R.id.ivProductBanner).performClick();
        Activity full = AppRunner.settle(product);
        assertEquals(FullScreenImageActivity.class, full.getClass());
        String[] pids = full.getIntent().getStringArrayExtra("imagePid");
        assertEquals(3, pids.length);
        // The path is the failure message so a mismatch shows what was sent.
        assertTrue(pids[1], pids[1].endsWith("/catalog/p103-2.webp"));
        assertEquals(1, full.getIntent().getIntExtra("imagePos", -1));
    }

    /** A product whose own data says free shipping shows it free, whatever the header's default charge. */
    @Test
    public void freeShippingProductShowsNoShippingCharge() {
        Activity search = search(server, "linen");
        AppRunner.shown(search, R.id.llRoot).performClick();
        Activity product = AppRunner.settle(search);
        // The expected label is the app's own lbl_free string, so the check follows its wording.
        assertEquals(product.getString(R.string.lbl_free), ((TextView) AppRunner.shown(product, R.id.tvShippingCharges)).getText().toString());
    }
}

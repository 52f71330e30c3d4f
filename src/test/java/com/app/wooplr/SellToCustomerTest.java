/*
 * Sells a product to a customer through the app's flow: search, product page, set price, size,
 * delivery address and checkout. The shared checkout() helper walks these screens, passing results
 * back with UiTaps.returnResult, and keeps the address screen in a field. Each test then picks a
 * payment tab, places the order, reads the newest order of account 5001 from the server, and lets
 * runStatusPage deliver the status page's result to the app's web bridge. At the end the checkout
 * and address screens must both be finishing.
 */
package com.app.wooplr;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.activities.DeliveryAddressActivity;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.activities.SetPriceToCustomerActivity;
import com.app.wooplr.activities.SizeSelectionActivity;
import com.app.wooplr.activities.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sell to a customer: set the price, pick a size and an address, check out with COD or pay online. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a tall screen, so the product page shows all its rows at once
public class SellToCustomerTest {
    private ShopServer server;
    /**
     * Set by checkout() so the tests can assert afterwards that the address screen closed too.
     */
    private Activity address;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Finds the view through AppRunner.shown and sets its text as typing would.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) AppRunner.shown(activity, id)).setText(text);
    }

    /** Sets the price of 1099 for the anarkali kurti, picks XL and adds the customer's address; returns the checkout. */
    private Activity checkout() {
        Activity search = ProductDetailsTest.search(server, "anarkali");
        AppRunner.shown(search, R.id.llRoot).performClick();
        Activity product = AppRunner.settle(search);
        assertEquals(ProductDetailsActivityV2.class, product.getClass());

        AppRunner.shown(product, R.id.tvBuy).performClick();
        Activity price = AppRunner.settle(product);
        assertEquals(SetPriceToCustomerActivity.class, price.getClass());
        type(price, R.id.etPriceToCustomer, "1099");
        // Earnings are the set price less the wholesale price: 1099 - 699 = 400.
        assertTrue(AppRunner.texts(price).contains("₹ 400")); // my earnings over the wholesale price of 699
        price.findViewById(R.id.tvSet).performClick();

        // Hands the price screen's result back to the product page and returns the activity that
        // opens next, here the size screen.
        Activity size = UiTaps.returnResult(product, price);
        assertEquals(SizeSelectionActivity.class, size.getClass());
        UiTaps.textView(size, "XL").performClick();
        size.findViewById(R.id.tvContinue).performClick();

        address = UiTaps.returnResult(product, size);
        assertEquals(DeliveryAddressActivity.class, address.getClass());
        type(address, R.id.etName, "Asha Rao");
        type(address, R.id.etPhone, "9812345678");
        type(address, R.id.etEmail, "asha@mail.example");
        type(address, R.id.etFlat, "12 MG Road");
        type(address, R.id.etColony, "Ashok Nagar");
        type(address, R.id.etPincode, "560001");
        // Settling after the pincode lets its lookup answer before the form is saved.
        AppRunner.settle(address); // the pincode lookup fills in the city and state
        AppRunner.shown(address, R.id.tvSaveContinue).performClick();
        Activity checkout = AppRunner.settle(address);
        assertEquals(CheckoutActivity.class, checkout.getClass());
        return checkout;
    }

    @Test
    public void codOrderForACustomerReachesTheServer() throws IOException {
        Activity checkout = checkout();
        checkout.findViewById(R.id.llTab2).performClick();
        AppRunner.settle(checkout);
        List<String> texts = AppRunner.texts(checkout);
        // COD: the customer pays the price set, plus the COD charge of 30.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Asha Rao", "Red Anarkali Kurti", "XL", "₹ 400", "₹ 1,129")));
        checkout.findViewById(R.id.llCheckout).performClick();
        Activity page = AppRunner.settle(checkout);
        assertEquals(WebViewActivity.class, page.getClass());

        List<Map<String, Object>> orders = server.ordersOfAccount("5001");
        // The last order in the server's list is the one just placed.
        Map<String, Object> order = orders.get(orders.size() - 1);
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("products")).get(0);
        assertEquals("COD", order.get("paymentType"));
        assertEquals("CONFIRMED", order.get("status"));
        // The server's order maps hold Double values, so the totals are compared as 1129.0 and
        // 400.0.
        assertEquals(1129.0, order.get("total"));
        assertEquals(400.0, order.get("margin"));
        // The SKU id ends with the size picked, XL.
        assertEquals("102-XL", item.get("skuId"));
        assertEquals("560001", ((Map<?, ?>) order.get("address")).get("zip"));
        assertEquals("Asha Rao", ((Map<?, ?>) order.get("address")).get("name"));
        assertEquals("Ashok Nagar", ((Map<?, ?>) order.get("address")).get("address2"));

        runStatusPage(page, order);
        assertTrue(checkout.isFinishing());
        assertTrue(address.isFinishing());
    }

    @Test
    public void onlineOrderPaidAtTheGatewayIsPlaced() throws IOException {
        Activity checkout = checkout();
        checkout.findViewById(R.id.llTab1).performClick();
        AppRunner.settle(checkout);
        // Online: the price set less the 5% online discount of 55
        assertTrue(AppRunner.texts(checkout).toString(), AppRunner.texts(checkout).contains("₹ 1,044"));
        checkout.findViewById(R.id.llCheckout).performClick();
        Activity page = AppRunner.settle(checkout);
        assertEquals(WebViewActivity.class, page.getClass());

        List<Map<String, Object>> orders = server.ordersOfAccount("5001");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("PG", order.get("paymentType"));
        assertEquals(1044.0, order.get("total"));
        // An online order stays PAYMENT_PENDING until the gateway payment is recorded by payOrder.
        assertEquals("PAYMENT_PENDING", order.get("status"));
        server.payOrder((String) order.get("orderId")); // the customer pays at the gateway

        runStatusPage(page, order);
        assertTrue(checkout.isFinishing());
        assertTrue(address.isFinishing());
        // The old list size gives the same index, since no order was added after it.
        assertEquals("CONFIRMED", server.ordersOfAccount("5001").get(orders.size() - 1).get("status"));
    }

    /** The order's status page, loaded as the web view would, reports to the app's web bridge as its script does in a browser. */
    private static void runStatusPage(Activity page, Map<String, Object> order) throws IOException {
        WebView web = (WebView) AppRunner.shown(page, R.id.webView);
        // Robolectric's WebView does not run pages, so the test takes the URL the screen loaded
        // and fetches the page itself.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/shop/order-status/" + order.get("orderId")));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Finds the status word in the page's orderPlacementStatus('...') call, which a browser
        // would pass to the bridge.
        Matcher status = Pattern.compile("orderPlacementStatus\\('(\\w+)'\\)").matcher(html);
        assertTrue(html, status.find());
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewInterface");
        try {
            // The bridge is only known as an Object, so its method is called by reflection; any
            // reflective failure becomes an AssertionError.
            bridge.getClass().getMethod("orderPlacementStatus", String.class).invoke(bridge, status.group(1));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Settling lets the app act on the status, which is what finishes the checkout and address
        // screens.
        AppRunner.settle(page);
    }
}

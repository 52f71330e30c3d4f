package com.app.wooplr;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.activities.DeliveryAddressActivity;
import com.app.wooplr.activities.ProductDetailsActivityV2;
import com.app.wooplr.activities.SetPriceToCustomerActivity;
import com.app.wooplr.activities.SizeSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: sell to a customer: set the price, pick a size and an address, check out with COD. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a tall screen, so the product page shows all its rows at once
public class SellToCustomerTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The callee finished with a result: Android hands it to the caller, which then goes on. */
    static Activity returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        return AppRunner.settle(caller);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) AppRunner.shown(activity, id)).setText(text);
    }

    @Test
    public void codOrderForACustomerReachesTheServer() {
        Activity search = ProductDetailsTest.search(server, "anarkali");
        AppRunner.shown(search, R.id.llRoot).performClick();
        Activity product = AppRunner.settle(search);
        assertEquals(ProductDetailsActivityV2.class, product.getClass());

        AppRunner.shown(product, R.id.tvBuy).performClick();
        Activity price = AppRunner.settle(product);
        assertEquals(SetPriceToCustomerActivity.class, price.getClass());
        System.out.println("PRICE " + AppRunner.texts(price));
        type(price, R.id.etPriceToCustomer, "1099");
        price.findViewById(R.id.tvSet).performClick();

        Activity size = returnResult(product, price);
        assertEquals(SizeSelectionActivity.class, size.getClass());
        System.out.println("SIZE " + AppRunner.texts(size));
        ProductDetailsTest.textView(size, "XL").performClick();
        size.findViewById(R.id.tvContinue).performClick();

        Activity address = returnResult(product, size);
        assertEquals(DeliveryAddressActivity.class, address.getClass());
        System.out.println("ADDRESS " + AppRunner.texts(address));
        type(address, R.id.etName, "Asha Rao");
        type(address, R.id.etPhone, "9812345678");
        type(address, R.id.etEmail, "asha@mail.example");
        type(address, R.id.etFlat, "12 MG Road");
        type(address, R.id.etColony, "Ashok Nagar");
        type(address, R.id.etPincode, "560001");
        type(address, R.id.etCity, "Bengaluru");
        type(address, R.id.etState, "Karnataka");
        AppRunner.settle(address);
        AppRunner.shown(address, R.id.tvSaveContinue).performClick();
        for (int id : new int[]{R.id.tilPhone, R.id.tilName, R.id.tilEmail, R.id.tilPincode, R.id.tilFlat, R.id.tilColony, R.id.tilCity, R.id.tilState}) {
            com.google.android.material.textfield.TextInputLayout til = (com.google.android.material.textfield.TextInputLayout) address.findViewById(id);
            System.out.println("TIL " + address.getResources().getResourceEntryName(id) + " " + til.getError() + " " + til.getEditText().getText());
        }
        Activity checkout = AppRunner.settle(address);
        assertEquals(CheckoutActivity.class, checkout.getClass());
        System.out.println("CHECKOUT " + AppRunner.texts(checkout) + " finishing=" + checkout.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (String f : new String[]{"cart", "priceBreakupInvalid", "totalPrice", "address", "skuId", "socialSellerPrice", "myEarnings"}) {
            try {
                java.lang.reflect.Field fld = CheckoutActivity.class.getDeclaredField(f);
                fld.setAccessible(true);
                Object v = fld.get(checkout);
                System.out.println("FIELD " + f + " = " + (v == null ? null : com.app.wooplr.utils.WooplrJSONParser.getInstance().toJSON(v) + " / " + v));
            } catch (Exception e) {
                System.out.println("FIELD " + f + " " + e);
            }
        }

        checkout.findViewById(R.id.llTab2).performClick();
        AppRunner.settle(checkout);
        System.out.println("COD " + AppRunner.texts(checkout));
        checkout.findViewById(R.id.llCheckout).performClick();
        Activity paid = AppRunner.settle(checkout);
        System.out.println("AFTER " + paid.getClass() + " " + AppRunner.texts(paid) + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        WebView page = (WebView) AppRunner.shown(paid, R.id.webView);
        System.out.println("PAGE " + (page == null ? null : shadowOf(page).getLastLoadedUrl()));
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewInterface");
        try {
            java.lang.reflect.Method m = bridge.getClass().getMethod("orderPlacementStatus", String.class);
            m.setAccessible(true);
            m.invoke(bridge, "success");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppRunner.settle(paid);
        System.out.println("DONE " + checkout.isFinishing() + " " + address.isFinishing() + " " + product.isFinishing());

        List<Map<String, Object>> orders = server.ordersOfAccount("5001");
        System.out.println("ORDERS " + orders);
        assertEquals(1, orders.size());
    }
}

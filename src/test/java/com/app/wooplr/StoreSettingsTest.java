/*
 * Drives the store settings screen of a signed-in account through the Me tab and checks that each
 * change reaches the stub server's profile of account 5001 and is shown again on screen. A fresh
 * server is started before each test and stopped after it. The first test runs its steps in a
 * fixed order: the prices switch, then the WhatsApp switch, then the number dialog, then the store
 * name editor. Each later check reads settings written by the earlier steps. The second test
 * covers only a store name the server refuses.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.wooplr.activities.StoreNameEditActivity;
import com.app.wooplr.activities.StoreSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store settings: hide prices, the WhatsApp button and number, and the store's subdomain, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsTest {
    /**
     * Set in startServer and stopped in stopServer, so profile changes made by one test never
     * reach the next.
     */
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
    public void switchesNumberAndStoreNameReachTheServer() {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        Activity settings = openStoreSettings(home);
        CompoundButton showPrices = settings.findViewById(R.id.switchprice);
        // Prices start shown, so a single click turns the server's hidePrice on.
        assertTrue(showPrices.isChecked());

        showPrices.performClick();
        // Settling lets the pending request finish, so the server's map holds the new value before
        // the asserts read it.
        AppRunner.settle(settings);
        assertEquals(true, settings(server).get("hidePrice"));
        assertEquals(true, settings(server).get("showWhatsApp"));
        // The WhatsApp row, now offered, shows its switch as the server keeps it: on
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchWhatsapp)).isChecked());

        // Opened again, the screen shows what the server keeps: prices hidden, the WhatsApp button on
        settings.finish();
        // A new screen is opened instead of reusing the old one, so its switches come from the
        // server's state and not from the clicks made on the first screen.
        settings = openStoreSettings(home);
        CompoundButton whatsApp = settings.findViewById(R.id.switchWhatsapp);
        assertFalse(((CompoundButton) settings.findViewById(R.id.switchprice)).isChecked());
        assertTrue(whatsApp.isChecked());
        whatsApp.performClick();
        AppRunner.settle(settings);
        assertEquals(false, settings(server).get("showWhatsApp"));
        assertEquals(true, settings(server).get("hidePrice"));

        // The number is typed into the dialog's field and confirmed with its positive button; the
        // server keeps the bare ten digits while the screen shows them after "+91 ".
        settings.findViewById(R.id.ll_change_phone_number).performClick();
        AlertDialog numberDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) numberDialog.findViewById(R.id.project_name)).setText("9123456789");
        numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle(settings);
        assertEquals("9123456789", settings(server).get("whatsAppNo"));
        assertEquals("+91 9123456789", ((TextView) settings.findViewById(R.id.tvphone)).getText().toString());

        settings.findViewById(R.id.llchangestore).performClick();
        // The store name row opens StoreNameEditActivity, which settle hands back as the activity
        // now on top.
        Activity name = AppRunner.settle(settings);
        assertEquals(StoreNameEditActivity.class, name.getClass());
        name.findViewById(R.id.tvEditStorename).performClick();
        ((TextView) name.findViewById(R.id.etStoreName)).setText("ashaboutique");
        shadowOf(name).clickMenuItem(R.id.action_save);
        AppRunner.settle(name);
        // The saved name is split on the server into profileUrl and a domain suffix, and the toast
        // joins them again; the editor then finishes and the app's cached profile takes the new
        // name.
        assertEquals("ashaboutique", server.profileOf("5001").get("profileUrl"));
        assertEquals(".shop.example", server.profileOf("5001").get("preferredDomain"));
        assertEquals("Store name updated to ashaboutique.shop.example", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isFinishing());
        assertEquals("ashaboutique", Global.getInstance().getProfile(name).getProfileUrl());
    }

    /** A store name that another account has is refused by the server: the user is told, and nothing changes. */
    @Test
    public void storeNameTakenByAnotherAccountIsRefused() {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        // Only the settings screen's store row is used here, so the settings activity itself is
        // not kept.
        openStoreSettings(home).findViewById(R.id.llchangestore).performClick();
        Activity name = AppRunner.settle(home);
        name.findViewById(R.id.tvEditStorename).performClick();
        ((TextView) name.findViewById(R.id.etStoreName)).setText("meerafashion");
        shadowOf(name).clickMenuItem(R.id.action_save);
        AppRunner.settle(name);

        // The refusal shows only the generic error toast; the editor stays open, and both the
        // server and the cached profile keep the old name "ashastore".
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("ashastore", server.profileOf("5001").get("profileUrl"));
        assertEquals("ashastore", Global.getInstance().getProfile(name).getProfileUrl());
    }

    /**
     * Opens the Me option keyed "storeSettings" and fails unless StoreSettingsActivity is on top,
     * so later id lookups run on the right screen.
     */
    private static Activity openStoreSettings(Activity home) {
        MeTabTest.meOption(home, "storeSettings").performClick();
        Activity settings = AppRunner.settle(home);
        assertEquals(StoreSettingsActivity.class, settings.getClass());
        return settings;
    }

    /**
     * Reads account 5001's settings straight from the server; the unchecked cast relies on the
     * profile holding them as a string-keyed map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> settings(ShopServer server) {
        return (Map<String, Object>) server.profileOf("5001").get("settings");
    }
}

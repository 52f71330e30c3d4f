/*
 * Opens WhatsApp settings from the Me tab, picks Hindi in the sharing language picker, and hands
 * the picker's result back to the settings screen by hand. It then checks three places: the label,
 * the global share preference, and the stored share language code. The app's own language must
 * stay English.
 */
package com.app.wooplr;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.ShareLangSelectActivity;
import com.app.wooplr.activities.WhatsAppSettingsActivity;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The WhatsApp sharing language is picked in WhatsApp settings and kept as the share preference. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppSettingsTest {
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
    public void pickedSharingLanguageIsSavedAndShown() {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "whatsappSettings").performClick();
        Activity settings = AppRunner.settle(home);
        assertEquals(WhatsAppSettingsActivity.class, settings.getClass());
        TextView shown = settings.findViewById(R.id.tvSharingLanguage);
        // English is the sharing language the account starts with.
        assertEquals("English", shown.getText().toString());

        shown.performClick();
        Activity picker = AppRunner.settle(settings);
        assertEquals(ShareLangSelectActivity.class, picker.getClass());
        RecyclerView list = picker.findViewById(R.id.rvShareLangSelect);
        // The Hindi row is found by the Language object kept in the row's tag rather than by its
        // text, then clicked to pick it.
        MeTabTest.rowTagged(list, tag -> tag instanceof Language && "hi".equals(((Language) tag).getCode())).performClick();
        // The result is handed to settings by hand, without checking that the picker finished, and
        // the label updates from it.
        shadowOf(settings).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("Hindi (Hindi)", shown.getText().toString());
        assertEquals("hi", Global.getInstance().getPreferredLanguageForSharePreference());
        // The share language code is read both from the global state and through Utils.
        assertEquals("hi", Utils.getSharePreferredLanguageCode(settings, true));
        // The app's own language stays as it was
        assertEquals("en", Utils.getPreferredLanguageCode(settings, true));
    }
}

/*
 * Opens the language list from the Me tab, picks the row whose tag is the Language with code "hi",
 * continues on the info screen and hands its result back to the list, then waits for the restart.
 * The chosen language is then checked in four places: on the server, in the app preference, in
 * LocaleHelper, and in the restarted activity's configuration.
 */
package com.app.wooplr;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LanguageChangeActivity;
import com.app.wooplr.activities.LanguageChangeInfoActivity;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Changing the app language saves it locally and on the server, and the app restarts in that locale. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {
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
    public void chosenLanguageIsSavedAndTheAppRestartsInIt() {
        Activity home = AppRunner.signIn(server, "9876500001");
        MeTabTest.openMe(home);
        MeTabTest.meOption(home, "language").performClick();
        Activity languages = AppRunner.settle(home);
        assertEquals(LanguageChangeActivity.class, languages.getClass());

        RecyclerView list = languages.findViewById(R.id.rvLanguages);
        // Matching on the tag's language code picks the row regardless of its display text.
        MeTabTest.rowTagged(list, tag -> tag instanceof Language && "hi".equals(((Language) tag).getCode())).performClick();
        Activity info = AppRunner.settle(languages);
        assertEquals(LanguageChangeInfoActivity.class, info.getClass());
        info.findViewById(R.id.tvContinue).performClick();
        // The info screen's result is delivered by hand, as the framework would deliver it when
        // that screen finishes.
        shadowOf(languages).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // settle returns the new top activity, which after the restart is a fresh home activity
        // rather than the list.
        Activity restarted = AppRunner.settle(languages, 4000);

        assertEquals("hi", server.profileOf("5001").get("language"));
        assertEquals("hi", Global.getInstance().getPreferredLanguagePreference());
        assertEquals("hi", LocaleHelper.getLanguage(restarted));
        assertEquals(InfluencerHomeActivity.class, restarted.getClass());
        // The first locale of the configuration shows that the restarted activity's resources
        // actually resolve in "hi".
        assertEquals("hi", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

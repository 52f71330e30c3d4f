/*
 * Covers sign-in through the Truecaller SDK by faking its side. A package with the Truecaller
 * package name is installed in Robolectric's package manager. The consent request the app starts
 * is taken off the started activities, and a built result intent is fed back as the Truecaller
 * app's answer. The phone number inside that answer decides the outcome: a known number reaches
 * home, a new one creates an account and opens the name step, and one shared by two accounts opens
 * a picker. Each outcome is checked through the oauth token the app stores, which the server maps
 * back to an account.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LandingActivity;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.activities.MultipleAccountsListActivity;
import com.app.wooplr.activities.SignupVideoActivity;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in or sign up with Truecaller. */
@RunWith(RobolectricTestRunner.class)
public class TruecallerLoginTest {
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
    public void consentedProfileOfAnExistingAccountSignsInAndReachesHome() {
        installTruecallerApp();
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        // takeConsentRequest fails the test unless the open-store tap started the SDK's consent
        // request with its request code.
        Intent consent = takeConsentRequest(landing);

        // The Truecaller app answers with the user's consented profile.
        shadowOf(landing).receiveResult(consent, Activity.RESULT_OK, profile("+919876500001", "Asha", "asha@mail.example"));
        Activity top = AppRunner.settle(landing, 6000);

        assertEquals(InfluencerHomeActivity.class, top.getClass());
        // The stored token belongs to account 5001, so the session is the one of the existing
        // account for this number.
        assertEquals("5001", server.accountOfToken(storedToken()));
    }

    @Test
    public void newNumberCreatesTheAccountAndAsksForTheMissingEmailInTheNameStep() throws IOException {
        installTruecallerApp();
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        Intent consent = takeConsentRequest(landing);
        // The profile's email is empty, which is what leaves the name step asking for it.
        shadowOf(landing).receiveResult(consent, Activity.RESULT_OK, profile("+919876500099", "Kiran", ""));
        Activity flow = AppRunner.settle(landing);

        assertEquals(LoginFlowActivity.class, flow.getClass());
        String token = storedToken();
        String account = server.accountOfToken(token);
        assertNotNull(account);
        // The new id is only known to be above "6000"; compared as strings, this means numerically
        // above for ids of equal length.
        assertTrue(account.compareTo("6000") > 0);
        // The name step comes filled with the consented first name.
        assertEquals("Kiran", ((TextView) AppRunner.shown(flow, R.id.etName)).getText().toString());

        ((TextView) AppRunner.shown(flow, R.id.etEmail)).setText("kiran@mail.example");
        AppRunner.shown(flow, R.id.tvNext).performClick();
        Activity top = AppRunner.settle(flow);

        assertEquals(SignupVideoActivity.class, top.getClass());
        // The saved email is read from the server's REST profile with the stored token, not
        // through the app's screens.
        String me = get(server.baseUrl() + "rest/v2/me?oauth_token=" + token);
        assertTrue(me, me.contains("\"email\":\"kiran@mail.example\""));
    }

    @Test
    public void numberSharedByTwoAccountsSignsInTheAccountTheUserPicks() {
        installTruecallerApp();
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        Intent consent = takeConsentRequest(landing);
        shadowOf(landing).receiveResult(consent, Activity.RESULT_OK, profile("+919876500002", "Meera", "meera@mail.example"));
        Activity picker = AppRunner.settle(landing);

        assertEquals(MultipleAccountsListActivity.class, picker.getClass());
        // Before a pick no stored token maps to an account, so the shared number alone signs
        // nobody in.
        assertNull(server.accountOfToken(storedToken()));
        View row = rowWithText(picker, "Meera Boutique");
        // The first click on the row reveals its confirmation; the row is looked up again after
        // settling, so the tvYes click goes to the row view now shown.
        row.performClick();
        AppRunner.settle(picker, 500);
        row = rowWithText(picker, "Meera Boutique");
        row.findViewById(R.id.tvYes).performClick();
        AppRunner.settle(picker, 6000);

        // Account 5003 is the one whose row was picked.
        assertEquals("5003", server.accountOfToken(storedToken()));
    }

    @Test
    public void declinedConsentStaysOnLandingButATruecallerFailureFallsBackToThePhoneFlow() {
        installTruecallerApp();
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        // A cancel with no data is a plain decline: the app stays on LandingActivity.
        shadowOf(landing).receiveResult(takeConsentRequest(landing), Activity.RESULT_CANCELED, null);
        assertEquals(LandingActivity.class, AppRunner.settle(landing).getClass());

        landing.findViewById(R.id.tvOpenMyStore).performClick();
        // A cancel that carries an SDK error type counts as a Truecaller failure, and the app
        // falls back to the phone number step of LoginFlowActivity.
        Intent failure = new Intent().putExtra(TrueSDK.EXTRA_ERROR_TYPE, TrueError.ERROR_TYPE_INTERNAL);
        shadowOf(landing).receiveResult(takeConsentRequest(landing), Activity.RESULT_CANCELED, failure);
        Activity top = AppRunner.settle(landing);

        assertEquals(LoginFlowActivity.class, top.getClass());
        assertNotNull(AppRunner.shown(top, R.id.etPhone));
    }

    /**
     * Looks only at the rows the RecyclerView currently has as children, so a row scrolled out of
     * view is not found; the error lists the texts on screen.
     */
    private static View rowWithText(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.rvAccounts);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvName);
            if (name != null && text.contentEquals(name.getText())) {
                return row;
            }
        }
        throw new AssertionError("no account row " + text + " in " + AppRunner.texts(activity));
    }

    /**
     * Returns the body of a plain GET as UTF-8; for an error status HttpURLConnection throws an
     * IOException from getInputStream, which fails the test.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only the package name is set, and that is all that is registered as installed.
     */
    static void installTruecallerApp() {
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = TrueSDK.TRUECALLER_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(truecaller);
    }

    /** The consent request the app sent to the Truecaller app, taken off the started activities. */
    static Intent takeConsentRequest(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrueSDK.ACTION_PROFILE_CONSENT, request.intent.getAction());
        assertEquals(TrueSDK.REQUEST_CODE, request.requestCode);
        Application app = RuntimeEnvironment.getApplication();
        // Leading started intents on the application that have no component are dropped, so a
        // later read of the next started activity meets an explicit one first.
        while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
            shadowOf(app).getNextStartedActivity();
        }
        return request.intent;
    }

    /** The Truecaller app's answer: the profile, its payload (Base64 JSON with the verified number) and signature. */
    static Intent profile(String phoneNumber, String firstName, String email) {
        // Values are pasted into the JSON unescaped, so callers must pass text without quotes or
        // backslashes.
        String json = "{\"phoneNumber\":\"" + phoneNumber + "\",\"firstName\":\"" + firstName + "\",\"email\":\"" + email + "\"}";
        // Name and email go both as separate extras and inside the Base64 payload (NO_WRAP, one
        // line); the signature and its algorithm are the same for every profile.
        return new Intent()
                .putExtra(TrueSDK.EXTRA_FIRST_NAME, firstName)
                .putExtra(TrueSDK.EXTRA_EMAIL, email)
                .putExtra(TrueSDK.EXTRA_PAYLOAD, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .putExtra(TrueSDK.EXTRA_SIGNATURE, "c2lnbmF0dXJl")
                .putExtra(TrueSDK.EXTRA_SIGNATURE_ALGORITHM, "SHA512withRSA");
    }

    /** The oauth token the app keeps for its session, read where the app reads it. */
    static String storedToken() {
        // Gives null when no token is stored under "oauth_token_key".
        return SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getPreferences()
                .getString("oauth_token_key", null);
    }
}

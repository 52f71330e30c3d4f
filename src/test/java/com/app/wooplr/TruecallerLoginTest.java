package com.app.wooplr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.truecaller.android.sdk.TrueSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: log in or sign up with Truecaller. */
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
        Intent consent = takeConsentRequest(landing);

        // The Truecaller app answers with the user's consented profile.
        shadowOf(landing).receiveResult(consent, Activity.RESULT_OK, profile("+919876500001", "Asha", "asha@mail.example"));
        Activity top = AppRunner.settle(landing, 6000);

        assertEquals(InfluencerHomeActivity.class, top.getClass());
        assertEquals("5001", server.accountOfToken(storedToken()));
    }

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
        while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
            shadowOf(app).getNextStartedActivity();
        }
        return request.intent;
    }

    /** The Truecaller app's answer: the profile, its payload (Base64 JSON with the verified number) and signature. */
    static Intent profile(String phoneNumber, String firstName, String email) {
        String json = "{\"phoneNumber\":\"" + phoneNumber + "\",\"firstName\":\"" + firstName + "\",\"email\":\"" + email + "\"}";
        return new Intent()
                .putExtra(TrueSDK.EXTRA_FIRST_NAME, firstName)
                .putExtra(TrueSDK.EXTRA_EMAIL, email)
                .putExtra(TrueSDK.EXTRA_PAYLOAD, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .putExtra(TrueSDK.EXTRA_SIGNATURE, "c2lnbmF0dXJl")
                .putExtra(TrueSDK.EXTRA_SIGNATURE_ALGORITHM, "SHA512withRSA");
    }

    /** The oauth token the app keeps for its session, read where the app reads it. */
    static String storedToken() {
        return SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getPreferences()
                .getString("oauth_token_key", null);
    }
}

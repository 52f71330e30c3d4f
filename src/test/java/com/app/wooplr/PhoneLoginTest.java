/*
 * Runs the phone-and-OTP sign-in and sign-up flows against a stub server that issues the OTPs, so
 * the test reads each code back from the server instead of an SMS. The first test signs an
 * existing account in and expects the home screen. The second picks Hindi in the sign-up screen's
 * language picker, registers a new number with a name and email, and expects the onboarding video
 * to be the Hindi one.
 */
package com.app.wooplr;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.SignupVideoActivity;
import com.app.wooplr.models.headers.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;

/** Sign up or log in with phone and OTP. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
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
    public void existingAccountSignsInWithTheOtpAndReachesHome() {
        Activity top = AppRunner.signIn(server, "9876500001");
        // Printing the screen class and its texts leaves the reached screen in the test output
        // when the check below fails.
        System.out.println(top.getClass() + " " + AppRunner.texts(top));
        assertEquals(InfluencerHomeActivity.class, top.getClass());
    }

    /** A new user who chose Hindi on the sign-up screen is shown the Hindi onboarding video. */
    @Test
    public void newUserWhoChoseHindiGetsTheHindiOnboardingVideo() {
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        Activity flow = AppRunner.settle(landing);
        flow.findViewById(R.id.llLanguageChange).performClick();
        Activity languages = AppRunner.settle(flow);
        RecyclerView list = languages.findViewById(R.id.rvLanguages);
        // The Hindi row is matched by the Language object in its tag having code "hi", not by its
        // label.
        MeTabTest.rowTagged(list, tag -> tag instanceof Language && "hi".equals(((Language) tag).getCode())).performClick();
        Activity info = AppRunner.settle(languages);
        info.findViewById(R.id.tvContinue).performClick();
        // The info screen's choice goes back to the language screen as an activity result;
        // returnResult delivers it and hands back the screen the sign-up continues on.
        flow = UiTaps.returnResult(languages, info);

        ((TextView) flow.findViewById(R.id.etPhone)).setText("9876500099");
        flow.findViewById(R.id.tvNext).performClick();
        AppRunner.settle(flow);
        ((TextView) flow.findViewById(R.id.pinView)).setText(server.otpFor("9876500099"));
        AppRunner.shown(flow, R.id.tvNext).performClick();
        // The longer 6000 ms settle gives the OTP step time to move on to the name and email
        // fields.
        AppRunner.settle(flow, 6000);
        ((TextView) AppRunner.shown(flow, R.id.etName)).setText("Kiran");
        ((TextView) AppRunner.shown(flow, R.id.etEmail)).setText("kiran@mail.example");
        AppRunner.shown(flow, R.id.tvNext).performClick();
        Activity video = AppRunner.settle(flow);

        assertEquals(SignupVideoActivity.class, video.getClass());
        // The expected title is the Hindi video's title, so an English title here means the
        // language choice was lost.
        assertEquals("Watch: Bechiye aur kamaiye", ((TextView) video.findViewById(R.id.tvVideoTitle)).getText().toString());
    }
}

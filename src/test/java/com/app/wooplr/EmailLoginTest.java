/*
 * Robolectric tests that drive the email login, sign-up and forgot-password screens against a stub
 * shop server. A new server is started before each test and stopped after it. openEmailLogin walks
 * from the landing screen through the login chooser to the email form, checking the activity class
 * at each step. Each test fills the fields, taps the button and settles, then checks the activity
 * on top, the latest toast, and what the server links to the token read through
 * TruecallerLoginTest.storedToken().
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.wooplr.activities.EmailLoginActivity;
import com.app.wooplr.activities.ForgotPasswordActivity;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LoginActivityV2;
import com.app.wooplr.activities.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with email and password, or sign up with them and a name; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    private ShopServer server;

    @Before
    public void startServer() {
        // Each test gets its own started server, and stopServer ends it after the test, pass or
        // fail.
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Landing, "Login", "Login with email": the email login screen. */
    private Activity openEmailLogin() {
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tvLoginIn).performClick();
        // The activity that settle returns is checked as the one now on top, so a wrong screen
        // fails at the step that opened it.
        Activity login = AppRunner.settle(landing);
        assertEquals(LoginActivityV2.class, login.getClass());
        login.findViewById(R.id.llLoginEmail).performClick();
        Activity emailLogin = AppRunner.settle(login);
        assertEquals(EmailLoginActivity.class, emailLogin.getClass());
        return emailLogin;
    }

    @Test
    public void seededAccountLogsInWithEmailAndPasswordAndReachesHome() {
        Activity emailLogin = openEmailLogin();
        ((TextView) emailLogin.findViewById(R.id.etEmail)).setText("asha@mail.example");
        ((TextView) emailLogin.findViewById(R.id.etPassword)).setText("asha-pass-1");
        // Nothing is typed key by key; setText fills the fields directly before the tap.
        emailLogin.findViewById(R.id.tvLoginButton).performClick();
        Activity top = AppRunner.settle(emailLogin);

        assertEquals(InfluencerHomeActivity.class, top.getClass());
        // The token the app stored must be known to the server and tied to the expected account.
        assertEquals("5001", server.accountOfToken(TruecallerLoginTest.storedToken()));
    }

    @Test
    public void wrongPasswordShowsTheServersReasonAndKeepsTheForm() {
        Activity emailLogin = openEmailLogin();
        ((TextView) emailLogin.findViewById(R.id.etEmail)).setText("asha@mail.example");
        ((TextView) emailLogin.findViewById(R.id.etPassword)).setText("not-her-password");
        emailLogin.findViewById(R.id.tvLoginButton).performClick();
        Activity top = AppRunner.settle(emailLogin);

        assertEquals(EmailLoginActivity.class, top.getClass());
        // The toast repeats the server's reason for the failure word for word.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // The field container stays visible, so the user can correct the form without starting
        // again.
        assertEquals(View.VISIBLE, emailLogin.findViewById(R.id.llFieldContainer).getVisibility());
        // A failed login leaves no token that the server ties to an account.
        assertNull(server.accountOfToken(TruecallerLoginTest.storedToken()));
    }

    @Test
    public void signUpSendsTheNameWithTheEmailAndPassword() {
        // The sign-up screen is started straight from an intent rather than through the landing
        // screen.
        Activity signUp = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
        ((TextView) signUp.findViewById(R.id.etName)).setText("Kavya Iyer");
        ((TextView) signUp.findViewById(R.id.etEmail)).setText("kavya@mail.example");
        ((TextView) signUp.findViewById(R.id.etPassword)).setText("kavya-pass-1");
        signUp.findViewById(R.id.tvLoginButton).performClick();
        // The screen that follows is not checked; only the server's record of the new account is.
        AppRunner.settle(signUp);

        String account = server.accountOfToken(TruecallerLoginTest.storedToken());
        // The server's profile for the new account holds the email and, under "fname", the full
        // name as typed.
        assertEquals("kavya@mail.example", server.profileOf(account).get("email"));
        assertEquals("Kavya Iyer", server.profileOf(account).get("fname"));
    }

    @Test
    public void forgotPasswordSendsTheResetMailAndShowsTheServersReply() {
        Activity emailLogin = openEmailLogin();
        emailLogin.findViewById(R.id.tvForgotPassword).performClick();
        Activity forgot = AppRunner.settle(emailLogin);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());

        ((TextView) forgot.findViewById(R.id.etEmail)).setText("asha@mail.example");
        forgot.findViewById(R.id.tvSendResetLink).performClick();
        AppRunner.settle(forgot);

        assertEquals("A link to reset your password was sent to asha@mail.example", ShadowToast.getTextOfLatestToast());
        // Once the server has replied, the forgot-password screen finishes itself.
        assertTrue(forgot.isFinishing());
    }
}

/*
 * Drives a signed-in home screen through the Me tab's log-out option and its confirmation dialog
 * against a stub shop server. It then checks three effects: the app is back on the landing screen,
 * the stored token is gone, and the server no longer maps that token to an account. A fresh server
 * starts before each test and stops after it, so tokens and accounts never carry from one test
 * into another. The two private helpers search the list's attached rows depth-first for a view
 * whose text matches exactly.
 */
package com.app.wooplr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Log out from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Set anew in startServer before each test and stopped in stopServer after it.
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
    public void logoutFromTheMeTabClearsTheSessionAndReturnsToLanding() {
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());
        // The token is read before logging out so the same value can be checked against the server
        // afterwards; "5001" is the account the server ties to this sign-in.
        String token = TruecallerLoginTest.storedToken();
        assertEquals("5001", server.accountOfToken(token));

        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        RecyclerView options = (RecyclerView) AppRunner.shown(home, R.id.rvMeTab);
        // The option sits at the end of the list, and RecyclerView lays out only rows near the
        // scroll position, so scrolling to the last item is what makes that row a child for
        // rowWithText; the extra 500 ms settle lets that layout run.
        options.scrollToPosition(options.getAdapter().getItemCount() - 1);
        AppRunner.settle(home, 500);
        View logout = rowWithText(options, "Log out");
        assertNotNull(logout);
        logout.performClick();
        // Clicking the row only opens a confirmation dialog; the positive button is what carries
        // out the logout.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity top = AppRunner.settle(home);

        assertEquals(LandingActivity.class, top.getClass());
        // A null stored token means the app dropped its saved session.
        assertNull(TruecallerLoginTest.storedToken());
        // The app's unregister call, sent beside the web view's logout, ends the API session
        assertNull(server.accountOfToken(token));
    }

    /** The option row (the list's child) that shows this text. */
    private static View rowWithText(RecyclerView list, String text) {
        // Only attached children are checked, so a row still scrolled out of view yields null as
        // if it were absent; a match nested at any depth counts for the top-level child that holds
        // it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares characters whatever CharSequence getText returns, so a styled
        // "Log out" label still matches, while partial text such as "Log" never does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // A non-matching TextView or any other leaf falls through to false; a group recurses into
        // its children in order and stops at the first hit.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

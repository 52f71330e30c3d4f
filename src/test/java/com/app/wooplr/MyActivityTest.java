/*
 * Tests of the activity log that the Me tab opens, run against a stub shop server that is started
 * before each test and stopped after it. Each test signs in, taps the Me tab, finds the
 * "myActivity" option through meOption, opens it and checks the rows or item counts of the log
 * screen.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.MyActionsActivity;
import com.app.wooplr.models.headers.MeTabOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My activity log, from the Me tab, lists what the server stored after a share. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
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
    public void sharedCollectionShowsInMyActivity() {
        Activity home = ShareTest.signInAllowingStorage(server);
        // The link that went out in the share intent's text is the one the log must later show.
        String sharedLink = ShareTest.shareFirstFeedCollectionLinkOnWhatsapp(server, home).getStringExtra(Intent.EXTRA_TEXT);

        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        meOption(home, "myActivity").performClick();
        Activity log = AppRunner.settle(home);
        List<String> texts = AppRunner.texts(log);
        assertEquals(MyActionsActivity.class, log.getClass());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Today", "Shared Catalogue Link", sharedLink)));
        // One share was made, so the log must not mark it as repeated.
        assertFalse(texts.toString(), texts.contains("Shared multiple times"));
    }

    @Test
    public void anAccountWithNoActivityIsToldSo() {
        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        meOption(home, "myActivity").performClick();
        Activity log = AppRunner.settle(home);
        assertEquals(MyActionsActivity.class, log.getClass());
        assertTrue(AppRunner.texts(log).toString(), AppRunner.texts(log).contains(log.getString(R.string.no_activities_found)));
    }

    /** Scrolled to its end, the log loads the days before; every activity of that page is listed. */
    @Test
    public void theNextPageListsEveryActivityItBrings() {
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        // Two days of six shares fill the first page; the day before them has two more.
        for (int i = 0; i < 12; i++) {
            // With i from 0 to 11, ids cycle 101 to 106, and i / 6 puts shares 0–5 one day back
            // and 6–11 two days back, each a minute apart from the others.
            server.addActivity("5001", "PRODUCT", String.valueOf(101 + i % 6), now - (1 + i / 6) * day - i * 60000L);
        }
        // Three days back, older than every share above, so these two come only with the next
        // page.
        server.addActivity("5001", "PRODUCT", "101", now - 3 * day - 20 * 60000L);
        server.addActivity("5001", "PRODUCT", "102", now - 3 * day - 21 * 60000L);

        Activity home = AppRunner.signIn(server, "9876500001");
        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        meOption(home, "myActivity").performClick();
        Activity log = AppRunner.settle(home);
        RecyclerView list = (RecyclerView) AppRunner.shown(log, R.id.rvSharedCollcetions);
        // Twelve activities plus one date row for each of the two days gives 14.
        assertEquals(14, list.getAdapter().getItemCount());

        // Scrolling far past the content reaches the end of the list, which asks for the next
        // page.
        list.scrollBy(0, 100000);
        AppRunner.settle(log);
        // A date row and both activities of the third day.
        assertEquals(17, list.getAdapter().getItemCount());
    }

    /** The row of the Me tab's option with that id (options come from the header JSON). */
    static View meOption(Activity home, String id) {
        RecyclerView list = (RecyclerView) AppRunner.shown(home, R.id.rvMeTab);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            // Idling the main looper lets the scroll lay out and bind the row before its holder is
            // read; an unbound position gives a null holder and is skipped.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView.getTag() instanceof MeTabOption
                    && id.equals(((MeTabOption) holder.itemView.getTag()).getId())) {
                return holder.itemView;
            }
        }
        // No option has the id.
        throw new AssertionError("no Me option " + id);
    }
}

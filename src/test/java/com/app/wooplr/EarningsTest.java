/*
 * Signs the seeded account in against the local stub server, opens the Earnings tab and checks its
 * totals and settlement rows. It reads them two ways: as flat screen text from AppRunner.texts,
 * and inside specific RecyclerView holders found through ShareTest.holderView. Each test starts a
 * fresh server in @Before and stops it in @After, so no server state carries over between tests.
 * The private collect walker turns a holder's view tree into the ordered list of its non-empty
 * texts, so those holders can be compared exactly.
 */
package com.app.wooplr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.adapters.earnings.EarningsPayoutSummaryListVH;
import com.app.wooplr.adapters.earnings.EarningsViewsOrdersBonusVH;
import com.app.wooplr.fragments.EarningsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Earnings tab shows the server's earnings stats and the settlements it paid. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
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
    public void earningsTabShowsTotalsAndSettlements() {
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());
        // The tab click only schedules the fragment switch; settle runs the pending work so the
        // fragment and its server replies are on screen before any text is read.
        home.findViewById(R.id.llTabEarnings).performClick();
        AppRunner.settle(home);
        List<String> texts = AppRunner.texts(home);
        // Account 5001 has three confirmed orders with margins of 200, 500 and 300; the two
        // delivered ones have been paid out, the latest one is still processing.
        assertTrue(texts.toString(), texts.contains("₹1,000"));
        // The ₹300.00 still processing plus the ₹700.00 paid (200 + 500) add back up to the ₹1,000
        // total. Passing texts.toString() as the message prints the whole screen when the check
        // fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Processing", "₹300.00", "Paid", "₹700.00")));

        // findFragmentByTag returns null when no fragment carries the tag "Earnings", so a changed
        // tag shows up here as a NullPointerException at getRecyclerView.
        EarningsFragment earnings = (EarningsFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("Earnings");
        List<String> orders = new ArrayList<>();
        collect(ShareTest.holderView(earnings.getRecyclerView(), EarningsViewsOrdersBonusVH.class, R.id.llOrders), orders);
        // The order matters: collect walks children in layout order, so the label must come before
        // the amount in the orders row.
        assertEquals(Arrays.asList("Orders", "₹1,000.00"), orders); // all of it earned from orders
        View settlement = ShareTest.holderView(earnings.getRecyclerView(), EarningsPayoutSummaryListVH.class, R.id.llCollapsed);
        List<String> row = new ArrayList<>();
        collect(settlement, row);
        assertTrue(row.toString(), row.contains("Bank Transfer [Success]"));
    }

    /**
     * Pre-order, depth-first walk that appends each TextView's text in child order. Buttons and
     * EditTexts extend TextView, so their texts are included too. Empty texts are skipped so that
     * blank placeholder views do not shift the exact lists compared above.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

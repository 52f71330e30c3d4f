package com.app.wooplr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreFeedTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static View textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static boolean tap(Activity a, String text) {
        View v = textView(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        System.out.println("XX tap " + text + " -> " + v);
        if (v == null) return false;
        v.performClick();
        return true;
    }

    @Test
    public void explore() {
        Activity home = AppRunner.signIn(server, "9876500001");
        RecyclerView rv = (RecyclerView) AppRunner.shown(home, R.id.rvFeed);
        System.out.println("XX items " + rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppRunner.settle(home, 300);
            System.out.println("XX pos " + i + " " + AppRunner.texts(home));
        }
        rv.scrollToPosition(0);
        AppRunner.settle(home, 300);
        // categories
        View label = AppRunner.shown(home, R.id.tvSectionLabel);
        ((View) label.getParent().getParent()).performClick();
        Activity grid = AppRunner.settle(home);
        System.out.println("XX grid " + grid.getClass().getSimpleName() + " " + AppRunner.texts(grid));
        tap(grid, "Festive");
        Activity tags = AppRunner.settle(grid);
        System.out.println("XX tags " + tags.getClass().getSimpleName() + " " + AppRunner.texts(tags));
        tap(tags, "Saree Edit");
        Activity coll = AppRunner.settle(tags);
        System.out.println("XX coll " + coll.getClass().getSimpleName() + " " + AppRunner.texts(coll));
        View add = AppRunner.shown(coll, R.id.add_menu_lbl);
        System.out.println("XX add " + add);
        if (add != null) {
            add.performClick();
            Activity popup = AppRunner.settle(coll);
            System.out.println("XX popup " + popup.getClass().getSimpleName() + " " + AppRunner.texts(popup));
            AppRunner.shown(popup, R.id.screenAction).performClick();
            AppRunner.settle(popup);
            System.out.println("XX result " + shadowOf(popup).getResultCode() + " finishing " + popup.isFinishing());
            shadowOf(coll).receiveResult(shadowOf(coll).getNextStartedActivityForResult().intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
            AppRunner.settle(coll);
            System.out.println("XX after " + AppRunner.texts(coll));
        }
    }
}

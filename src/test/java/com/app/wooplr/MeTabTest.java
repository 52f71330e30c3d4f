package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.models.headers.MeTabOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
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
    public void explore() {
        Activity home = AppRunner.signIn(server, "9876500001");
        assertEquals(InfluencerHomeActivity.class, home.getClass());
        home.findViewById(R.id.llTabMe).performClick();
        AppRunner.settle(home);
        System.out.println("XX ME " + AppRunner.texts(home));
        RecyclerView rv = (RecyclerView) AppRunner.shown(home, R.id.rvMeTab);
        System.out.println("XX count " + rv.getAdapter().getItemCount());
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            Object tag = h == null ? null : h.itemView.getTag();
            System.out.println("XX row " + p + " " + (h == null ? "null" : h.getClass().getSimpleName()) + " " + (tag instanceof MeTabOption ? ((MeTabOption) tag).getId() : tag));
        }
        home.findViewById(R.id.llTabHelp).performClick();
        AppRunner.settle(home);
        WebView wv = find(home.getWindow().getDecorView(), WebView.class);
        System.out.println("XX help " + (wv == null ? null : shadowOf(wv).getLastLoadedUrl()));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("XX started " + next);
        }
    }

    static <T> T find(View v, Class<T> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}

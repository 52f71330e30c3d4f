/*
 * Starts SearchActivityV2 straight from an intent carrying a query. It then drives the token field
 * and the price range bar with built touch events, so the widgets' own touch handling runs rather
 * than their setters. The h3000dp qualifier makes the screen 3000dp tall, so lists lay out more
 * rows at once for AppRunner.texts to read. Of the two kurtis in the results, only "Red Anarkali
 * Kurti" matches "red", and only it is kept by the 699 price.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.database.SearchHistoryDatabaseHandler;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplr.models.SearchHistoryModel;
import com.app.wooplr.views.SearchResultCompletionView;
import com.app.wooplr.views.rangebar.RangeSeekBar;
import com.app.wooplrwidgets.ViewSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the search jobs rest on, through the screens that use the widgets: the search field's
 * tokens (SearchResultCompletionView) and the price filter's range bar (SearchPriceFilterFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WidgetRulesTest {
    private ShopServer server;

    @Before
    public void startServer() {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A launch query becomes one token per word; tapping a token removes it and searches the rest. */
    @Test
    public void tappedTokenLeavesTheQueryAndTheRestIsSearched() {
        Activity search = AppRunner.start(searchIntent("red kurti"));
        SearchResultCompletionView box = search.findViewById(R.id.searchview);
        // The launch query's two words become two tokens, in query order.
        assertEquals(Arrays.asList("red", "kurti"), names(box.getObjects()));
        List<String> texts = AppRunner.texts(search);
        assertTrue(texts.toString(), texts.contains("Red Anarkali Kurti"));
        assertFalse(texts.contains("Blue Cotton Kurti"));

        // The first token in the text starts at offset 0; the tap lands just inside where that
        // token is drawn.
        tap(box, tokenStarts(box).get(0));
        AppRunner.settle(search);

        // Only "kurti" remains, and the new search returns both kurtis.
        assertEquals(Arrays.asList("kurti"), names(box.getObjects()));
        assertFalse(box.getText().toString().contains("red"));
        texts = AppRunner.texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Red Anarkali Kurti", "Blue Cotton Kurti")));
    }

    /**
     * A tap on the field off its tokens turns them back into the query's text, as it was searched:
     * no leftover of the removed tokens is searched or saved to the history.
     */
    @Test
    public void tappedFieldJoinsTheTokensAndSearchesNoLeftover() {
        Activity search = AppRunner.start(searchIntent("red kurti"));
        SearchResultCompletionView box = search.findViewById(R.id.searchview);
        assertEquals(Arrays.asList("red", "kurti"), names(box.getObjects()));

        // The text's length is past the last token, so the tap falls on the field but on no token.
        tap(box, box.getText().length());
        AppRunner.settle(search);

        assertEquals("red kurti", box.getText().toString());
        assertTrue(box.getObjects().isEmpty());
        // History holds the single joined query, with nothing of the tokens saved separately.
        assertEquals(Arrays.asList("red kurti"), names(new SearchHistoryDatabaseHandler(search).getHistory()));
        List<String> texts = AppRunner.texts(search);
        assertTrue(texts.toString(), texts.contains("Red Anarkali Kurti"));
        assertFalse(texts.contains("Blue Cotton Kurti"));
    }

    /**
     * The price bar spans the prices of the results; its low thumb dragged past the high one
     * stops there (min <= max, both within the range), and the applied filter is that range;
     * reset, applied, drops it again.
     */
    @Test
    public void priceBarKeepsMinAtMostMaxAndTheSearchFollowsItUntilReset() {
        Activity search = AppRunner.start(searchIntent("kurti"));
        AppRunner.shown(search, R.id.llFilter).performClick();
        Activity filters = AppRunner.settle(search);
        assertEquals(SearchFiltersActivity2.class, filters.getClass());
        ListView criteria = (ListView) AppRunner.shown(filters, android.R.id.list);
        // Price's position is found by filter name, so this assumes the criteria list has a
        // "Price" entry.
        int price = 0;
        while (!"Price".equals(((SearchFilter) criteria.getItemAtPosition(price)).getFilterName())) {
            price++;
        }
        // getChildAt takes an index among the visible children, which equals the adapter position
        // only while the list is scrolled to its top.
        criteria.performItemClick(criteria.getChildAt(price), price, criteria.getItemIdAtPosition(price));
        AppRunner.settle(filters);

        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) AppRunner.shown(filters, R.id.priceRangeBar);
        TextView min = (TextView) AppRunner.shown(filters, R.id.tvMinPrice);
        TextView max = (TextView) AppRunner.shown(filters, R.id.tvMaxPrice);
        String rs = filters.getString(R.string.rs) + " ";
        // The bar's bounds come from the result prices, 499 to 699.
        assertEquals(rs + "499", min.getText().toString());
        assertEquals(rs + "699", max.getText().toString());

        // 12dp scaled to pixels is taken as the thumb radius, so the drag starts on the low
        // thumb's centre; it ends 200 px beyond the bar so the value must clamp.
        float radius = 12 * filters.getResources().getDisplayMetrics().density;
        drag(bar, bar.getPaddingLeft() + radius, bar.getWidth() + 200);
        // The low thumb stops at the high one: both read 699, and both labels follow.
        assertEquals(699, (int) bar.getSelectedMinValue());
        assertEquals(699, (int) bar.getSelectedMaxValue());
        assertEquals(rs + "699", min.getText().toString());
        assertEquals(rs + "699", max.getText().toString());

        // Applying the 699 to 699 range keeps only the red kurti.
        filters.findViewById(R.id.applyFilters).performClick();
        AppRunner.settle(search);
        List<String> texts = AppRunner.texts(search);
        assertTrue(texts.toString(), texts.contains("Red Anarkali Kurti"));
        assertFalse(texts.contains("Blue Cotton Kurti"));

        AppRunner.shown(search, R.id.llFilter).performClick();
        filters = AppRunner.settle(search);
        criteria = (ListView) AppRunner.shown(filters, android.R.id.list);
        // The same position is reused since reopening the filters yields the same criteria order.
        criteria.performItemClick(criteria.getChildAt(price), price, criteria.getItemIdAtPosition(price));
        AppRunner.settle(filters);
        // Reset and then apply drop the price filter: both kurtis return and the label goes back
        // to the plain filters text.
        AppRunner.shown(filters, R.id.ivResetPriceFilter).performClick();
        filters.findViewById(R.id.applyFilters).performClick();
        AppRunner.settle(search);
        texts = AppRunner.texts(search);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Red Anarkali Kurti", "Blue Cotton Kurti")));
        assertEquals(search.getString(R.string.filters), ((TextView) AppRunner.shown(search, R.id.tvFilter)).getText().toString());
    }

    private static Intent searchIntent(String query) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivityV2.class)
                .putExtra(SearchActivityV2.QUERY, query);
    }

    private static List<String> names(List<SearchHistoryModel> tokens) {
        List<String> names = new ArrayList<>();
        for (SearchHistoryModel token : tokens) {
            names.add(token.getName());
        }
        return names;
    }

    /**
     * Spans are sorted by their start offsets, since getSpans gives no order; index 0 is then the
     * leftmost token.
     */
    private static List<Integer> tokenStarts(TextView box) {
        final Editable text = (Editable) box.getText();
        ViewSpan[] spans = text.getSpans(0, text.length(), ViewSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        List<Integer> starts = new ArrayList<>();
        for (ViewSpan span : spans) {
            starts.add(text.getSpanStart(span));
        }
        return starts;
    }

    /** A finger tap on the field just after the start of what is drawn from offset on. */
    private static void tap(TextView box, int offset) {
        Layout layout = box.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the layout position of the offset plus the total left padding, minus the scroll,
        // plus 4 px to land inside; y is the middle of its line. With offset 0, 16 px padding and
        // no scroll, x is 20.
        float x = box.getTotalPaddingLeft() - box.getScrollX() + layout.getPrimaryHorizontal(offset) + 4;
        float y = box.getTotalPaddingTop() - box.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart fall well under the long-press timeout, so the view
        // reads them as a tap.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag on the view from x0 to x1 along its middle. */
    private static void drag(View view, float x0, float x1) {
        // The drag runs along the vertical middle of the view.
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves, each a fifth further: from 20 to 1220 they reach 260, 500, 740, 980 and
        // 1220, 20 ms apart.
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 5, y, 0));
        }
        // The up event at x1 ends the drag where the last move left the thumb.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x1, y, 0));
    }
}

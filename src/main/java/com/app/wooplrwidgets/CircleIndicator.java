/*
 * Draws a centred row of dots for a ViewPager and fills the dot of the current page. Binding to a
 * pager registers this view's own page-change and adapter-change listeners, plus a data observer
 * on the current adapter. Page selections update the stored position and are passed on to the
 * caller's listener. Adapter swaps and data changes make the view re-read the pager's current item
 * and measure again. Subclasses can change how many dots there are and which dot a pager position
 * maps to.
 */
package com.app.wooplrwidgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.wooplrwidgets.Utils.WidgetsUtils;

/**
 * Row of dots, one per page of the pager it is bound to, with the current page's dot filled.
 * It listens to the pager itself and passes every page change on to the listener set with
 * setOnPageChangeListener.
 */
public class CircleIndicator extends View {

    /**
     * Sizes are in dp and are turned into pixels in init.
     */
    private static final int DEFAULT_RADIUS_DP = 4;
    private static final int DEFAULT_GAP_DP = 8;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float gap;

    private ViewPager viewPager;
    /**
     * Only one caller listener is kept; the indicator itself stays registered on the pager and
     * forwards every event to it.
     */
    private ViewPager.OnPageChangeListener userListener;
    /**
     * A raw pager position; getPagePosition maps it to a dot only at draw time.
     */
    private int currentPosition;
    /**
     * Kept so the observer can be removed from the old adapter; the observer is registered on at
     * most one adapter at a time.
     */
    private PagerAdapter observedAdapter;

    /**
     * A data change in the adapter can change the dot count, so the view is measured again.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            // Moves the data observer from the old adapter to the new one.
            observeAdapter(newAdapter);
            refresh();
        }
    };

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userListener != null) {
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before forwarding, so the redraw and the caller both see the new page.
            currentPosition = position;
            invalidate();
            if (userListener != null) {
                userListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userListener != null) {
                userListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = WidgetsUtils.convertdpToPixels(DEFAULT_RADIUS_DP, getContext());
        gap = WidgetsUtils.convertdpToPixels(DEFAULT_GAP_DP, getContext());
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.WHITE);
        // Unselected dots are a half-transparent grey, so they show on light and dark images.
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(0x80888888);
    }

    /**
     * Binds to the pager: the dots follow its adapter's page count and its current page. Binding
     * again (also to the same pager) replaces the earlier binding.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removing first means the old pager stops driving this view, and binding the same pager
        // twice does not register the listeners twice.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        // Passing null also unregisters the observer from the old adapter.
        observeAdapter(viewPager != null ? viewPager.getAdapter() : null);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pagerListener);
            viewPager.addOnAdapterChangeListener(adapterChangeListener);
            // Starts from the pager's actual page, not from 0.
            currentPosition = viewPager.getCurrentItem();
        }
        // A new layout is needed because the dot count sets the wanted width.
        requestLayout();
        invalidate();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
    }

    private void refresh() {
        if (viewPager != null) {
            // A data or adapter change can move the pager, so its current item is read again.
            currentPosition = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userListener = listener;
    }

    /**
     * The number of dots for the adapter.
     */
    protected int getPageCount(PagerAdapter adapter) {
        return adapter.getCount();
    }

    /**
     * The dot for a pager position.
     */
    protected int getPagePosition(PagerAdapter adapter, int position) {
        return position;
    }

    private int dotCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return getPageCount(viewPager.getAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = dotCount();
        // Example: 5 dots of radius 4 with gap 8 want 40 + 32 = 72 px plus padding; Math.max keeps
        // an empty pager from subtracting a gap.
        int wanted = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        // Returning here also ensures viewPager and its adapter are non-null on the next line.
        if (count <= 0) {
            return;
        }
        int selected = getPagePosition(viewPager.getAdapter(), currentPosition);

        // The row is centred in the view, e.g. 3 dots of radius 4 with gap 8 take 40px.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // x is the centre of the first dot; if the row is wider than the content, it starts left
        // of the padding and is cut off at both ends.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == selected ? selectedPaint : unselectedPaint);
            x += 2 * radius + gap;
        }
    }
}

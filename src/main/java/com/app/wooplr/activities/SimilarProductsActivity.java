/*
 * Shows a vertical, paged list of products similar to a look or a product, fetched from the server
 * as the user scrolls. onCreate reads the intent extras to pick the request path and to seed the
 * list from a JSON product list. setupViews then wraps the adapter in Bookends with a progress
 * footer, and loadMore sends a GET whose results are de-duplicated by id through productIds before
 * being appended to the shared products list. The loading and noMoreItems flags gate loadMore:
 * updateFooter sets noMoreItems from the state string, while pageCounter is incremented for each
 * request and decremented on error. A local broadcast receiver marks a listed product as added to
 * the store; it is registered in onCreate and unregistered in onDestroy, where the pending request
 * is also cancelled.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.Bookends;
import com.app.wooplr.adapters.LinkedProductsAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity to show list of products similar to the given look or product
 */
public class SimilarProductsActivity extends WooplrBaseActivity {
    /**
     * Intent extra keys read in onCreate; if LOOK_ID is present the look endpoint is used,
     * otherwise PRODUCT_ID is built into a product endpoint path.
     */
    public static final String LOOK_ID = "lookID";
    public static final String PRODUCT_ID = "productID";
    public static final String PRODUCT_LIST = "product_list";
    public static final String RESELLER_COLL_ID = "reseller_coll_id";
    public static final String CARD_ID = "card_id";
    public static final String TITLE = "title";
    /**
     * Passed unchanged to the screen-view and scroll analytics events.
     */
    private String origin;
    private ImageView errorGraphic;
    private LinkedProductsAdapter productsAdapter;
    private RecyclerView productsRecycler;
    private RelativeLayout linkedProductsLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Path appended to the v2 API base URL; set once in onCreate and reused for every page
     * request.
     */
    private String requestPath;
    private String resellerCollId;
    private String cardId;
    private String title;


    private String lookId;//look id for which you need products similar to
    private String productId;
    private boolean legacy;
    /**
     * The same list instance is handed to the adapter, so appending here and then notifying
     * bookends is how new rows appear; productIds mirrors the ids already in it.
     */
    private List<MiniProduct> products = new ArrayList<>();
    private Set<Long> productIds = new HashSet<>();
    private WooplrJSONParser jsonParser;
    private WooplrTextView footerText;
    private View footerView;
    /**
     * Number of new products in the latest response; reset in loadMore before each request and
     * read by the response handler.
     */
    private int addedCount;
    private WooplrProgressBar loadingProgress;
    private boolean noMoreItems;
    private WooplrTextView emptyText, fashionQuote;
    /**
     * State strings are compared by value in updateFooter; loadState holds the most recent state
     * chosen.
     */
    private String loadState = "Loading";
    private String finishedState = "Loading Finished";
    private String loadingState = "Loading";
    private String nothingMoreState = "Nothing More";
    private String noResultsState = "No Results";

    /**
     * True while a request is in flight, so scroll events cannot start a second concurrent
     * request.
     */
    private boolean loading;
    private Bookends<LinkedProductsAdapter> bookends;
    /**
     * Sent as the count parameter and used to derive the starting page from a preloaded list.
     */
    private int pageSize = 12;
    /**
     * Holds the number of the last requested page; loadMore increments it while building the
     * request, so with no preloaded list the first request asks for page 1.
     */
    private AtomicInteger pageCounter = new AtomicInteger(0);
    /**
     * True from onResume until onUserLeaveHint; the network-error toast is shown only while it is
     * set.
     */
    private boolean resumed;

    /**
     * Compares the broadcast's key_product_id with each product id as a string, ignoring case, and
     * marks only the first match; any exception is logged and swallowed.
     */
    private BroadcastReceiver productAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WooplrLogger.d("Product Added to my store receiver " + SimilarProductsActivity.class.getSimpleName());
                String currentProductId = intent.getStringExtra("key_product_id");
                if (Utils.isNonNullAndNonEmpty(currentProductId)) {
                    for (int i = 0; i < products.size(); i++) {
                        if (!products.get(i).getId().toString().equalsIgnoreCase(currentProductId)) continue;

                        products.get(i).setAddedToMyStore(true);
                        // Bookends positions include headers, so the list index is shifted by the
                        // header count.
                        bookends.notifyItemChanged(i + bookends.getHeaderCount());
                        break;
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_profile_products);

        jsonParser = WooplrJSONParser.getInstance();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("origin")) {
                origin = extras.getString("origin", "");
            }
            if (extras.containsKey(RESELLER_COLL_ID)) {
                resellerCollId = extras.getString(RESELLER_COLL_ID, null);
            }
            if (extras.containsKey(CARD_ID)) {
                cardId = extras.getString(CARD_ID, null);
            }
            if (extras.containsKey(TITLE)) {
                title = extras.getString(TITLE, null);
            }
            List<MiniProduct> prodList = null;
            if (extras.containsKey(PRODUCT_LIST)) {
                // The JSON list is parsed here but added only after the branch below, skipping
                // null entries.
                prodList = jsonParser.fromJSONToList(extras.getString(PRODUCT_LIST), MiniProduct.class);
            }
            // Looks use a fixed endpoint with the look id sent as a parameter; products embed the
            // id in the path.
            if (getIntent().hasExtra(LOOK_ID)) {
                requestPath = "look/similarProducts";
                lookId = extras.getString(LOOK_ID);
                legacy = extras.getBoolean("legacy", false);
                WooplrLogger.e("got look id and legacy ", lookId + " " + legacy);
            } else {
                productId = extras.getString(PRODUCT_ID);
                WooplrLogger.e("got product id", productId);
                // For example, productId "42" gives "ecommproduct/id/42/similarProducts".
                requestPath = "ecommproduct/id/" + productId + "/similarProducts";
                legacy = false;
            }
            // Read again outside the branch; without a LOOK_ID extra it is null, which makes
            // loadMore send pageNumber instead of lookid and cursor.
            lookId = extras.getString(LOOK_ID);
            WooplrLogger.e("got look id", lookId);
            // Seeded ids go into productIds so that server pages repeating them are not added
            // twice.
            if (prodList != null) {
                for (MiniProduct p : prodList) {
                    if (p != null) {
                        products.add(p);
                        productIds.add(p.getId());
                    }
                }
            }
        }

        // setupViews must run before loadMore, because loadMore reads bookends and the footer
        // views it creates.
        setupActionBar();
        setupViews();
        loadMore();
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(productAddedReceiver, new IntentFilter(FeedFragment.PRODUCT_ADDED_TO_STORE_RECEIVER));

        productsRecycler.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(),
                UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !noMoreItems) {// scrolled downward
                    // Triggers loading near the end: with 20 products the threshold is position
                    // 12, with 5 products it is 4.
                    int threshold = products != null && products.size() > 8 ? products.size() - 8 : products.size() - 1;
                    if (layoutManager.findLastVisibleItemPosition() >= threshold) {
                        loadMore();
                    }
                }
            }
        }));

        // Analytics failures are logged so they cannot abort screen creation.
        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("similar")
                    .withOrigin(origin)
                    .withProductId(productId)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void setupViews() {
        findViewById(R.id.rlLinkedProducts).setBackgroundColor(getResources().getColor(R.color.screen_background));
        if (getIntent().hasExtra(LOOK_ID)) {
            // The adapter tag is the id with a _Look or _Product suffix, matching the branch taken
            // in onCreate.
            productsAdapter = new LinkedProductsAdapter(this, products, 8, "similar", lookId + "_Look", this,
                    resellerCollId, cardId);

        } else {
            productsAdapter = new LinkedProductsAdapter(this, products, 8, "similar", productId + "_Product", this,
                    resellerCollId, cardId);

        }
        linkedProductsLayout = ((RelativeLayout) findViewById(R.id.rlLinkedProducts));
        productsRecycler = (RecyclerView) findViewById(R.id.store_products_recycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productsRecycler.setLayoutManager(layoutManager);

        //setup footer for progress
        footerView = getLayoutInflater().inflate(R.layout.footer_load_more_auto, productsRecycler, false);
        footerText = (WooplrTextView) footerView.findViewById(R.id.footer_text);
        loadingProgress = ((WooplrProgressBar) footerView.findViewById(R.id.loading_show_more));
        errorGraphic = ((ImageView) footerView.findViewById(R.id.error_graphic));
        emptyText = ((WooplrTextView) footerView.findViewById(R.id.footer_text));
        fashionQuote = ((WooplrTextView) footerView.findViewById(R.id.fashion_quote));
        //add footer to adapter
        bookends = new Bookends<>(productsAdapter);
        bookends.addFooter(footerView);
        productsRecycler.setHasFixedSize(true);
        productsRecycler.addItemDecoration(productsAdapter.getDecorator());
        productsRecycler.setAdapter(bookends);
        productsAdapter.setBookends(bookends);

        // A preloaded list resumes paging after its full pages: 30 products / 12 = 2, so the next
        // request asks for page 3; 5 products gives 0, so page 1.
        if (products != null && products.size() > 0) {
            productsRecycler.scrollToPosition(products.size() - 1);
            int size = products.size();
            int set = size / pageSize;
            pageCounter.set(set);
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular",
                Utils.isNonNullAndNonEmpty(title) ? title : getString(R.string.sell_similar)));
    }

    /**
     * Method to retrieve more products from the server
     */
    private void loadMore() {

        // Nothing is sent while a request is pending or after the end of the list has been
        // reached.
        if (noMoreItems || loading) return;

        loading = true;
        final WooplrJSONParser parser = WooplrJSONParser.getInstance();
        loadState = loadingState;
        // With the single footer added in setupViews, this equals the number of product rows
        // before the request; 0 means the list was empty.
        final int startPosition = bookends.getItemCount() - 1;
        addedCount = 0;
        updateFooter(loadState);

        VolleyOAuthRequestScribe scribe = new VolleyOAuthRequestScribe(this, Request.Method.GET,
                WooplrUrls.BASE_URL_API_PRODUCTION_v2.getUrl() + requestPath,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        // Cleared before parsing, so a parse exception does not block further
                        // loads.
                        loading = false;
                        WooplrLogger.e("SIMILAR PRODUCTS", response.toString());
                        try {
                            final int oldCount = products.size();
                            List<MiniProduct> list = parser.fromJSONToList(response.toString(), MiniProduct.class);
                            for (MiniProduct p : list) {
                                // Products with null ids or ids already seen are skipped and do
                                // not count towards addedCount.
                                if (p.getId() != null && !productIds.contains(p.getId())) {
                                    addedCount++;
                                    productIds.add(p.getId());
                                    products.add(p);
                                }
                            }
                            // Nothing new on an empty list shows "no results"; nothing new after
                            // earlier rows ends paging; otherwise the spinner stays visible for
                            // the next page.
                            if (addedCount == 0 && startPosition == 0) {
                                loadState = noResultsState;
                            } else if (TextUtils.isEmpty(response.toString()) || addedCount == 0) {
                                loadState = nothingMoreState;
                            } else {
                                if (addedCount > 0) {
                                    loadState = loadingState;
                                    WooplrLogger.e("This case");
                                } else if (addedCount == 0) loadState = nothingMoreState;
                                else loadState = finishedState;
                            }
                            final int newCount = products.size();
                            // After the first page only the inserted range is announced; on page 1
                            // or below the whole adapter is refreshed.
                            if (pageCounter.get() > 1) {
                                if (oldCount < newCount) {
                                    bookends.notifyItemRangeInserted(oldCount, newCount - oldCount);
                                }
                            } else {
                                bookends.notifyDataSetChanged();
                            }
                            WooplrLogger.d("total added is: " + addedCount + " starting position is: " + startPosition);
                            updateFooter(loadState);
                            WooplrLogger.d("total item count :" + bookends.getItemCount());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Logs a scroll event only when this page added products and a row is
                            // visible.
                            if (pageCounter.get() > 0 && addedCount > 0) {
                                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                                if (lastVisibleItemPosition >= 0) {
                                    AnalyticsHelper.logScrolledEvent(SimilarProductsActivity.this,
                                            origin, pageCounter.get(), (startPosition <= 0 ? products.size() : startPosition) + 1,
                                            Math.min(lastVisibleItemPosition + 1, startPosition + 1), "similar",
                                            resellerCollId, productId, cardId);
                                }
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Giving back the page number lets a later scroll request the same page again.
                loading = false;
                // The failed page gives its number back, so the next scroll asks for it again.
                pageCounter.decrementAndGet();
                // The finished state hides the spinner but keeps noMoreItems false, so scrolling
                // can retry.
                loadState = finishedState;
                updateFooter(loadState);
                if (error instanceof NetworkError
                        && resumed && !Utils.isNetworkConnected(SimilarProductsActivity.this)) {
                    showShortToast(Global.NETWOR_ERROR);
                }
            }
        });
        // Looks page with lookid and cursor, products with pageNumber; either way the counter is
        // incremented here, before the request is queued.
        if (lookId != null) {
            scribe.addParameter("lookid", lookId);
        }
        scribe.addParameter("count", String.valueOf(pageSize));
        if (lookId != null) scribe.addParameter("cursor", String.valueOf(pageCounter.incrementAndGet()));
        else scribe.addParameter("pageNumber", String.valueOf(pageCounter.incrementAndGet()));
        scribe.addParameter("legacy", String.valueOf(legacy));
        scribe.setShouldCache(false);
        // 30-second timeout, 3 retries, backoff multiplier 1.
        scribe.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1f));

        // The tag must match the one onDestroy cancels.
        RequestQueueSingleton.getInstance(this).addToRequestQueue(scribe, "similar_product_task", true);
    }

    /**
     * Method to update footer and loader at the bottom of the list
     *
     * @param state current state
     */
    private void updateFooter(String state) {
        //reset any previous states
        if (footerText != null) footerText.setVisibility(View.GONE);
        if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);
        if (fashionQuote != null) fashionQuote.setVisibility(View.GONE);
        if (errorGraphic != null) errorGraphic.setVisibility(View.GONE);
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
            emptyText.setText("");
        }
        if (TextUtils.equals(state, nothingMoreState)) {
            if (footerText != null) {
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(getString(R.string.nothing_more_to_show));
            }
            // Setting noMoreItems stops both loadMore and the scroll trigger for the rest of the
            // activity's life.
            noMoreItems = true;
        } else if (TextUtils.equals(state, finishedState)) {
            // INVISIBLE keeps the spinner's space in the footer while hiding it.
            if (loadingProgress != null) loadingProgress.setVisibility(View.INVISIBLE);
            fashionQuote.setVisibility(View.GONE);
            noMoreItems = false;
        } else if (TextUtils.equals(state, loadingState)) {
            if (loadingProgress != null) loadingProgress.setVisibility(View.VISIBLE);
            fashionQuote.setVisibility(View.INVISIBLE);
            noMoreItems = false;
        } else if (TextUtils.equals(state, noResultsState)) {
            // Shows the empty-list graphic and message, and stops further paging.
            noMoreItems = true;
            errorGraphic.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.nothing_to_show));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling the tagged request stops a late response from touching this destroyed
            // activity.
            RequestQueueSingleton.getInstance(this).cancelPendingRequests("similar_product_task");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(productAddedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from SharePermissionInfoActivity with data is handled; its action
        // extra (default 0) is forwarded to the adapter.
        if (resultCode == Activity.RESULT_OK && requestCode == SharePermissionInfoActivity.REQUEST_CODE && data != null) {
            try {
                if (data.getExtras() != null && data.hasExtra("action")) {
                    int actionType = data.getIntExtra("action", 0);
                    productsAdapter.handleFeedCardBottomButtonActions(actionType);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }
}

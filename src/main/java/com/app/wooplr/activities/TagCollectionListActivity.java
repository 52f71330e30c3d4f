/*
 * Shows a paged, vertical list of collections that match the category and tag filters passed in
 * the launching intent. onCreate reads the extras, builds a cleaned title and an analytics screen
 * name, sets up the RecyclerView, adapter and helper, and then requests the first page. A scroll
 * listener asks for later pages as the user nears the end of the list. loadNextPage raises
 * pageNumber, sets the loading flag and sends a GET request; its listener parses the collections,
 * drops any that match the parent collection id, appends the rest and updates the footer state.
 * The loading and failed flags are shared by the scroll listener and the network callbacks: the
 * listener starts no new request while a page is in flight, and stops paging for good once an
 * error sets failed.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.TagCollectionAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class TagCollectionListActivity extends WooplrBaseActivity {
    /**
     * Intent extra keys read in onCreate; a caller must use these exact strings for the filters
     * and title to take effect.
     */
    public static final String TITLE = "title";
    public static final String CATEGORY0 = "category0";
    public static final String CATEGORY1 = "category1";
    public static final String CATEGORY2 = "category2";
    public static final String SEARCHTAGS = "searchTags";
    public static final String PARENT_COLLECTION_ID = "parent_collection_id";
    public static final String CARD_ID = "card_id";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TagCollectionAdapter adapter;
    /**
     * screenName is built from the cleaned title, while origin is the raw "origin" extra, passed
     * on to analytics unchanged.
     */
    private String origin, firstCategory, secondCategory, thirdCategory, screenName, parentCollectionId;
    private String cardId;
    private ArrayList<String> searchTags;
    private TagCollectionsListHelper helper;
    /**
     * Read by the scroll listener and written by the network callbacks. failed is never reset, so
     * one error ends paging for the life of the activity.
     */
    private volatile boolean loading, failed;
    /**
     * maxCount is filled lazily by the helper. pageNumber is raised before each request, so the
     * first request sends page 1.
     */
    private int maxCount = 0, pageNumber = 0;

    /**
     * Inner class handed to the adapter, giving it read access to this activity's state without
     * exposing the activity's fields.
     */
    public class TagCollectionsListHelper {
        private WooplrJSONParser jsonParser;

        public WooplrJSONParser getWooplrJsonParser() {
            if (jsonParser == null) jsonParser = WooplrJSONParser.getInstance();
            return jsonParser;
        }

        /**
         * Reads the limit once from the dynamic headers and caches it in the activity's maxCount.
         * If the headers or their metadata are missing, maxCount stays 0, so the lookup runs again
         * on the next call. A negative header value becomes 20; for example, -1 is cached and
         * returned as 20.
         */
        public int getMaxCountForCollectionCatalogue() {
            if (maxCount == 0) {
                try {
                    DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(TagCollectionListActivity.this).getDynamicHeadersFromJSON();
                    if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null)
                        maxCount = dynamicHeaders.getHeaderMetaData().getMaxCountForCollectionCatalogue();
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                if (maxCount < 0) maxCount = 20;
            }
            return maxCount;
        }

        /**
         * Returns the built screen name, not the origin extra.
         */
        public String getOrigin() {
            return screenName;
        }

        public String getCardId() {
            return cardId;
        }

        public TagCollectionListActivity getActivity() {
            return TagCollectionListActivity.this;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getResources().getString(R.string.lbl_catalog);

        // Later extras override the title set by earlier ones: CATEGORY2 beats CATEGORY1, which
        // beats CATEGORY0, and the first search tag beats them all.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) origin = getIntent().getStringExtra("origin");
            if (getIntent().hasExtra(TITLE)) title = getIntent().getStringExtra(TITLE);
            if (getIntent().hasExtra(CARD_ID)) cardId = getIntent().getStringExtra(CARD_ID);
            if (getIntent().hasExtra(PARENT_COLLECTION_ID)) parentCollectionId = getIntent().getStringExtra(PARENT_COLLECTION_ID);
            if (getIntent().hasExtra(CATEGORY0)) {
                firstCategory = getIntent().getStringExtra(CATEGORY0);
                title = firstCategory;
            }
            if (getIntent().hasExtra(CATEGORY1)) {
                secondCategory = getIntent().getStringExtra(CATEGORY1);
                title = secondCategory;
            }
            if (getIntent().hasExtra(CATEGORY2)) {
                thirdCategory = getIntent().getStringExtra(CATEGORY2);
                title = thirdCategory;
            }
            // An empty tag list makes get(0) throw. The exception is caught here, so searchTags
            // stays set while the title keeps its previous value.
            try {
                if (getIntent().hasExtra(SEARCHTAGS)) {
                    searchTags = getIntent().getStringArrayListExtra(SEARCHTAGS);
                    title = searchTags.get(0);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
        // Each listed punctuation character becomes a space; for example, "kurta_sets" becomes
        // "kurta sets".
        title = title.replaceAll("[;?\\/*\":<>+|_,!#]", " ");
        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", StringUtils.makeTitleCase(title)));
        // Uses the cleaned title without title-casing, giving for example
        // "catalog_collection_list_kurta sets".
        screenName = "catalog_collection_list_" + title;

        setContentView(R.layout.fragment_collections_campaign_native);
        recyclerView = (RecyclerView) findViewById(R.id.rvCollectionsCampaignNative);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        helper = new TagCollectionsListHelper();
        // 7 dp of space is added above and below every item, so adjacent items end up 14 dp apart.
        final int offset = Utils.convertdpToPixels(7, getActivity());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildLayoutPosition(view);
                outRect.set(0, offset, 0, offset);
            }
        });
        adapter = new TagCollectionAdapter(this, screenName, helper);
        recyclerView.setAdapter(adapter);
        // The paging listener is wrapped together with the shared image loader and the UILOptions
        // pause flags, and still receives onScrolled.
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(), UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loading starts 8 items before the end once more than 8 items exist; for example,
                // 20 items give a threshold of 12. Otherwise it starts at the last item: 5 items
                // give 4.
                int threshold = adapter.getItemCount() > 8 ? adapter.getItemCount() - 8 : adapter.getItemCount() - 1;
                // Requiring at least one loaded collection means an empty first result never keeps
                // firing requests as the view scrolls.
                if (layoutManager.findLastVisibleItemPosition() >= threshold && !loading && !failed && adapter.getFooterState() != FooterState.NOTHING_MORE && adapter.getMainListCount() > 0) {
                    WooplrLogger.e("CONDITION IS TRUE", "CONDITION IS TRUE");
                    loadNextPage();
                }
            }
        }));

        // Initial load; pageNumber becomes 1.
        loadNextPage();

        try {
            Global.getInstance().getAnalyticsHelper().init().withScreenName(screenName).withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void loadNextPage() {
        try {
            // Both values are set before the request goes out, so scroll events that arrive before
            // the response cannot start a second request. A failed page still uses up its number.
            loading = true;
            pageNumber++;
            // Posting the footer change defers it until the current scroll callback or layout pass
            // ends, because RecyclerView rejects adapter changes during those.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.setFooterState(FooterState.LOADING_MORE);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

            // Logged for every page request, not only the first.
            AnalyticsHelper.logSearchByTags(firstCategory, secondCategory, thirdCategory, searchTags, origin, TagCollectionListActivity.this);
            VolleyOAuthRequestScribe volleyRequest = new VolleyOAuthRequestScribe(this, Request.Method.GET, WooplrUrls.COLLECTIONS_BY_TAG.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Cleared first so that an exception thrown later in parsing cannot leave
                    // loading stuck at true.
                    loading = false;
                    List<Collection> collectionList = null;
                    int count = 0;
                    try {
                        WooplrLogger.d("search by tags api response = " + response.toString());
                        JSONObject outerObject = new JSONObject(response.toString());
                        boolean status = outerObject.getBoolean("status");
                        // optString returns an empty string for a missing key, so the length check
                        // decides this. When it fails, collectionList stays null and the
                        // empty-page branch below runs.
                        if (status && outerObject.optString("response") != null && outerObject.optString("response").length() > 0) {
                            collectionList = WooplrJSONParser.getInstance().fromJSONToListRemoveNull(outerObject.optString("response"), Collection.class);

                            if (Utils.isNonNullAndNonEmpty(parentCollectionId) && Utils.isListNonNullAndNonEmpty(collectionList)) {
                                // A ListIterator allows removal while iterating. The try inside
                                // the loop skips a collection that has no theme data and keeps
                                // checking the rest. Ids are compared without regard to case.
                                for (ListIterator<Collection> iterator = collectionList.listIterator(); iterator.hasNext(); ) {
                                    try {
                                        if (parentCollectionId.equalsIgnoreCase(iterator.next().getThemeCollectionJAXB().getId())) {
                                            WooplrLogger.d("Removed " + 1 + " parent collection");
                                            iterator.remove();
                                        }
                                    } catch (Exception e) {
                                        WooplrLogger.d(e);
                                    }
                                }
                            }
                            // count is the list size before this page is appended; for example, it
                            // is 20 when the second page arrives.
                            count = adapter.getMainListCount();
                            adapter.addCollections(collectionList, false);
                        }
                        // An empty page gives NOTHING_MORE if items already exist, which stops the
                        // scroll listener, and NO_RESULT otherwise. A page whose only item was the
                        // parent collection counts as empty here.
                        if (!Utils.isListNonNullAndNonEmpty(collectionList)) {
                            if (adapter.getMainListCount() > 0) adapter.setFooterState(FooterState.NOTHING_MORE);
                            else adapter.setFooterState(FooterState.NO_RESULT);
                        } else {
                            adapter.setFooterState(FooterState.LOADING_FINISHED);

                        }
                    } catch (Exception e) {
                        // Parse failure: the footer is reset and failed is set, so scrolling
                        // requests no more pages.
                        WooplrLogger.d(e);
                        adapter.setFooterState(FooterState.LOADING_FINISHED);
                        showShortToast(getResources().getString(R.string.something_went_wrong));
                        failed = true;
                    }

                    try {
                        if (pageNumber > 0) {
                            // Header rows are subtracted to get a position among collections, and
                            // +1 turns that position into a count, capped at count. On the first
                            // page count is 0, so the total reported is the adapter's list size
                            // and the scrolled figure is 0.
                            int scrolledItemCount = layoutManager.findLastVisibleItemPosition() - adapter.getHeaderCount();
                            if (scrolledItemCount >= 0)
                                AnalyticsHelper.logScrolledEvent(TagCollectionListActivity.this, origin, pageNumber, count > 0 ? count : adapter.getMainListCount(), Math.min(scrolledItemCount + 1, count), screenName, parentCollectionId, null, cardId);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, failed stops further paging and the footer shows NO_RESULT even
                    // when earlier pages are already shown. The toast appears only for a
                    // NetworkError while the device is offline.
                    try {
                        loading = false;
                        failed = true;

                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(TagCollectionListActivity.this))
                                showShortToast(Global.NETWOR_ERROR);
                        }
                        WooplrLogger.e("store name suggestions error => " + error.getLocalizedMessage());
                        adapter.setFooterState(FooterState.NO_RESULT);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            volleyRequest.addParameter("pageNumber", pageNumber + "");
            volleyRequest.addParameter("isCurated", "true");
            // Page size is fixed at 20 here, independent of the helper's maxCount.
            volleyRequest.addParameter("count", "20");

            if (firstCategory != null) volleyRequest.addParameter("category0", firstCategory);
            if (secondCategory != null) volleyRequest.addParameter("category1", secondCategory);
            if (thirdCategory != null) volleyRequest.addParameter("category2", thirdCategory);
            try {
                if (searchTags != null) {
                    // For example, tags [red, blue] give "[red, blue]", then "[red,blue]", then
                    // "red,blue". Dots inside tags are removed as well.
                    volleyRequest.addParameter("searchTags", searchTags.toString().replace(", ", ",").replaceAll("[\\[.\\]]", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 30-second timeout and 3 retries; a backoff multiplier of 1.0 keeps every attempt at
            // 30 seconds.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(volleyRequest, "tag_collection_list", false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from SharePermissionInfoActivity is handled. Its "action" int,
        // defaulting to 0, is forwarded to the adapter.
        if (resultCode == RESULT_OK && requestCode == SharePermissionInfoActivity.REQUEST_CODE) {
            if (data != null)
                try {
                    if (data.getExtras() != null && data.hasExtra("action")) {
                        int action = data.getIntExtra("action", 0);
                        adapter.handleFeedCardBottomButtonActions(action);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
        }
    }

}

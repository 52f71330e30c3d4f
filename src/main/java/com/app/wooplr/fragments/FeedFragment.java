/*
 * Shows a scrolling feed with up to three optional header sections (carousel, stories and
 * categories) above a list of feed cards, loaded from three GET endpoints through signed Volley
 * requests. onViewCreated builds the list, reads settings from the dynamic headers JSON, and fills
 * the carousel and stories from FeedDataStore or the network. It then asks for the first page of
 * cards, whose response is filtered and passed through addFeedItems into the FeedAdapter. The
 * inner FeedHelper gives the adapter and its view holders live access to the fragment's lists, id
 * sets and label helpers. Two local broadcast receivers and a Handler update cards and the catalog
 * count while the view exists.
 */
package com.app.wooplr.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.SharePermissionInfoActivity;
import com.app.wooplr.adapters.FeedAdapter;
import com.app.wooplr.adapters.feed.FeedCategoriesVH;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.cache.FeedDataStore;
import com.app.wooplr.cache.FeedDataStoreCache;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.FeedConstants;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.feed.FeedItem;
import com.app.wooplr.models.feed.FeedItemCarousel;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.models.feed.FeedItemStory;
import com.app.wooplr.models.headers.CategoriesJAXB;
import com.app.wooplr.models.headers.Category;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FeedFragment extends WooplrBaseFragment {

    /**
     * Action names for the two local broadcasts. onViewCreated registers collectionAddedReceiver
     * and productAddedReceiver against these strings, and onDestroyView unregisters them.
     */
    public final static String COLLECTION_ADDED_TO_STORE_RECEIVER = "collection_added_to_store_broadcast_receiver";

    public final static String PRODUCT_ADDED_TO_STORE_RECEIVER = "product_added_to_store_broadcast_receiver";

    /**
     * Intent extra keys that the receivers read to find the card to mark as added to the store.
     */
    public final static String KEY_COLLECTION_ID = "key_collection_id";

    public final static String KEY_PRODUCT_ID = "key_product_id";

    /**
     * Action codes that come back in the "action" extra of the SharePermissionInfoActivity result.
     * handleFeedCardBottomButtonActions has cases only for the first three; ACTION_ADD_TO_STORE
     * reaches its default branch.
     */
    public static final int ACTION_SHARE = 1;

    public static final int ACTION_SHARE_WHATSAPP = 2;

    public static final int ACTION_DOWNLOAD_IMAGES = 3;

    public static final int ACTION_ADD_TO_STORE = 4;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private FeedHelper feedHelper;

    private FeedAdapter feedAdapter;

    private WooplrImageLoader imageLoader;

    /**
     * Card, carousel and story lists, each paired with an id set below. FeedHelper hands these out
     * as live references, and updateCarouselSection and updateStoriesSection clear a list together
     * with its set, so the two must be kept in step.
     */
    private List<FeedItem> feedItems = new ArrayList<>();

    private List<FeedItemCarousel> carouselItems = new ArrayList<>();

    private List<FeedItemStory> storyItems = new ArrayList<>();

    /**
     * Stays null unless the dynamic headers supply a non-null list. addFeedItems and
     * isVideoItemIdIsInHideListFromHeaderJson treat null and empty the same way.
     */
    private List<String> videoIdsToHide;

    private Set<String> feedItemIds = new HashSet<>();

    private Set<String> carouselItemIds = new HashSet<>();

    private Set<String> storyItemIds = new HashSet<>();

    private WooplrJSONParser jsonParser;

    private FeedItem clickedFeedItem;

    /**
     * Read from the header metadata; onViewCreated replaces only negative values with 20. If the
     * headers are missing, the field stays 0.
     */
    private int maxCountForCollectionCatalogue;

    /**
     * Offset in hours passed to Utils.getFutureTimeStamp to build the fromDate of the first page
     * and of each refresh.
     */
    private int futureTimeIntervalHours = 0;

    private LinearLayoutManager layoutManager;

    /**
     * Set by callFeedListApi and callCarouselListApi, but cleared only by the feed response and
     * error listeners. While it is true, the scroll listener starts no further page request.
     */
    private boolean isLoadingMore = false;

    /**
     * Both flags default to true and keep that value when the header metadata can't be read.
     */
    private boolean shouldShowCategories = true;

    private boolean shouldShowStories = true;

    /**
     * Language code to stories section title, used by getStoriesSectionTitle.
     */
    private Map<String, String> storiesTitles;

    /**
     * Loaded lazily from shared preferences by FeedHelper.getVisitedStoryIdsList and written back
     * by saveVisitedStoryIdsList.
     */
    private List<String> visitedStoryIds = null;

    /**
     * Taken from Global at the end of onViewCreated and replaceable through
     * FeedHelper.setViewdVideoIdsList. addFeedItems checks it to hide already viewed videos.
     */
    private List<String> viewedVideoIds = null;

    /**
     * Latest positive "todayCount" received by catalogCountHandler, read by the categories view
     * through getCatalogCountForToday.
     */
    private int catalogCountToday = 0;

    private FeedDataStore feedDataStore;

    /**
     * Wraps llRootFeedCategories, a view in the fragment layout rather than a RecyclerView row.
     * updateCategoriesVisibilityOnScroll shows it once the in-list categories header has scrolled
     * past.
     */
    private FeedCategoriesVH categoriesViewHolder;

    /**
     * Takes no arguments; all state comes from the dynamic headers, the cache and the network once
     * the view is created.
     */
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }

    /**
     * Inflates the kitkat layout below Lollipop and the standard layout otherwise. If the first
     * inflate throws, it retries with the standard layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                return inflater.inflate(R.layout.fragment_feed_kitkat,container,false);
            }else{
                return inflater.inflate(R.layout.fragment_feed, container, false);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            return inflater.inflate(R.layout.fragment_feed, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper must exist before the adapter because FeedAdapter is constructed with it and
        // reads the fragment's lists through it.
        feedHelper = new FeedHelper();
        imageLoader = new WooplrImageLoader();
        jsonParser = WooplrJSONParser.getInstance();
        feedDataStore = FeedDataStore.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Refresh merges new carousel items and stories without clearing them, since
                    // reload is false. The feed is asked for 30 items from the future timestamp,
                    // with appendToBottom equal to isRefreshing(), which is true right after
                    // setRefreshing(true). addFeedItems therefore inserts the new cards after the
                    // pinned ones rather than at the end.
                    swipeRefreshLayout.setRefreshing(true);
                    callCarouselListApi(false); // load new carousel items
                    callStoriesListApi(false); // load new stories
                    callFeedListApi(30, Utils.getFutureTimeStamp(futureTimeIntervalHours), false, swipeRefreshLayout.isRefreshing()); // load new feed items
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rvFeed);
        feedAdapter = new FeedAdapter(feedHelper);
        layoutManager = new LinearLayoutManager(getWooplrActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is converted from dp once and captured by the decoration below, so it is not
        // recomputed per item.
        final int sideSpace = Utils.convertdpToPixels(6, feedHelper.getActivity());
        final int topBottomSpace = Utils.convertdpToPixels(7, feedHelper.getActivity());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Header types 1, 2 and 14 are the ones that updateCarouselSection,
                // updateStoriesSection and refreshCategoriesHeader add. Example with 3 headers:
                // positions 0 to 2 are headers, position 3 is the first card with a double top gap
                // of 14dp, and later cards get 7dp above and below.
                int position = parent.getChildLayoutPosition(view);
                if (position < feedAdapter.getHeadersCount()) { // header item
                    if (feedAdapter.getHeadersLayoutTypeList().get(position) != 1 &&
                            feedAdapter.getHeadersLayoutTypeList().get(position) != 2 &&
                            feedAdapter.getHeadersLayoutTypeList().get(position) != 14) {
                        // headers other than carousel, stories and categories get spacing
                        outRect.set(sideSpace, topBottomSpace * 2, sideSpace, topBottomSpace);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                } else if (position == feedAdapter.getHeadersCount()) { // first feed item
                    // The first card gets a doubled top gap to separate the cards from the header
                    // block above.
                    outRect.set(sideSpace, topBottomSpace * 2, sideSpace, topBottomSpace);
                } else {
                    outRect.set(sideSpace, topBottomSpace, sideSpace, topBottomSpace);
                }
            }
        });
        recyclerView.setAdapter(feedAdapter);

        // Any failure while reading the headers leaves the field defaults in place: categories and
        // stories shown, interval 0, and no titles or hidden videos.
        try {
            DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
            if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null) {
                maxCountForCollectionCatalogue = dynamicHeaders.getHeaderMetaData().getMaxCountForCollectionCatalogue();
                this.futureTimeIntervalHours = dynamicHeaders.getHeaderMetaData().getFeedApiFutureTimeIntervalHours();
                this.shouldShowCategories = dynamicHeaders.getHeaderMetaData().isShouldShowCategoriesOnFeed();
                this.shouldShowStories = dynamicHeaders.getHeaderMetaData().isShouldShowStoriesOnFeed();
                this.storiesTitles = dynamicHeaders.getHeaderMetaData().getStoriesTitleOnFeed();
                if (dynamicHeaders.getHeaderMetaData().getVideoIdsToHideFromFeed() != null) {
                    this.videoIdsToHide = dynamicHeaders.getHeaderMetaData().getVideoIdsToHideFromFeed();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        if (maxCountForCollectionCatalogue < 0)
            maxCountForCollectionCatalogue = 20;

        // The floating categories view is created and bound before any data loads.
        // ensureCategoriesViewHolder looks it up through getView(), which already returns this
        // fragment's view here.
        if (shouldShowCategories) { // if categories must be shown, set up the categories section
            ensureCategoriesViewHolder();
            bindCategoriesViewHolder();
        }

        // Cached carousel items are shown at once. After the first feed request is issued,
        // callCarouselListApi(true) refetches them in the background and replaces the shown list.
        boolean alreadyFillCarousalSection = false;
        if (Utils.isListNonNullAndNonEmpty(feedDataStore.getCarouselList())) {
            updateCarouselSection(feedDataStore.getCarouselList(), false);
            // Update categories header once the carousel has cached data
            refreshCategoriesHeader();
            alreadyFillCarousalSection = true;
        } else {
            // With no cache, the normal fetch merges into the empty section. The background reload
            // further down runs only when the cache was used.
            callCarouselListApi(false);
        }

        boolean alreadyFillStorySection = false;
        if (Utils.isListNonNullAndNonEmpty(feedDataStore.getStoriesList())) {
            updateStoriesSection(feedDataStore.getStoriesList(), false);
            alreadyFillStorySection = true;
        } else {
            callStoriesListApi(false);
        }
        // Load feed items starting from the configured future time stamp
        callFeedListApi(30, Utils.getFutureTimeStamp(futureTimeIntervalHours), false, swipeRefreshLayout.isRefreshing());

        if(alreadyFillCarousalSection){ // refresh cached carousel section in background
            callCarouselListApi(true);
        }
        if(alreadyFillStorySection){ // refresh cached story section in background
            callStoriesListApi(true);
        }
        // Receivers are registered only after every section has been requested. Each registration
        // is paired with an unregister in onDestroyView.
        viewedVideoIds = Global.getInstance().getViewedVideoIdsList();
        LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(collectionAddedReceiver, new IntentFilter(COLLECTION_ADDED_TO_STORE_RECEIVER));
        LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(productAddedReceiver, new IntentFilter(PRODUCT_ADDED_TO_STORE_RECEIVER));
    }

    /**
     * Called from the feed response whenever feedItems was empty before that response's cards were
     * added, so paging begins only after data first arrives. The real listener is wrapped in
     * RecyclerPauseOnScrollListener with the UILOptions pause flags.
     */
    private void addScrollListener(){
        try {
            recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(),
                    UILOptions.pauseOnScroll, UILOptions.pauseOnFling,
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            try {
                                // Paging starts this many cards before the end. Example with 20
                                // cards and 3 headers: the threshold is 20 - 4 + 3 = 19, so the
                                // next page is requested once adapter position 19 (the fourth card
                                // from the end) is visible. With 4 or fewer cards, only the last
                                // card triggers it.
                                int scrollToLastItemByBefore;
                                if (feedItems != null && feedAdapter.getFeedMainListCount() > 4) {
                                    scrollToLastItemByBefore = 4;
                                } else {
                                    scrollToLastItemByBefore = 1;
                                }
                                updateCategoriesVisibilityOnScroll();
                                if (layoutManager.findLastVisibleItemPosition() >= feedAdapter.getFeedMainListCount() - scrollToLastItemByBefore + feedAdapter.getHeadersCount() && !isLoadingMore) {
                                    try {
                                        if (feedAdapter.getFeedMainListCount() > 0) {
                                            // The next page holds 20 items older than the last
                                            // card's publishedOn and is appended at the end. An
                                            // empty main list instead restarts from the future
                                            // timestamp with 30 items, inserted at the top.
                                            callFeedListApi(20, feedItems.get(feedItems.size() - 1).getPublishedOn(), false, false);
                                        } else {
                                            callFeedListApi(30, Utils.getFutureTimeStamp(futureTimeIntervalHours), false, true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Shows the floating categories view once the first fully visible row lies past the in-list
     * categories header (type 14). Example: header at index 2 and first fully visible row 3 shows
     * it, while row 2 or less hides it. If there is no type 14 header, indexOf gives -1, so any
     * valid position shows it.
     */
    private void updateCategoriesVisibilityOnScroll() {
        int firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisibleItem == RecyclerView.NO_POSITION)
            return;
        if (shouldShowCategories) {
            setCategoriesVisibility(firstCompletelyVisibleItem > feedAdapter.getHeadersLayoutTypeList().indexOf(14));
        }
    }

    /**
     * The carousel list is sent under the tag "tag_carousel_api". reloadOnCarousalAdded=true makes
     * updateCarouselSection clear the shown carousel before adding the new list. A non-empty
     * response replaces the cached carousels. An empty response removes the header but leaves the
     * cache as it was.
     */
    private void callCarouselListApi(boolean reloadOnCarousalAdded) {
        try {
            WooplrLogger.e("callCarouselListApi");
            isLoadingMore = true;
            feedAdapter.setFooterState(FooterState.LOADING_MORE);
            SignPostVolleyOAuthRequest request = new SignPostVolleyOAuthRequest<>(
                    getWooplrActivity(), Request.Method.GET, WooplrUrls.FEED_CAROUSEL_API.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    List<FeedItemCarousel> carouselList = WooplrJSONParser.getInstance().fromJSONToList(response.toString().trim(),FeedItemCarousel.class);
                                    updateCarouselSection(carouselList, reloadOnCarousalAdded);
                                    if (Utils.isListNonNullAndNonEmpty(carouselList)) { // Save carousels in cache
                                        feedDataStore.setCarouselsList(carouselList);
                                        FeedDataStoreCache.save(feedDataStore, getWooplrActivity());
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            // Runs after every response, including a failed parse, so the
                            // categories header is added or removed once the carousel state is
                            // known.
                            refreshCategoriesHeader();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // Error listeners return when the fragment is detached, so
                        // getWooplrActivity and toasts are not used without a host.
                        if (!isAdded()) { // fragment not attached
                            return;
                        }

                        // A toast appears only for a network error while the device is offline.
                        // Other carousel errors are silent.
                        if (error instanceof NetworkError && !Utils.isNetworkConnected(getWooplrActivity()))
                            showShortToast(Global.NETWOR_ERROR);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    refreshCategoriesHeader();
                }
            });

            addCommonRequestParameters(request);
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "tag_carousel_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Returns at once when stories are switched off, so neither the network nor the cache is
     * touched in that case.
     */
    private void callStoriesListApi(boolean reloadStories) {
        try {
            if (!shouldShowStories)
                return;

            WooplrLogger.e("callStoriesListApi");

            SignPostVolleyOAuthRequest request = new SignPostVolleyOAuthRequest<>(
                    getWooplrActivity(), Request.Method.GET, WooplrUrls.FEED_STORIES_API.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {
                                    List<FeedItemStory> storiesList = WooplrJSONParser.getInstance().fromJSONToList(response.toString().trim(), FeedItemStory.class);

                                    // Don't display Add look story in Feed
                                    if (Utils.isListNonNullAndNonEmpty(storiesList)) {
                                        // Removes only the first ADD_LOOK story, because of the
                                        // break. A story with a null type throws here, and the
                                        // outer catch then discards the whole response.
                                        for (Iterator<FeedItemStory> itr = storiesList.iterator(); itr.hasNext(); ) {
                                            FeedItemStory item = itr.next();
                                            if (item.getType().equalsIgnoreCase("ADD_LOOK")) {
                                                itr.remove();
                                                break;
                                            }
                                        }
                                    }
                                    // updateStoriesSection runs even for an empty parsed list,
                                    // which removes the stories header. The cache is overwritten
                                    // only by a non-empty list.
                                    updateStoriesSection(storiesList, reloadStories);
                                    if (Utils.isListNonNullAndNonEmpty(storiesList)) { // Save stories in cache
                                        feedDataStore.setStoriesList(storiesList);
                                        FeedDataStoreCache.save(feedDataStore, getWooplrActivity());
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (!isAdded()) { // fragment not attached
                            return;
                        }

                        if (error instanceof NetworkError && !Utils.isNetworkConnected(getWooplrActivity()))
                            showShortToast(Global.NETWOR_ERROR);

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                }
            });

            addCommonRequestParameters(request);
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "tag_stories_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Each call first asks for the catalog count for the same timestamp, with the result going to
     * catalogCountHandler. It then logs a scroll event and sends the feed request under
     * "tag_feed_api" with count and fromDate parameters. quitely suppresses all footer changes,
     * and appendToBottom is passed through to addFeedItems.
     */
    private void callFeedListApi(int maxCount, final long timeStamp, final boolean quitely, final boolean appendToBottom) {
        try {
            ApiUtils.callFeedCatalogCountApi(getWooplrActivity(), catalogCountHandler, "tag_catalog_count_api", timeStamp, 0L);

            // Fire Analytics Scroll event
            int lastVisibleFeedItemPosition = layoutManager.findLastVisibleItemPosition() - feedAdapter.getHeadersCount();
            // Reports how far the user scrolled in card terms. Example: 3 headers, last visible
            // position 10 and 20 cards give a feed position of 7, so 8 is logged, capped at the
            // card count.
            if (lastVisibleFeedItemPosition >= 0 && feedAdapter.getFeedMainListCount() >= 0) {
                int maxPosition = feedAdapter.getFeedMainListCount() - 1;
                AnalyticsHelper.logScrolledEvent(getWooplrActivity(), feedHelper.getParentOrigin(), 0, feedAdapter.getFeedMainListCount(),
                        Math.min(lastVisibleFeedItemPosition + 1, maxPosition + 1),
                        "feed", null, null, null);
            }
            WooplrLogger.e("callFeedListApi");
            isLoadingMore = true;
            // The footer change is posted because this method is also reached from onScrolled,
            // where RecyclerView rejects adapter notifications. It is skipped when the footer
            // already shows LOADING_MORE.
            if (!quitely && feedAdapter.getFooterState() != FooterState.LOADING_MORE) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            feedAdapter.setFooterState(FooterState.LOADING_MORE);
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                });
            }
            SignPostVolleyOAuthRequest request = new SignPostVolleyOAuthRequest<FeedItem>(
                    getWooplrActivity(), Request.Method.GET, WooplrUrls.FEED_ITEMS_API.getUrl(),
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The loading flag and the refresh spinner are cleared before parsing,
                            // so a failed parse still lets paging and refresh run again.
                            boolean firstTimeLoad = false;
                            isLoadingMore = false;
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);

                            List<FeedItem> feedList = null;
                            try {
                                if (response != null && !Utils.isEmpty(response.toString())) {

                                    feedList = WooplrJSONParser.getInstance().fromJSONToList(response.toString().trim(), FeedItem.class);
                                    if (feedList != null && feedList.size() > 0) {

                                        // Remove inactive and future-dated posts
                                        for (Iterator<FeedItem> itr = feedList.iterator(); itr.hasNext(); ) {
                                            FeedItem item = itr.next();
                                            if (item.isActive()) {
                                                long currentTime = System.currentTimeMillis();
                                                if (item.getPublishedOn() > currentTime) {
                                                    itr.remove();
                                                    continue;
                                                }
                                            } else {
                                                itr.remove(); // remove if item is marked as inactive in JSON
                                                continue;
                                            }
                                        }

                                        // firstTimeLoad is decided before the cards are added. If
                                        // feedItems was empty beforehand, the scroll listener is
                                        // attached after the add.
                                        firstTimeLoad = feedItems.size() == 0;
                                        addFeedItems(feedList, appendToBottom);
                                        if (firstTimeLoad) {
                                            addScrollListener();
                                        }
                                    }
                                }
                                // A null feedList, meaning an empty or null body, ends in
                                // NOTHING_MORE when cards exist and NO_RESULT otherwise. Any
                                // parsed list, even an emptied one, ends in LOADING_FINISHED. An
                                // exception leaves the footer unchanged.
                                if (!quitely) {
                                    if (feedList == null) {
                                        if (feedAdapter.getFeedMainListCount() > 0) {
                                            feedAdapter.setFooterState(FooterState.NOTHING_MORE);
                                        } else {
                                            feedAdapter.setFooterState(FooterState.NO_RESULT);
                                        }
                                    } else {
                                        feedAdapter.setFooterState(FooterState.LOADING_FINISHED);
                                    }
                                }
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // isLoadingMore is reset before the attachment check so that a later
                        // scroll can retry even after a detach.
                        isLoadingMore = false;
                        if (!isAdded()) { // fragment not attached
                            return;
                        }
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        if (!quitely)
                            feedAdapter.setFooterState(FooterState.ERROR);
                        // Network errors toast only when offline. Every other error shows the
                        // generic "something went wrong" message.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(getWooplrActivity()))
                                showShortToast(Global.NETWOR_ERROR);
                        } else {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }) {
                // Adds an Authorization header holding the logged-in user id to the signed
                // request's headers. If the parent headers throw, a fresh map is used.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers;
                    try {
                        headers = super.getHeaders();
                    } catch (Exception e) {
                        headers = new HashMap<>();
                    }
                    headers.put("Authorization", Global.getInstance().getLoggedInUserID());
                    return headers;
                }
            };

            // Both values are sent as decimal strings, for example "20" and the epoch milliseconds
            // of the last card.
            request.addParameter("count", "" + maxCount);
            request.addParameter("fromDate", "" + timeStamp);
            addCommonRequestParameters(request);
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "tag_feed_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Adds the user's gender preference, profile group, upper-cased level, first-order flag,
     * delivered order count and language to every request. A null level makes toUpperCase throw,
     * and because each caller's try block catches it, that request is never queued.
     */
    private void addCommonRequestParameters(@NonNull SignPostVolleyOAuthRequest request) {
        request.addParameter("gender", Global.getInstance().getAppGenderPreference());
        request.addParameter("profileGroup", Global.getInstance().getProfile(getWooplrActivity()).getProfileGroup());
        request.addParameter("level", Global.getInstance().getProfile(getWooplrActivity()).getLevel().toUpperCase());
        request.addParameter("firstOrderReceived", "" + Global.getInstance().getProfile(getWooplrActivity()).isFirstOrderReceived());
        request.addParameter("deliveredOrders", "" + Global.getInstance().getProfile(getWooplrActivity()).getDeliveredOrders());
        request.addParameter("lan", Utils.getPreferredLanguageCode(getWooplrActivity(), true));
        // Volley response caching is off, so each call goes to the server. The retry policy starts
        // at a 30 second timeout and allows 3 retries. With backoff multiplier 1.0, Volley doubles
        // the timeout on each retry: 30, 60, 120 and 240 seconds.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                3,
                1.0F));
    }

    /**
     * Keeps header type 1 in step with the list. A non-empty list adds the header if missing,
     * optionally clears the shown carousel, merges the list and notifies insert or change. An
     * empty or null list removes the header.
     */
    private void updateCarouselSection(List<FeedItemCarousel> carouselList, boolean reloadHeader) {
        try {
            if (carouselList != null && carouselList.size() > 0) {
                // The returned flag decides below whether the header row is reported as inserted
                // or as changed.
                boolean headerAdded = feedAdapter.addHeaderLayoutType(1);
                if (reloadHeader && Utils.isListNonNullAndNonEmpty(feedHelper.getCarouselsList())) {
                    feedHelper.getCarouselsList().clear();
                    feedHelper.getCarouselFeedItemIdsSet().clear();
                    feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(1));
                }
                if (feedAdapter.addCarouselFeedItems(carouselList)) {
                    if (headerAdded)
                        feedAdapter.notifyItemInserted(feedAdapter.getHeadersLayoutTypeList().indexOf(1));
                    else
                        feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(1));
                }
            } else {
                // The index is read before removal because indexOf returns -1 once the type is
                // gone.
                int previousIndex = feedAdapter.getHeadersLayoutTypeList().indexOf(1);
                if (feedAdapter.removeHeaderLayoutType(1)) {
                    feedAdapter.notifyItemRemoved(previousIndex);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Same flow as updateCarouselSection for header type 2. When stories are switched off, the
     * caller's list is cleared and treated as null. In onViewCreated that list is the one returned
     * by feedDataStore.getStoriesList().
     */
    private void updateStoriesSection(List<FeedItemStory> storiesList, boolean reloadHeader) {
        try {
            if (!shouldShowStories) {
                if (Utils.isListNonNullAndNonEmpty(storiesList))
                    storiesList.clear();
                storiesList = null;
            }
            if (storiesList != null && storiesList.size() > 0) {
                boolean headerAdded = feedAdapter.addHeaderLayoutType(2);
                if (reloadHeader && Utils.isListNonNullAndNonEmpty(feedHelper.getStoriesList())) {
                    feedHelper.getStoriesList().clear();
                    feedHelper.getStoriesFeedItemIdsSet().clear();
                    feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(2));
                }
                if (feedAdapter.addStoriesFeedItems(storiesList)) {
                    if (headerAdded)
                        feedAdapter.notifyItemInserted(feedAdapter.getHeadersLayoutTypeList().indexOf(2));
                    else
                        feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(2));
                }
            } else {
                int previousIndex = feedAdapter.getHeadersLayoutTypeList().indexOf(2);
                // Returns early when there is no stories header, so removal is attempted only when
                // one is shown.
                if (previousIndex < 0)
                    return;
                if (feedAdapter.removeHeaderLayoutType(2)) {
                    feedAdapter.notifyItemRemoved(previousIndex);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Header type 14 is present only when categories are enabled and the dynamic headers hold at
     * least one category. It is removed otherwise.
     */
    private void refreshCategoriesHeader() {
        try {
            if (!(shouldShowCategories && Utils.isListNonNullAndNonEmpty(feedHelper.getCategoriesList()))) {
                int previousIndex = feedAdapter.getHeadersLayoutTypeList().indexOf(14);
                if (feedAdapter.removeHeaderLayoutType(14)) {
                    feedAdapter.notifyItemRemoved(previousIndex);
                }
                return;
            }
            if (feedAdapter.addHeaderLayoutType(14))
                feedAdapter.notifyItemInserted(feedAdapter.getHeadersLayoutTypeList().indexOf(14));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * The parameter feedItems hides the field of the same name, so here it means the response
     * list. The shown list is reached only through feedHelper.getFeedList(). Cards enter the
     * adapter through addFeedItem, and a layout type is recorded only when that returns true,
     * giving one layout entry per accepted card.
     */
    private void addFeedItems(List<FeedItem> feedItems, boolean appendToBottom) {
        try {
            // The carousel row is refreshed on every feed update, before any cards are added.
            if (feedAdapter.getHeadersLayoutTypeList().contains(1))
                feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(1));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            // Item count before the add: headers, cards and footer. The append branch at the end
            // uses it to find where the new rows start.
            int previousFootoerIndex = feedAdapter.getItemCount();

            int previousFeedItemCount = feedAdapter.getFeedMainListCount();
            feedHelper.setPinnedItemsCountPrevious();
            if (appendToBottom) { // reverse list if new item has to be prepended during swipe to refresh
                Collections.reverse(feedItems);
            }
            for (FeedItem feedItem : feedItems) {

                // Add feed item for collection
                if (feedItem.getFeedType() == FeedConstants.FeedItemType.COLLECTION) {
                    if (feedItem.getCollectionDetail() == null || feedItem.getCollectionDetail().getThemeCollectionJAXB() == null ||
                            !Utils.isListNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getProductList())
                            )
                        continue;
                    boolean added = feedAdapter.addFeedItem(feedItem, appendToBottom);
                    if (added) {
                        String layoutKey;
                        if (Utils.isNonNullAndNonEmpty(feedItem.getCollectionDetail().getThemeCollectionJAXB().getCollectionLayout()))
                            layoutKey = feedItem.getCollectionDetail().getThemeCollectionJAXB().getCollectionLayout();
                        else if (Utils.isNonNullAndNonEmpty(feedItem.getCollectionView()))
                            layoutKey = feedItem.getCollectionView();
                        else
                            layoutKey = "DEFAULT";

                        if (layoutKey.equalsIgnoreCase("DEFAULT"))
                            feedAdapter.addFeedItemLayoutToList(6, appendToBottom);
                        else if (layoutKey.equalsIgnoreCase("BANNER"))
                            feedAdapter.addFeedItemLayoutToList(7, appendToBottom);
                        else if (layoutKey.equalsIgnoreCase("CONTENT_HEAVY"))
                            feedAdapter.addFeedItemLayoutToList(8, appendToBottom);
                        else if (layoutKey.equalsIgnoreCase("SHOW_6"))
                            feedAdapter.addFeedItemLayoutToList(9, appendToBottom);
                        else
                            feedAdapter.addFeedItemLayoutToList(6, appendToBottom);
                    }
                } else if (feedItem.getFeedType() == FeedConstants.FeedItemType.PRODUCT) { // Add feed item for products
                    // Products that are out of stock or have no detail are skipped. A null
                    // productView gets the default layout.
                    if (feedItem.getProductDetail() == null || feedItem.getProductDetail().getStock() <= 0)
                        continue;
                    boolean added = feedAdapter.addFeedItem(feedItem, appendToBottom);
                    if (added) {
                        // equalsIgnoreCase is called on the literal, so a null productView matches
                        // nothing and gets layout 10 instead of throwing.
                        if ("DEFAULT".equalsIgnoreCase(feedItem.getProductView()))
                            feedAdapter.addFeedItemLayoutToList(10, appendToBottom);
                        else if ("BANNER".equalsIgnoreCase(feedItem.getProductView()))
                            feedAdapter.addFeedItemLayoutToList(11, appendToBottom);
                        else
                            feedAdapter.addFeedItemLayoutToList(10, appendToBottom);
                    }
                } else if (feedItem.getFeedType() == FeedConstants.FeedItemType.ANNOUNCEMENT) {
                    // Add feed item for photo
                    if (feedItem.getPhoto() != null && feedItem.getPhoto().getSource() != null) {
                        boolean added = feedAdapter.addFeedItem(feedItem, appendToBottom);
                        if (added)
                            feedAdapter.addFeedItemLayoutToList(12, appendToBottom);
                        continue;
                    }

                    // Add feed item for video; a video in the hide list of the dynamic headers is skipped once it has been viewed
                    if (feedItem.getVideo() != null && feedItem.getVideo().getSource() != null) {
                        // The hide rule applies only when both lists are non-empty. Example: a
                        // hidden-list video with an empty viewed list is still shown with layout
                        // 13.
                        if (Utils.isListNonNullAndNonEmpty(videoIdsToHide) && videoIdsToHide.contains(feedItem.getId()) && Utils.isListNonNullAndNonEmpty(viewedVideoIds)) {
                            if (viewedVideoIds.contains(feedItem.getId()))
                                continue;
                            else {
                                boolean added = feedAdapter.addFeedItem(feedItem, appendToBottom);
                                if (added)
                                    feedAdapter.addFeedItemLayoutToList(13, appendToBottom);
                            }
                        } else {
                            boolean added = feedAdapter.addFeedItem(feedItem, appendToBottom);
                            if (added)
                                feedAdapter.addFeedItemLayoutToList(13, appendToBottom);
                        }
                    }
                }
            }

            // Notifies only when the card count grew, so a page whose cards were all skipped
            // changes nothing. Prepend example: 2 headers, 1 pinned card and 5 new cards give
            // notifyItemRangeInserted(3, 5), then notifyItemChanged(5). Append example: 23 rows
            // before, including 1 footer, and 33 after give an insert of 10 rows at 22.
            if (feedAdapter.getFeedMainListCount() > previousFeedItemCount) {
                feedHelper.setPinnedItemsCountCurrent();
                if (appendToBottom) {
                    feedAdapter.notifyItemRangeInserted(feedHelper.getPinnedItemsCountPrevious() + feedAdapter.getHeadersCount(), (feedAdapter.getFeedMainListCount() - previousFeedItemCount));
                    feedAdapter.notifyItemChanged((feedAdapter.getFeedMainListCount() - previousFeedItemCount));
                } else {
                    feedAdapter.notifyItemRangeInserted(previousFootoerIndex - feedAdapter.getFooterCount(), (feedAdapter.getItemCount() - previousFootoerIndex));
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Created at most once per fragment instance. It needs getView() to be non-null, so it must
     * only be called while the view exists.
     */
    private void ensureCategoriesViewHolder() {
        if (categoriesViewHolder == null) {
            categoriesViewHolder = new FeedCategoriesVH(feedHelper, getView().findViewById(R.id.llRootFeedCategories));
        }
    }

    private void bindCategoriesViewHolder() {
        if (categoriesViewHolder != null) {
            categoriesViewHolder.setUp(0);
        }
    }

    private void setCategoriesVisibility(boolean visibile) {
        if (categoriesViewHolder != null) {
            if (visibile) {
                categoriesViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                categoriesViewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels every tag this fragment queues under, so pending callbacks don't touch the destroyed
     * view, and unregisters the receivers registered in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            cancelTasksWithTag("CollectionCatalogue");
            cancelTasksWithTag("tag_catalog_count_api");
            cancelTasksWithTag("tag_carousel_api");
            cancelTasksWithTag("tag_feed_api");
            cancelTasksWithTag("tag_stories_api");
            LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(collectionAddedReceiver);
            LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(productAddedReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void onHeaderJsonUpdate() {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Replays a share or download action on clickedFeedItem, which FeedHelper.setClickedFeedItem
     * must have set before the permission screen opened. A null item makes the handler throw, and
     * the catch here logs it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SharePermissionInfoActivity.REQUEST_CODE) {
                try {
                    if (data != null && data.getExtras() != null) {
                        if (data.hasExtra("action")) {
                            int action = data.getIntExtra("action", 0);
                            feedHelper.handleFeedCardBottomButtonActions(action, clickedFeedItem);
                        }
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }
    }

    /**
     * Re-reads only the categories flag from the headers, not the other settings. It then inserts
     * or refreshes header type 14 and binds the floating view, or removes the header and hides
     * that view.
     */
    public void updateCategoriesSection() {
        try {
            DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
            if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null) {
                this.shouldShowCategories = dynamicHeaders.getHeaderMetaData().isShouldShowCategoriesOnFeed();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            if (shouldShowCategories && Utils.isListNonNullAndNonEmpty(feedHelper.getCategoriesList())) {
                if (feedAdapter.addHeaderLayoutType(14)) {
                    feedAdapter.notifyItemInserted(feedAdapter.getHeadersLayoutTypeList().indexOf(14));
                    // After an insert, the row just below the new header is also refreshed.
                    feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(14) + 1);
                    ensureCategoriesViewHolder();
                } else {
                    feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(14));
                }
                bindCategoriesViewHolder();
            } else {
                int previousIndex = feedAdapter.getHeadersLayoutTypeList().indexOf(14);
                if (feedAdapter.removeHeaderLayoutType(14)) {
                    feedAdapter.notifyItemRemoved(previousIndex);
                }
                setCategoriesVisibility(false);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Inner class, so every getter returns the fragment's current field rather than a copy. Lists
     * and sets changed through it change the fragment's state.
     */
    public class FeedHelper {

        private int pinnedCountPrevious = 0;

        private int pinnedCountCurrent = 0;

        private String bannerUrl;

        private SimpleDateFormat  dateLabelFormat;

        private Calendar yesterdayCalendar;

        public RecyclerView getRecyclerview() {
            return recyclerView;
        }

        public WooplrBaseActivity getActivity() {
            return getWooplrActivity();
        }

        public FeedFragment getFragment() {
            return FeedFragment.this;
        }

        public WooplrImageLoader getImageLoader() {
            return imageLoader;
        }

        @NonNull
        public List<FeedItemCarousel> getCarouselsList() {
            return FeedFragment.this.carouselItems;
        }

        @NonNull
        public List<FeedItemStory> getStoriesList() {
            return FeedFragment.this.storyItems;
        }

        @NonNull
        public List<FeedItem> getFeedList() {
            return FeedFragment.this.feedItems;
        }

        @NonNull
        public Set<String> getFeedItemIdsSet() {
            return FeedFragment.this.feedItemIds;
        }

        @NonNull
        public Set<String> getCarouselFeedItemIdsSet() {
            return FeedFragment.this.carouselItemIds;
        }

        @NonNull
        public Set<String> getStoriesFeedItemIdsSet() {
            return FeedFragment.this.storyItemIds;
        }

        public FeedAdapter getAdapter() {
            return FeedFragment.this.feedAdapter;
        }

        public WooplrJSONParser getWooplrJsonParser() {
            return FeedFragment.this.jsonParser;
        }

        /**
         * Loads the ids once from the "feed_stories_visited_ids" preference, a JSON list, and
         * caches them in the fragment. It never returns null. Callers add to the returned list and
         * then call saveVisitedStoryIdsList to persist it.
         */
        public List<String> getVisitedStoryIdsList() {
            try {
                if (visitedStoryIds == null) {
                    String visitedStoryIdsString = getActivity().mSharedPreferencesHelper.getPreferences().getString("feed_stories_visited_ids",null);
                    if (Utils.isNonNullAndNonEmpty(visitedStoryIdsString)) {
                        visitedStoryIds =  getWooplrJsonParser().fromJSONToList(visitedStoryIdsString,String.class);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            if (visitedStoryIds == null) {
                visitedStoryIds = new ArrayList<>();
            }
            return visitedStoryIds;
        }

        /**
         * Writes the whole current list back as JSON under the same key used by
         * getVisitedStoryIdsList.
         */
        public void saveVisitedStoryIdsList() {
            try {
                getActivity().mSharedPreferencesHelper.addPreference("feed_stories_visited_ids", getWooplrJsonParser().listToJSON(visitedStoryIds,String.class));
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public List<String> getViewedVideoIdsList() {
            return viewedVideoIds;
        }

        /**
         * Replaces the list that addFeedItems checks when deciding whether to hide a video from
         * the hide list.
         */
        public void setViewdVideoIdsList(List<String> videoIdsList) {
            viewedVideoIds = videoIdsList;
        }

        /**
         * Returns false for an empty id or when the headers supplied no hide list.
         */
        public boolean isVideoItemIdIsInHideListFromHeaderJson(String videoId) {
            if (Utils.isListNonNullAndNonEmpty(videoIdsToHide) && Utils.isNonNullAndNonEmpty(videoId)) {
                return videoIdsToHide.contains(videoId);
            }
            return false;
        }

        /**
         * Only InfluencerHomeActivity provides an origin; any other host gives null.
         */
        public String getParentOrigin() {
            if (getWooplrActivity() instanceof InfluencerHomeActivity) {
                return ((InfluencerHomeActivity)getWooplrActivity()).getOrigin();
            }
            return null;
        }

        /**
         * The cast throws for any other host activity, and the catch only logs it.
         */
        public void openEarningsTab() {
            try {
                ((InfluencerHomeActivity)getWooplrActivity()).openEarningsTab();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        /**
         * The item must be non-null. The two share actions pass the reseller collection id only
         * when the item has collection detail with a reseller collection. Download passes null in
         * that position. The multi-language map is serialised to JSON only when it is non-empty.
         */
        public void handleFeedCardBottomButtonActions(int action, FeedItem item) {
            switch (action) {
                case ACTION_SHARE: // action Share
                    Map<String, FeedItemLanguage> multiLangFeedItemMap = getMultiLangMap(item);
                    Utils.openShareActionOptionsActivity(getActivity(), "feed", action, item.getCollectionDetail(),
                            item.getProductDetail(), null, null, "feed", item.getId(), bannerUrl,
                            multiLangFeedItemMap != null ? getWooplrJsonParser().mapToJSON(multiLangFeedItemMap, FeedItemLanguage.class) : null
                            , item.getCollectionDetail() != null && item.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null ?
                                    item.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId() : null);
                    break;
                case ACTION_SHARE_WHATSAPP: // Action Share whatsapp
                    multiLangFeedItemMap = getMultiLangMap(item);
                    Utils.openWhatsAppShareActivity(getActivity(), "feed", action, item.getCollectionDetail(),
                            item.getProductDetail(), null, null, "feed", item.getId(), bannerUrl,
                            multiLangFeedItemMap != null ? getWooplrJsonParser().mapToJSON(multiLangFeedItemMap, FeedItemLanguage.class) : null
                            , item.getCollectionDetail() != null && item.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection() != null ?
                                    item.getCollectionDetail().getThemeCollectionJAXB().getResellerCollection().getId() : null);
                    break;

                case ACTION_DOWNLOAD_IMAGES: // action Download
                    multiLangFeedItemMap = getMultiLangMap(item);
                    Utils.openShareDownloadImagesDialog(item.getCollectionDetail(), item.getProductDetail(), getWooplrActivity().getSupportFragmentManager(),
                            null, ACTION_DOWNLOAD_IMAGES, "feed", item.getId(), bannerUrl,
                            multiLangFeedItemMap != null ? getWooplrJsonParser().mapToJSON(multiLangFeedItemMap, FeedItemLanguage.class) : null, null);
                    break;

                default:
                    break;
            }
        }

        public void setClickedFeedItem(FeedItem item) {
            clickedFeedItem = item;
        }

        public int getMaxCountForCollectionCatalogue() {
            return maxCountForCollectionCatalogue;
        }

        /**
         * Returns null rather than an empty map, so callers can test for null before serialising.
         */
        public Map<String, FeedItemLanguage> getMultiLangMap(FeedItem feedItem) {
            if (feedItem.getMultiLanguage() != null && feedItem.getMultiLanguage().size() > 0) {
                return feedItem.getMultiLanguage();
            }
            return null;
        }

        /**
         * Prefers the title in the user's preferred language and falls back to the item's own
         * title when that is missing or empty. getCardDescription follows the same rule for
         * descriptions.
         */
        public String getCardTitle(FeedItem item) {
            try {
                FeedItemLanguage languageItem = getFeedItemLanguage(item);
                if(languageItem != null && Utils.isNonNullAndNonEmpty(languageItem.getTitle())) return languageItem.getTitle();
             }catch (Exception e){
                WooplrLogger.d(e);
            }
            return item.getTitle();
        }

        public String getCardDescription(FeedItem item) {
            try {
                FeedItemLanguage languageItem = getFeedItemLanguage(item);
                if(languageItem != null && Utils.isNonNullAndNonEmpty(languageItem.getDescription())) return languageItem.getDescription();
            }catch (Exception e){
                WooplrLogger.d(e);
            }
            return item.getDescription();
        }

        /**
         * Looks up the entry for the preferred language code. It returns null when the item has no
         * translations or none for that code.
         */
        public FeedItemLanguage getFeedItemLanguage(FeedItem item) {
            try {
                if (item.getMultiLanguage() != null && item.getMultiLanguage().size() > 0) {
                    String code = Utils.getPreferredLanguageCode(getActivity(), true);
                    if (item.getMultiLanguage().containsKey(code)) {
                        return item.getMultiLanguage().get(code);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return null;
        }

        /**
         * Counts the pinned items at the start of the list before new items are added
         *
         */
        public void setPinnedItemsCountPrevious() {
            // Counts only the unbroken run of pinned cards at the top. Example: pinned, pinned,
            // unpinned, pinned gives 2. addFeedItems uses this count as the insert position for
            // prepended cards.
            try {
                pinnedCountPrevious = 0;
                for (Iterator<FeedItem> itr = getFeedList().iterator(); itr.hasNext(); ) {
                    if (itr.next().isPinned()) {
                        pinnedCountPrevious++;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        /**
         * Counts the pinned items at the start of the list after new items are added
         *
         */
        public void setPinnedItemsCountCurrent() {
            try {
                pinnedCountCurrent = 0;
                for (Iterator<FeedItem> itr = getFeedList().iterator(); itr.hasNext(); ) {
                    if (itr.next().isPinned()) {
                        pinnedCountCurrent++;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        public int getPinnedItemsCountPrevious() {
            return pinnedCountPrevious;
        }

        public int getPinnedItemsCountCurrent() {
            return pinnedCountCurrent;
        }


        /**
         * Read from the dynamic headers on each call rather than stored. Null when there is no
         * categories data or reading fails.
         */
        public List<Category> getCategoriesList() {
            try {
                CategoriesJAXB categoriesJAXB = DynamicHeadersUtil.getInstance(getWooplrActivity()).getTagsAndCategoriesHeadersFromJSON();
                if (categoriesJAXB != null) {
                    return categoriesJAXB.getCategories();
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
            return null;
        }

        /**
         * Title for the stories section in the preferred language, or null when no title exists
         * for that code.
         */
        public String getStoriesSectionTitle() {
            try {
                if (storiesTitles != null && storiesTitles.size() > 0) {
                    String languageCode = Utils.getPreferredLanguageCode(getActivity(), true);
                    if (storiesTitles.containsKey(languageCode)) {
                        return storiesTitles.get(languageCode);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return null;
        }

        public int getCatalogCountForToday(){
            return catalogCountToday;
        }

        /**
         * Compares calendar days using the "dd MMM, yyyy" format. With a story update time: the
         * same day as the update gives null, yesterday gives the yesterday label, today gives the
         * new-today label, and any other day gives the formatted date. Without one, only today
         * gives a label. The same-day check comes first, so an item posted today under a story
         * updated today gets null.
         */
        @Nullable
        public String getDateForCard(long storyUpdateTimeStamp, long itemPublishedOn) {
            try {
                if (storyUpdateTimeStamp > 0) {
                    if (getSdfForDateLabels().format(new Date(storyUpdateTimeStamp)).equalsIgnoreCase(getSdfForDateLabels().format(new Date(itemPublishedOn)))) {
                        return null;
                    } else if (getSdfForDateLabels().format(getCalYesterday().getTime()).equalsIgnoreCase(getSdfForDateLabels().format(new Date(itemPublishedOn)))) {
                        return getActivity().getString(R.string.lbl_yesterday);
                    } else if (getSdfForDateLabels().format(new Date(System.currentTimeMillis())).equalsIgnoreCase(getSdfForDateLabels().format(new Date(itemPublishedOn)))) {
                        return getActivity().getString(R.string.lbl_new_today);
                    } else {
                        // Passing the long directly works because DateFormat.format accepts a
                        // Number as epoch milliseconds.
                        return getSdfForDateLabels().format(itemPublishedOn);
                    }
                } else {
                    if (getSdfForDateLabels().format(new Date(System.currentTimeMillis())).equalsIgnoreCase(getSdfForDateLabels().format(new Date(itemPublishedOn)))) {
                        return getActivity().getString(R.string.lbl_new_today);
                    } else {
                        return null;
                    }
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
            return null;
        }

        public SimpleDateFormat getSdfForDateLabels() {
            if (dateLabelFormat == null)
                dateLabelFormat = new SimpleDateFormat("dd MMM, yyyy");
            return dateLabelFormat;
        }

        /**
         * Computed once and then cached, so it keeps the same day for the helper's lifetime.
         * Calendar is lenient, so on the 1st, day 0 rolls back to the last day of the previous
         * month, for example 1 March becomes 28 or 29 February.
         */
        public Calendar getCalYesterday() {
            if (yesterdayCalendar == null) {
                yesterdayCalendar = Calendar.getInstance();
                yesterdayCalendar.set(Calendar.DAY_OF_MONTH, yesterdayCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            }
            return yesterdayCalendar;
        }

        public String getOrigin(){
            return "feed";
        }
    }


    /**
     * Marks the first COLLECTION card whose theme collection id matches the extra, ignoring case.
     * Both the card and the collection are flagged, and the row at headers count plus index is
     * refreshed, since cards follow the headers in order. A collection card without detail throws
     * and ends the search.
     */
    private BroadcastReceiver collectionAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WooplrLogger.d("Collection Added to my store receiver "+FeedFragment.class.getSimpleName());
                String collectionId = intent.getStringExtra(KEY_COLLECTION_ID);
                if(Utils.isNonNullAndNonEmpty(collectionId)) {
                    for (int i=0; i<feedItems.size(); i++) {
                        if(feedItems.get(i).getFeedType() == FeedConstants.FeedItemType.COLLECTION && feedItems.get(i).getCollectionDetail().getThemeCollectionJAXB().getId().equalsIgnoreCase(collectionId)){
                            feedItems.get(i).setAddedToStore(true);
                            feedItems.get(i).getCollectionDetail().getThemeCollectionJAXB().setAddedToMyStore(true);
                            feedAdapter.notifyItemChanged(feedAdapter.getHeadersCount() + i);
                            break;
                        }
                    }
                }
            }
            catch (Exception e){
             WooplrLogger.d(e);
            }
        }
    };

    /**
     * Same flow for PRODUCT cards, comparing the product id's string form to the extra, ignoring
     * case.
     */
    private BroadcastReceiver productAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WooplrLogger.d("Product Added to my store receiver "+FeedFragment.class.getSimpleName());
                String productId = intent.getStringExtra(KEY_PRODUCT_ID);
                if(Utils.isNonNullAndNonEmpty(productId)) {
                    for (int i=0; i<feedItems.size(); i++) {
                        if(feedItems.get(i).getFeedType() == FeedConstants.FeedItemType.PRODUCT && feedItems.get(i).getProductDetail().getId().toString().equalsIgnoreCase(productId)){
                            feedItems.get(i).setAddedToStore(true);
                            feedItems.get(i).getProductDetail().setAddedToMyStore(true);
                            feedAdapter.notifyItemChanged(feedAdapter.getHeadersCount() + i);
                            break;
                        }
                    }
                }
            }
            catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Receives the catalog-count result that callFeedListApi requests. A message with what equal
     * to 1 carries JSON, and only a positive "todayCount" that differs from the stored value
     * updates it and refreshes the categories header and floating view. The handler is bound to
     * the looper of the thread that creates the fragment.
     */
    private Handler catalogCountHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if(msg.what == 1 && msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())){
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int todayCatalogCount = jsonObject.optInt("todayCount",0);
                    if(todayCatalogCount>0 && todayCatalogCount != catalogCountToday){
                        catalogCountToday = todayCatalogCount;
                        if(feedAdapter.getHeadersLayoutTypeList().contains(14)) { // refresh categories header
                            feedAdapter.notifyItemChanged(feedAdapter.getHeadersLayoutTypeList().indexOf(14));
                            categoriesViewHolder.setUp(0); // also refresh the categories view holder
                        }
                    }
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }
        }
    };
}

/*
 * Shows one collection as a scrolling list: a header with title, description and share controls,
 * then the collection's products, and then similar curated collections once the product pages run
 * out. onCreate parses the collection JSON from the arguments. onViewCreated builds the adapter
 * wrapped in Bookends with the header, seeds the list from the collection's own products or
 * requests the first page, and wires up scroll-driven paging. loadMoreProducts and
 * loadSimilarCollections share productList, addedProductIds and the loadingMore, endReached and
 * loadPaused flags with the scroll listener, which uses them to decide whether another request may
 * start. Header buttons reach dispatchShare, sometimes only after prepareShare has fetched a
 * catalogue through catalogueHandler, and the add menu item adds the collection to the user's
 * store through addToStoreHandler.
 */
package com.app.wooplr.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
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
import com.app.wooplr.activities.CollectionDetailActivity;
import com.app.wooplr.activities.ExistingUserStorePopupActivity;
import com.app.wooplr.activities.NewUserStorePopupActivity;
import com.app.wooplr.activities.SharePermissionInfoActivity;
import com.app.wooplr.adapters.Bookends;
import com.app.wooplr.adapters.CollectionDetailProductAdapter;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.Collection;
import com.app.wooplr.models.CollectionSmall;
import com.app.wooplr.models.MiniProduct;
import com.app.wooplr.models.ProductShareJAXB;
import com.app.wooplr.models.feed.FeedItemLanguage;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.ShareMerchandising;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.ShareUtils;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four header controls; onClick tells them apart by view id.
 */
public class CollectionsDetailFragment extends WooplrBaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private Collection collection;
    private LinearLayoutManager layoutManager;
    /**
     * Holds plain Object entries because paging appends MiniProduct items and the
     * similar-collection fallback appends Collection items to the same list. Both loaders remove a
     * trailing null entry, if there is one, before they append.
     */
    private ArrayList<Object> productList;
    private CollectionDetailProductAdapter productAdapter;
    protected WooplrImageView ivThunder;
    /**
     * Holds the page number of the last product request. loadMoreProducts increments it before
     * sending, and a response carrying nextPageNumber N sets it to N-1 so that the next increment
     * asks for N. For example, nextPageNumber 3 sets it to 2, and the next request sends
     * pageNumber 3.
     */
    private AtomicInteger pageCounter;
    private String origin;
    private String cardId;
    /**
     * True while a product page or similar-collection request is in flight, which stops the scroll
     * listener from starting a second request.
     */
    private volatile boolean loadingMore;
    /**
     * Once true, the scroll listener stops paging. Only the similar-collection outcomes and their
     * error path set it to true, and onViewCreated sets it back to false.
     */
    private volatile boolean endReached;
    private View headerView;
    private WooplrImageView bannerView;
    /**
     * Cap passed to the catalogue API. onViewCreated and CollectionsListHelper replace a negative
     * value from the dynamic headers with 20; onViewCreated leaves zero as it is, and the helper
     * treats zero as "not loaded yet".
     */
    private int maxCatalogueCount;
    private CollectionSmall collectionSmall;
    private ShareMerchandising shareMerchandising;
    private WooplrJSONParser jsonParser;
    private MenuItem addMenuItem;
    private WooplrTextView addMenuLabel;
    private WooplrTextView shareCountView;
    private WooplrTextView shopNowView;

    private WooplrTextView titleView;
    private WooplrTextView descriptionView;
    private Bookends<CollectionDetailProductAdapter> bookends;

    protected WooplrCommonButton llShareWhatsapp;
    protected LinearLayout llShare;
    protected LinearLayout llDownloadImages;
    protected ImageView ivCopyDescription;
    /**
     * Pending action that dispatchShare reads once any asynchronous step has finished: 1 share
     * options, 2 WhatsApp, 3 download images, 4 add to store. It must be set before prepareShare
     * or the add-to-store call starts. addToStoreHandler skips the share dispatch when the value
     * is 4.
     */
    private int shareAction = 0;
    /**
     * Product ids already placed in productList, so a product that appears in both the seeded list
     * and a page, or in two pages, is shown once.
     */
    private Set<Long> addedProductIds = new HashSet<>();
    /**
     * These three are filled only by loadCategories, which runs only when the collection arrives
     * with its own products. Otherwise they stay null and loadSimilarCollections returns at once.
     */
    private String firstCategory;
    private String secondCategory;
    private String thirdCategory;
    /**
     * Request code for the store popup. A RESULT_OK reply with this code replays a click on the
     * add menu item.
     */
    private int storeRequestCode = 1273;
    /**
     * Once true, scrolling no longer triggers loadMoreProducts. Only the similar-collection
     * fallback and the error path set it, and only onViewCreated sets it back to false.
     */
    private boolean loadPaused = false;
    /**
     * Page number sent to the similar-collections request. Nothing in this class changes it, so
     * every call asks for page 1.
     */
    private int similarPageNumber = 1;
    private int legacyCount = 0;
    /**
     * Running total of similar collections received after the current collection is removed. It
     * picks the footer: 0 gives NOTHING_MORE, more than 4 gives SHOW_MORE.
     */
    private int similarCount = 0;

    /**
     * Stores the JSON strings in the arguments Bundle. The small-collection JSON is added only
     * when it is non-empty, so onCreate's containsKey check can tell whether it was supplied.
     * cardId is set on the instance field, not in the Bundle.
     */
    public static CollectionsDetailFragment newInstance(String jsonCollection, String origin, String cardId,
                                                        String jsonCollectionSmall) {
        Bundle args = new Bundle();
        args.putString("collection", jsonCollection);
        if (Utils.isNonNullAndNonEmpty(jsonCollectionSmall)) {
            args.putString("collectionSmall", jsonCollectionSmall);
        }
        args.putString("origin", origin);
        CollectionsDetailFragment collectionsDetailFragment = new CollectionsDetailFragment();
        collectionsDetailFragment.setArguments(args);
        collectionsDetailFragment.cardId = cardId;
        return collectionsDetailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Expects the arguments that newInstance sets; "collection" is always present there.
        String collectionJson = getArguments().getString("collection");
        String jsonCollectionSmall = null;
        if (getArguments().containsKey("collectionSmall")) {
            jsonCollectionSmall = getArguments().getString("collectionSmall", null);
        }
        origin = getArguments().getString("origin", "");
        this.jsonParser = WooplrJSONParser.getInstance();
        WooplrLogger.e("collection receiver", collectionJson);
        setHasOptionsMenu(true);
        // The parsed collection and its theme collection are dereferenced without null checks from
        // onViewCreated on.
        collection = jsonParser.fromJSON(collectionJson, Collection.class);
        if (Utils.isNonNullAndNonEmpty(jsonCollectionSmall)) {
            collectionSmall = jsonParser.fromJSON(jsonCollectionSmall, CollectionSmall.class);
        }
        // Created once per fragment; onViewCreated resets it to 0 each time a view is built, so
        // paging restarts at page 1.
        pageCounter = new AtomicInteger(0);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it becomes the Bookends header row, not a child of the
        // fragment layout.
        headerView = inflater.inflate(R.layout.header_collection_detail_fragment_layout, null, false);
        // bannerView is assigned only on this branch, so onViewCreated calls loadBannerImage only
        // on API levels below 21.
        if (Build.VERSION.SDK_INT < 21) {
            bannerView = (WooplrImageView) headerView.findViewById(R.id.ivBanner);
            bannerView.setVisibility(View.GONE);
        }
        getWooplrActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        descriptionView = headerView.findViewById(R.id.tv_collection_description);
        titleView = headerView.findViewById(R.id.tvCollectionTitle);
        llShare = headerView.findViewById(R.id.llShare);
        llDownloadImages = headerView.findViewById(R.id.llDownloadImages);
        llShareWhatsapp = headerView.findViewById(R.id.llShareWhatsapp);
        ivCopyDescription = headerView.findViewById(R.id.iv_copy_catalog);
        shareCountView = headerView.findViewById(R.id.tvShareCount);
        shopNowView = headerView.findViewById(R.id.tvShopNow);
        ivThunder = headerView.findViewById(R.id.ivThunder);
        try {
            // Builds a res: URI whose path is the placeholder drawable's id. A failure is logged
            // so the rest of the header is still set up.
            Uri imageUri = new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_thunder_placeholder)).build();
            ivThunder.setImageURI(imageUri);
        } catch (Exception e) {
            WooplrLogger.e(e);
        }
        // This layout holds the RecyclerView; the header inflated above joins it through Bookends
        // in onViewCreated.
        View fragmentView = inflater.inflate(R.layout.fragment_collection_detail, null, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getWooplrActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rvCollectionDetailFragment);
        layoutManager = new LinearLayoutManager(getWooplrActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Resets all paging state so a re-created view starts from an empty list at page 0.
        // loadingMore is not reset here.
        productList = new ArrayList<>();
        addedProductIds.clear();
        loadPaused = false;
        endReached = false;
        pageCounter.set(0);
        similarCount = 0;
        CollectionsListHelper collectionsListHelper = new CollectionsListHelper();
        // When a reseller collection exists, its id is passed instead of the theme collection's
        // id. loadMoreProducts, analytics and the share calls make the same choice.
        // getOwner_id()[0] requires a non-empty owner array.
        productAdapter = new CollectionDetailProductAdapter(getWooplrActivity(), productList, 8, origin,
                collection.getId(), collection.getThemeCollectionJAXB().getName(),
                collection.getThemeCollectionJAXB().getCollection_type(), collection.getThemeCollectionJAXB().getOwner_id
                ()[0], this, null, collection.getThemeCollectionJAXB().getResellerCollection() != null ? collection
                .getThemeCollectionJAXB().getResellerCollection().getId() : collection.getThemeCollectionJAXB().getId(),
                cardId, collectionsListHelper, origin);
        // Bookends puts the header at position 0, so adapter positions for products are shifted by
        // getHeaderCount wherever the fragment notifies single items.
        bookends = new Bookends<>(productAdapter);
        bookends.addHeader(headerView);
        recyclerView.setAdapter(bookends);
        productAdapter.setBookends(bookends);
        // Space between rows: 6dp left and right, 7dp top and bottom, converted to pixels for this
        // screen.
        final int horizontalSpace = Utils.convertdpToPixels(6, getActivity());
        final int verticalSpace = Utils.convertdpToPixels(7, getActivity());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 is the header because exactly one header was added to Bookends.
                int position = parent.getChildLayoutPosition(view);

                // The header gets no spacing
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);

                } else {
                    outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
                }
            }
        });
        // The outer listener pauses image loading during scroll or fling, as UILOptions sets; the
        // inner listener does the paging.
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(), UILOptions
                .pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = 0;
                int visibleThreshold;
                // Paging starts near the end. With more than 4 items it fires once the last
                // visible position reaches count minus 4; for example, 20 items fire at position
                // 16. With 4 or fewer items it fires at count minus 1; for example, 3 items fire
                // at position 2.
                if (productAdapter.getItemCount() > 4) {
                    visibleThreshold = productAdapter.getItemCount() - 4;
                } else {
                    visibleThreshold = productAdapter.getItemCount() - 1;
                }
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Requires no request in flight, no end reached, a non-empty list, and a footer
                // that is neither NO_RESULT nor NOTHING_MORE. Because an empty list never triggers
                // here, the first page has to be requested directly, which onViewCreated does.
                if (lastVisibleItemPosition >= visibleThreshold && !loadingMore && !endReached && productList != null
                        && productList.size() > 0 && productAdapter.getFooterState() !=
                        FooterState.NO_RESULT && productAdapter
                        .getFooterState() != FooterState.NOTHING_MORE) {
                    WooplrLogger.e("CONDITION IS TRUE", "CONDITION IS TRUE");
                    // Kept separate from the guard above: after the similar-collection fallback or
                    // a paging error, scrolling keeps evaluating the guard but never starts a
                    // request.
                    if (!loadPaused) {
                        loadMoreProducts();
                    }

                }
            }
        }));


        if (bannerView != null) {
            ((CollectionDetailActivity) getWooplrActivity()).loadBannerImage(bannerView);
        }
        populateHeader();
        // Registered for each view and unregistered in onDestroyView, so the two calls must stay
        // paired.
        LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(productAddedReceiver, new
                IntentFilter("product_added_to_store_broadcast_receiver"));
        // Seeded path: embedded products are deduplicated into the list and categories are loaded.
        // No request is sent here; the next page is requested when the user scrolls near the end.
        if (collection.getThemeCollectionJAXB().getProductList() != null && collection.getThemeCollectionJAXB()
                .getProductList().size() > 0) {
            for (MiniProduct m : collection.getThemeCollectionJAXB().getProductList()) {
                if (!addedProductIds.contains(m.getId())) {
                    productList.add(m);
                    addedProductIds.add(m.getId());
                }
            }
            loadCategories();
            bookends.notifyDataSetChanged();
        } else {
            // No embedded products: the label is cleared and the first page is requested at once,
            // since the scroll listener ignores an empty list.
            shopNowView.setText("");
            loadMoreProducts();
        }
        llDownloadImages.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llShareWhatsapp.setOnClickListener(this);
        ivCopyDescription.setOnClickListener(this);
        // Reads the catalogue cap from the cached dynamic headers. If they are missing or reading
        // them throws, the cap keeps its current value.
        try {
            DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity())
                    .getDynamicHeadersFromJSON();
            if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null) {
                maxCatalogueCount = dynamicHeaders.getHeaderMetaData().getMaxCountForCollectionCatalogue();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // A negative cap becomes 20, while zero is left for CollectionsListHelper to retry.
        if (maxCatalogueCount < 0) {
            maxCatalogueCount = 20;
        }
    }

    /**
     * Copies the three category levels that the similar-collections request filters on.
     */
    private void loadCategories() {
        firstCategory = collection.getThemeCollectionJAXB().getCategory0();
        secondCategory = collection.getThemeCollectionJAXB().getCategory1();
        thirdCategory = collection.getThemeCollectionJAXB().getCategory2();
    }

    /**
     * Fetches curated collections that share this collection's categories and appends up to four
     * of them after the products. It does nothing unless at least one category is non-empty.
     */
    private void loadSimilarCollections() {
        try {
            if (!Utils.isNonNullAndNonEmpty(firstCategory) && !Utils.isNonNullAndNonEmpty(secondCategory)
                    && !Utils.isNonNullAndNonEmpty(thirdCategory)) {
                return;
            }
            // Set before the request is queued so the scroll listener cannot start a parallel
            // load. The footer change is posted so it runs after the current scroll callback
            // instead of inside it.
            loadingMore = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        productAdapter.setFooterState(FooterState.LOADING_MORE);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(getWooplrActivity(), Request.Method.GET,
                    WooplrUrls.COLLECTIONS_BY_TAG.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object tResponse) {
                    loadingMore = false;
                    WooplrLogger.d("Similar catalog api response");
                    try {
                        // The list is parsed only when status is true and the response string is
                        // neither empty nor the literal "null"; otherwise originalList stays null.
                        JSONObject jsonObject = new JSONObject(tResponse.toString());
                        boolean status = jsonObject.getBoolean("status");
                        List<Collection> originalList = null;
                        if (status && !jsonObject.optString("response").equals("null") && jsonObject.optString
                                ("response").length() > 0) {
                            originalList = WooplrJSONParser.getInstance().fromJSONToListRemoveNull(jsonObject
                                    .optString("response"), Collection.class);
                            // Drop the collection being shown from its own similar list
                            if (Utils.isListNonNullAndNonEmpty(originalList)) {
                                ListIterator<Collection> iterator = originalList.listIterator();
                                while (iterator.hasNext()) {
                                    try {
                                        // Matches on theme collection id, ignoring case. An
                                        // exception on one element is logged so the scan carries
                                        // on to the rest.
                                        if (collection.getThemeCollectionJAXB().getId().equalsIgnoreCase(iterator
                                                .next().getThemeCollectionJAXB().getId())) {
                                            WooplrLogger.d("Removed 1 parent collection");
                                            iterator.remove();
                                        }
                                    } catch (Exception e) {
                                        WooplrLogger.d(e);
                                    }
                                }
                            }

                            // Removes a trailing null entry so the new rows follow the last real
                            // item.
                            if (productList.size() > 0 && productList.get(productList.size() - 1) == null) {
                                productList.remove(productList.size() - 1);
                            }
                            // At most four collections are shown, but the full count feeds
                            // similarCount. For example, 10 returned with the current one removed
                            // leaves 9: the first 4 are shown, similarCount becomes 9, and the
                            // footer is SHOW_MORE. With 3 returned, all 3 are shown and the footer
                            // is NOTHING_MORE.
                            if (originalList.size() > 4) {
                                productList.addAll(originalList.subList(0, 4));
                            } else {
                                productList.addAll(originalList);
                            }
                            if (originalList != null) {
                                similarCount += originalList.size();
                            }
                        }
                        // No usable list: endReached stays false, but loadPaused is still true
                        // from the caller, so scrolling does not page again. The footer depends on
                        // whether earlier calls added anything.
                        if (originalList == null) {
                            endReached = false;
                            if (similarCount == 0) {
                                productAdapter.setFooterState(FooterState.NOTHING_MORE);
                            } else {
                                productAdapter.setFooterState(FooterState.LOADING_FINISHED);
                            }
                        } else if (similarCount > 4) {
                            endReached = true;
                            productAdapter.setFooterState(FooterState.SHOW_MORE);
                        } else {
                            endReached = true;
                            productAdapter.setFooterState(FooterState.NOTHING_MORE);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        productAdapter.setFooterState(FooterState.LOADING_FINISHED);
                        showShortToast(getResources().getString(R.string.something_went_wrong));
                        endReached = true;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any request error ends paging with a NO_RESULT footer. The offline toast
                    // appears only for a network error while the device has no connection.
                    try {
                        loadingMore = false;
                        endReached = true;
                        if (volleyError instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(getWooplrActivity())) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        }
                        WooplrLogger.e("store name suggestions error => " + volleyError.getLocalizedMessage());
                        productAdapter.setFooterState(FooterState.NO_RESULT);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            // Asks for 10 curated collections per page, filtered by whichever category levels are
            // non-null.
            request.addParameter("pageNumber", similarPageNumber + "");
            request.addParameter("isCurated", "true");
            request.addParameter("count", "10");
            if (firstCategory != null)
                request.addParameter("category0", firstCategory);
            if (secondCategory != null)
                request.addParameter("category1", secondCategory);
            if (thirdCategory != null)
                request.addParameter("category2", thirdCategory);

            // 30 second timeout and 3 retries; a backoff multiplier of 1 keeps every retry at 30
            // seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1));
            // Queued under its own tag, while onDetach cancels only the MORE_PRODUCTS_CALL tag.
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, "tag_collection_list",
                    false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Requests the next page of products, appends unseen ones, sets the footer, and switches to
     * similar collections once no further product page is available.
     */
    private void loadMoreProducts() {
        WooplrLogger.e("LOAD MORE FIRED", "LOAD MORE CALLED");
        // Same reseller-or-theme id choice as the adapter, so pages come from the collection the
        // adapter was built for.
        String collectionId = collection.getThemeCollectionJAXB().getResellerCollection() != null ? collection
                .getThemeCollectionJAXB().getResellerCollection().getId() : collection.getThemeCollectionJAXB().getId();

        loadingMore = true;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    productAdapter.setFooterState(FooterState.LOADING_MORE);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });
        // The URL is the collection id placed between two fixed parts.
        String apiUrl = WooplrUrls.COLLECTION_PRODUCTS_PART_1.getUrl() +
                collectionId + WooplrUrls.COLLECTION_PRODUCTS_PART_2.getUrl();
        VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(getWooplrActivity(),
                Request.Method.GET, apiUrl, new Response.Listener() {
            @Override
            public void onResponse(Object tResponse) {
                // Cleared before the isAdded check so the flag is not left set when the response
                // is dropped.
                loadingMore = false;
                // A response arriving after the fragment is detached is ignored, because the code
                // below needs the activity and views.
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject;
                JSONArray jsonArray = null;
                int oldSize = 0;
                boolean hasNextPage = false;
                if (tResponse != null && !Utils.isEmpty(tResponse.toString())) {
                    try {
                        WooplrLogger.d("load more product response => " + tResponse.toString());
                        jsonObject = new JSONObject(tResponse.toString());

                        if (jsonObject.getBoolean("status")) {
                            if (jsonObject.optJSONObject("response") != null) {
                                // Checking optString first avoids getJSONArray throwing when the
                                // key is missing or null.
                                if (Utils.isNonNullAndNonEmpty(jsonObject.getJSONObject("response").optString
                                        ("ecommProductLimitedJAXBs", null))) {
                                    jsonArray = jsonObject.getJSONObject("response").getJSONArray
                                            ("ecommProductLimitedJAXBs");
                                }

                                if (jsonArray != null) {
                                    if (productList.size() > 0 && productList.get(productList.size() - 1) == null) {
                                        productList.remove(productList.size() - 1);
                                    }
                                    // Taken after the null removal, so it is the index where new
                                    // products begin.
                                    oldSize = productList.size();
                                    List<MiniProduct> mList = WooplrJSONParser.getInstance().fromJSONToList(jsonArray
                                            .toString().trim(), MiniProduct.class);

                                    if (mList != null && mList.size() > 0) {
                                        for (MiniProduct m : mList) {
                                            if (!addedProductIds.contains(m.getId())) {
                                                productList.add(m);
                                                addedProductIds.add(m.getId());
                                            }
                                        }
                                    }
                                    int newSize = productList.size();
                                    // Only newly added, unseen products count. For example,
                                    // oldSize 20 with 10 new ids inserts the range 20 to 29. When
                                    // nothing new was added, for example every id a duplicate or
                                    // only the null removed, the whole list is refreshed.
                                    if (oldSize < newSize) {
                                        bookends.notifyItemRangeInserted(oldSize, newSize - oldSize);
                                    } else {
                                        bookends.notifyDataSetChanged();
                                    }
                                }
                                // A nextPageNumber of N sets the counter to N-1 so the next
                                // increment requests N. Without it, hasNextPage stays false and
                                // the similar-collection fallback below runs.
                                if (Utils.isNonNullAndNonEmpty(jsonObject.getJSONObject("response").optString
                                        ("nextPageNumber"))) {
                                    pageCounter.set(jsonObject.getJSONObject("response").getInt("nextPageNumber") - 1);
                                    hasNextPage = true;
                                }

                            }
                        }
                    } catch (Exception e) {
                        try {
                            WooplrLogger.e(e);
                        } catch (Exception ee) {
                            WooplrLogger.d(ee);
                        }
                    }
                }

                try {

                    // Converts the last visible position into a product index by subtracting the
                    // header. The scroll event is logged only after at least one page and while a
                    // product row is visible, with the seen count capped at oldSize.
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition() - bookends.getHeaderCount();
                    if (pageCounter.get() > 0 && lastItemPosition >= 0) {
                        AnalyticsHelper.logScrolledEvent(getWooplrActivity(), ((CollectionDetailActivity)
                                        getWooplrActivity())
                                        .getParentOrigin(), pageCounter.get(), oldSize > 0 ? oldSize : productList
                                        .size(),
                                Math.min(lastItemPosition + 1, oldSize), origin, collection
                                        .getThemeCollectionJAXB().getResellerCollection() != null ? collection
                                        .getThemeCollectionJAXB().getResellerCollection().getId() : collection
                                        .getThemeCollectionJAXB().getId(), null, cardId);
                    }

                } catch (Exception e) {
                    WooplrLogger.d(e);
                }

                // The counter equals 1 right after the first page request, so the label is set
                // once paging has begun.
                if (pageCounter.get() == 1) {
                    shopNowView.setText(getWooplrActivity().getString(R.string.products));
                }

                // Because && binds tighter than ||, NO_RESULT is chosen only when the page held
                // nothing and the list is exactly one null entry. Every other case finishes the
                // footer.
                if (jsonArray != null && !isEmptyResponse(jsonArray.toString()) || (!(productList.size() == 1 &&
                        productList.get(0) == null))) {
                    if (jsonArray != null && !isEmptyResponse(jsonArray.toString())) {
                        productAdapter.setFooterState(FooterState.LOADING_FINISHED);
                    } else {
                        endReached = false;
                        productAdapter.setFooterState(FooterState.LOADING_FINISHED);
                    }
                } else {
                    endReached = false;
                    productAdapter.setFooterState(FooterState.NO_RESULT);
                }


                // With no further products, fall back to similar collections
                if (!(jsonArray != null && !isEmptyResponse(jsonArray.toString()))) {

                    // An empty page with items already on screen pauses paging and loads similar
                    // collections. With nothing on screen, the no-products label is shown instead.
                    if (productList.size() > 0) {
                        loadPaused = true;
                        loadSimilarCollections();
                    } else {
                        if (headerView != null) {
                            shopNowView.setText(getWooplrActivity().getString(R.string
                                    .lbl_no_products_avaiable));
                        }

                    }
                } else {
                    // A non-empty page without nextPageNumber is the last page, so the same
                    // fallback runs, provided something is listed.
                    if (!hasNextPage) {
                        if (productList.size() > 0) {
                            loadPaused = true;
                            loadSimilarCollections();
                        }

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // With nothing listed, the footer shows ERROR and scrolling may retry. With items
                // listed, paging pauses and the footer simply finishes.
                loadingMore = false;
                if (!isAdded()) {
                    return;
                }
                if (productList.size() == 0) {
                    endReached = false;
                    productAdapter.setFooterState(FooterState.ERROR);
                } else {

                    loadPaused = true;
                    productAdapter.setFooterState(FooterState.LOADING_FINISHED);
                }
                if (pageCounter.get() == 1) {
                    shopNowView.setText(getWooplrActivity().getString(R.string.products));
                }
                if (volleyError instanceof NetworkError) {
                    if (!Utils.isNetworkConnected(getWooplrActivity())) {
                        showShortToast(Global.NETWOR_ERROR);
                    }
                }
            }
        });
        // The counter is incremented here, when the request is built. After the reset to 0, the
        // first call sends pageNumber 1.
        volleyOAuthRequestScribe.addParameter("pageNumber", String.valueOf(pageCounter.incrementAndGet()));
        volleyOAuthRequestScribe.addParameter("lan", Utils.getPreferredLanguageCode(getWooplrActivity(), true));
        // Caching is off so every page request goes to the network.
        volleyOAuthRequestScribe.setShouldCache(false);
        volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1f));
        RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(volleyOAuthRequestScribe,
                "MORE_PRODUCTS_CALL", false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            cancelTasksWithTag("MORE_PRODUCTS_CALL");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Treats null, "", "null", "[]", "{}" and whitespace-only text as empty. JSONArray.toString()
     * gives "[]" for an empty array, which is how an empty page is detected.
     */
    private boolean isEmptyResponse(String response) {
        return (response == null ||
                TextUtils.isEmpty(response) ||
                TextUtils.equals(response, "null") ||
                response.equalsIgnoreCase("[]") ||
                response.equalsIgnoreCase("{}") ||
                response.trim().length() == 0);
    }

    /**
     * The popup type depends on the profile flag. Its result comes back to onActivityResult under
     * storeRequestCode.
     */
    private void openStorePopup() {
        Intent popupIntent;
        if (Global.getInstance().getProfile(getActivity()).isUserBeforeMakrup()) {
            popupIntent = new Intent(getActivity(), ExistingUserStorePopupActivity.class);
            popupIntent.putExtra("store", true);
        } else {
            popupIntent = new Intent(getActivity(), NewUserStorePopupActivity.class);
            popupIntent.putExtra("store", true);
        }
        popupIntent.putExtra("origin", origin);
        startActivityForResult(popupIntent, storeRequestCode);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SharePermissionInfoActivity.REQUEST_CODE) {
                try {
                    if (data != null && data.getExtras() != null) {
                        if (data.hasExtra("action")) {
                            int action = data.getIntExtra("action", 0);
                            if (productAdapter.isPermissionAskedFromAdapter()) {
                                productAdapter.handleFeedCardBottomButtonActions(action, productAdapter
                                        .isPermissionForProducts());
                                return;
                            }
                            performShareAction(action);
                        }
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            } else {
                try {
                    if (requestCode == storeRequestCode) {
                        // performClick reaches the listener set in onCreateOptionsMenu, which
                        // calls onOptionsItemSelected. If the menu was never built, the exception
                        // is logged.
                        addMenuItem.getActionView().performClick();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            cancelTasksWithTag("CollectionCatalogue");
            LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver
                    (productAddedReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_copy_catalog:
                    // The multi-language map is used only when a preferred language exists and the
                    // small collection carries a non-empty map. shareMerchandising is looked up
                    // once and reused for later taps.
                    String language = Utils.getPreferredLanguageCode(getWooplrActivity(), true);
                    Map<String, FeedItemLanguage> mCardJAXBList = null;
                    if (Utils.isNonNullAndNonEmpty(language)) {
                        if (collectionSmall != null && collectionSmall.getMultiLanguage() != null && collectionSmall
                                .getMultiLanguage().size() > 0) {
                            mCardJAXBList = collectionSmall.getMultiLanguage();
                        }
                    }
                    if (shareMerchandising == null)
                        shareMerchandising = Utils.getShareMerchandisingFromHeaderJson(getWooplrActivity(),
                                language);

                    String itemDescription = "";
                    if (mCardJAXBList != null) {
                        itemDescription = ShareUtils.getFormattedCollectionDescriptionForShare(collection,
                                shareMerchandising, true, jsonParser.mapToJSON(mCardJAXBList, FeedItemLanguage.class), getWooplrActivity(),
                                language);
                    } else {
                        itemDescription = ShareUtils.getFormattedCollectionDescriptionForShare(collection,
                                shareMerchandising, true, null, getWooplrActivity(), language);
                    }
                    if (Utils.isNonNullAndNonEmpty(itemDescription))
                        ShareUtils.copyDescriptionToClipboardWithToast(getWooplrActivity(), itemDescription);
                    else
                        showShortToast(getWooplrActivity().getString(R.string.something_went_wrong));

                    if (collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                        AnalyticsHelper.logCopyEvent("copy_description",
                                null, collection.getThemeCollectionJAXB().getResellerCollection().getId(), cardId, origin, getWooplrActivity(), null);
                    } else {
                        AnalyticsHelper.logCopyEvent("copy_description",
                                null, collection.getId(), cardId, origin, getWooplrActivity(), null);
                    }


                    break;
                case R.id.llShare:
                    // Each share button is disabled for 1500 ms to absorb repeated taps. A share
                    // list that is already loaded is dispatched at once; otherwise prepareShare
                    // may fetch it first.
                    shareAction = 1;
                    getWooplrActivity().disableViewTemporary(llShare, 1500);
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB()
                            .getProductShareJAXBList())) {
                        dispatchShare();
                    } else {
                        prepareShare();
                    }
                    if (collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                        AnalyticsHelper.logButtonClickEvent("share_button_click",
                                collection.getThemeCollectionJAXB().getResellerCollection().getId(), null, cardId,
                                Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp",
                                collection.getThemeCollectionJAXB().getCategory0(),
                                collection.getThemeCollectionJAXB().getCategory1(),
                                collection.getThemeCollectionJAXB().getCategory2(),
                                origin, getWooplrActivity(), null);
                    } else {
                        AnalyticsHelper.logButtonClickEvent("share_button_click",
                                collection.getThemeCollectionJAXB().getId(), null, cardId,
                                Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp",
                                collection.getThemeCollectionJAXB().getCategory0(),
                                collection.getThemeCollectionJAXB().getCategory1(),
                                collection.getThemeCollectionJAXB().getCategory2(),
                                origin, getWooplrActivity(), null);
                    }

                    break;
                case R.id.llDownloadImages:
                    // Records action 3 before the possible catalogue fetch so that dispatchShare
                    // opens the download dialog.
                    shareAction = 3;
                    getWooplrActivity().disableViewTemporary(llDownloadImages, 1500);
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB()
                            .getProductShareJAXBList()))
                        dispatchShare();
                    else
                        prepareShare();
                    break;
                case R.id.llShareWhatsapp:
                    // Records action 2 before the possible catalogue fetch so that dispatchShare
                    // opens the WhatsApp share.
                    shareAction = 2;
                    getWooplrActivity().disableViewTemporary(llShareWhatsapp, 1500);
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB()
                            .getProductShareJAXBList()))
                        dispatchShare();
                    else
                        prepareShare();
                    if (collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click",
                                collection.getThemeCollectionJAXB().getResellerCollection().getId(), null, cardId,
                                Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp",
                                collection.getThemeCollectionJAXB().getCategory0(),
                                collection.getThemeCollectionJAXB().getCategory1(),
                                collection.getThemeCollectionJAXB().getCategory2(),
                                origin, getWooplrActivity(), null);
                    } else {
                        AnalyticsHelper.logButtonClickEvent("share_whatsapp_button_click",
                                collection.getThemeCollectionJAXB().getId(), null, cardId,
                                Global.getInstance().isInfluencer() ? "seller_collection_page" : "plp",
                                collection.getThemeCollectionJAXB().getCategory0(),
                                collection.getThemeCollectionJAXB().getCategory1(),
                                collection.getThemeCollectionJAXB().getCategory2(),
                                origin, getWooplrActivity(), null);
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * For a reseller collection it shows progress and fetches up to maxCatalogueCount catalogue
     * entries; catalogueHandler then dismisses the progress and dispatches. Without a reseller
     * collection it dispatches straight away.
     */
    private void prepareShare() {
        try {
            if (collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                getWooplrActivity().showProgress(getWooplrActivity().getResources().getString(R.string
                        .retrieving_catalogue));
                Utils.callGetCollectionCatalogueApi(getWooplrActivity(), catalogueHandler,
                        collection.getThemeCollectionJAXB().getResellerCollection().getId(),
                        maxCatalogueCount, jsonParser);
            } else
                dispatchShare();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Action 1 or 2 goes through the storage permission check, and action 3 goes to the download
     * path. Any other value, such as 4, does nothing.
     */
    private void dispatchShare() {
        if (shareAction == 1) {
            shareWithPermission(shareAction);
        } else if (shareAction == 2) {
            shareWithPermission(shareAction);
        } else if (shareAction == 3) {
            downloadImagesWithPermission();
        }
    }

    /**
     * With storage permission it opens the download dialog directly. Otherwise it clears the
     * adapter's flag first so that onActivityResult handles the result in this fragment.
     */
    private void downloadImagesWithPermission() {
        try {
            if (getWooplrActivity().hasStoragePermission()) {
                performShareAction(3);
            } else {
                productAdapter.setPermissionAskedFromAdapter(false);
                Utils.openSharePermissionInfoActivity(getWooplrActivity(), origin, 3,
                        true, this);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Same permission flow as the download path, with the chosen share action passed along.
     */
    private void shareWithPermission(int action) {
        try {
            if (getWooplrActivity().hasStoragePermission()) {
                performShareAction(action);
            } else {
                productAdapter.setPermissionAskedFromAdapter(false);
                Utils.openSharePermissionInfoActivity(getWooplrActivity(), origin, action,
                        true, this);
            }
        } catch (Exception ee) {
            WooplrLogger.d(ee);
        }
    }

    /**
     * Opens the share options screen (1), the WhatsApp share (2) or the download dialog (3). When
     * the small collection has a multi-language map, it is passed as JSON.
     */
    private void performShareAction(int action) {
        switch (action) {
            case 1:
                Utils.openShareActionOptionsActivity(getActivity(), origin, action, collection,
                        null, null, null, origin, null, null,
                        collectionSmall != null && collectionSmall.getMultiLanguage() != null ? jsonParser.mapToJSON
                                (collectionSmall.getMultiLanguage
                                        (), FeedItemLanguage.class) : null, null);
                break;
            case 2:
                Utils.openWhatsAppShareActivity(getActivity(), origin, action, collection,
                        null, null, null, origin, null, null,
                        collectionSmall != null && collectionSmall.getMultiLanguage() != null ? jsonParser
                                .mapToJSON(collectionSmall.getMultiLanguage
                                        (), FeedItemLanguage.class) : null, null);
                break;
            case 3:
                Utils.openShareDownloadImagesDialog(collection, null, getWooplrActivity().getSupportFragmentManager(), null, 3, origin,
                        null, null, null, null);
                break;
        }

    }

    /**
     * On what 1 with a non-empty payload, it stores the parsed share list on the collection so
     * later taps skip the fetch. dispatchShare runs in every case, even after a failed fetch.
     */
    private Handler catalogueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                getWooplrActivity().dismissProgress();
                if (msg.what == 1) {
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        List<ProductShareJAXB> shareCollectionJAXBList = jsonParser.fromJSONToList(msg.obj
                                .toString(), ProductShareJAXB.class);
                        collection.getThemeCollectionJAXB().setProductShareJAXBList(shareCollectionJAXBList);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            dispatchShare();
        }
    };

    /**
     * Shows the share count only when it is positive; for example, 12 becomes "12 " plus the
     * shared string.
     */
    private void populateHeader() {
        try {
            ivCopyDescription.setVisibility(View.VISIBLE);
            if (collection.getThemeCollectionJAXB().getSharedCount() > 0) {
                shareCountView.setText(collection.getThemeCollectionJAXB().getSharedCount() + " " +
                        getWooplrActivity().getString(R.string.shared));
                shareCountView.setVisibility(View.VISIBLE);
            } else {
                shareCountView.setVisibility(View.GONE);
            }
            String language = Utils.getPreferredLanguageCode(getWooplrActivity(), true);
            // A missing description becomes a single space, so the check below sees non-empty text
            // and leaves the space unchanged.
            descriptionView.setText(collection.getThemeCollectionJAXB().getDescription() !=
                    null ? collection.getThemeCollectionJAXB()
                    .getDescription().trim() : " ");

            // For English only, the title is title-cased and the description's first character is
            // upper-cased; for example, "great picks" becomes "Great picks".
            if (Utils.isNonNullAndNonEmpty(language) && language.equalsIgnoreCase("en")) {
                titleView.setText(StringUtils.makeTitleCase(collection.getThemeCollectionJAXB().getName().trim()));
                if (!TextUtils.isEmpty(descriptionView.getText().toString())) {
                    String tempString = descriptionView.getText().toString().substring(1);
                    char firstBrach = descriptionView.getText().toString().charAt(0);
                    String finalString = String.valueOf(firstBrach).toUpperCase() + tempString;
                    descriptionView.setText(finalString);
                }

            } else {
                titleView.setText(collection.getThemeCollectionJAXB().getName().trim());
            }
        } catch (Exception re) {
            WooplrLogger.d(re);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_item, menu);
        if (menu.size() == 1) {
            addMenuItem = menu.findItem(R.id.action_add);
            View menu_hotlist_view = MenuItemCompat.getActionView(addMenuItem);
            addMenuLabel = menu_hotlist_view.findViewById(R.id.add_menu_lbl);
            menu_hotlist_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(addMenuItem);
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                if (!SharedPreferencesHelper.getInstance(getActivity()).getPreferences().getBoolean
                        ("show_popup_add_link", true)) {
                    try {
                        shareAction = 4;
                        getWooplrActivity().disableViewTemporary(item, 1500);
                        if (!item.getTitle().toString().equalsIgnoreCase("Added")) {
                            if (collection.getThemeCollectionJAXB().getResellerCollection() != null) {
                                getWooplrActivity().addCollectionToMyStore(collection.getThemeCollectionJAXB()
                                        .getResellerCollection().getId(), addToStoreHandler, origin, true);
                            } else {
                                getWooplrActivity().addCollectionToMyStore(collection.getId(), addToStoreHandler,
                                        origin, true);
                            }
                        } else {

                            // The store subdomain URL followed by the collection's web link, or by
                            // nothing when the link is null or empty.
                            getWooplrActivity().openWebView(Utils.getSubDomainUrlWithHttps(getWooplrActivity()) + (collection
                                            .getThemeCollectionJAXB().getWebLink() != null && !Utils.isEmpty
                                            (collection.getThemeCollectionJAXB().getWebLink
                                            ())
                                            ? collection
                                            .getThemeCollectionJAXB().getWebLink() : ""),
                                    getWooplrActivity().getString(R.string.my_store), origin, true);

                        }

                        // Returns true only when no exception occurred; after a logged exception,
                        // handling falls through to super.
                        return true;
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                } else {
                    openStorePopup();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so it reads the fragment's live collection and
     * maxCatalogueCount. The adapter receives it in onViewCreated.
     */
    public class CollectionsListHelper {
        private WooplrJSONParser jsonParser;

        public WooplrJSONParser getWooplrJsonParser() {
            if (jsonParser == null) {
                jsonParser = WooplrJSONParser.getInstance();
            }
            return jsonParser;
        }

        public int getMaxCountForCollectionCatalogue() {
            // Reloads the cap lazily while it is zero, and replaces a negative value with 20; for
            // example, a header value of -1 becomes 20.
            if (maxCatalogueCount == 0) {
                try {
                    DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity())
                            .getDynamicHeadersFromJSON();
                    if (dynamicHeaders != null && dynamicHeaders.getHeaderMetaData() != null) {
                        maxCatalogueCount = dynamicHeaders.getHeaderMetaData().getMaxCountForCollectionCatalogue();
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                if (maxCatalogueCount < 0) {
                    maxCatalogueCount = 20;
                }
            }
            return maxCatalogueCount;
        }

        public Collection getCollection() {
            return collection;
        }
    }

    /**
     * What 1 means the collection was added. What 2 with a message containing "exists" but not
     * "not exists" means it was already in the store. Both mark the menu item as added, which
     * later taps in onOptionsItemSelected rely on. Unless the pending action is 4, the share that
     * was waiting on this step then continues.
     */
    private Handler addToStoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    if (addMenuItem != null && addMenuLabel != null) {
                        addMenuItem.setIcon(getResources().getDrawable(R.drawable.added_to_store_icon));
                        addMenuItem.setTitle("Added");
                        addMenuLabel.setText(getResources().getString(R.string.add_menu_added));
                        addMenuLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.added_to_store_icon, 0, 0,
                                0);
                        addMenuLabel.setCompoundDrawablePadding(Utils.convertdpToPixels(6, getActivity()));
                    }
                } else if (msg.what == 2) {
                    if (msg.obj != null && msg.obj.toString() != null && msg.obj.toString().contains("exists")
                            && !msg.obj.toString()
                            .contains("not exists")) {
                        if (addMenuItem != null) {
                            addMenuItem.setTitle("Added");
                            addMenuItem.setIcon(getResources().getDrawable(R
                                    .drawable.added_to_store_icon));
                            addMenuLabel.setText(getResources().getString(R.string.add_menu_added));
                            addMenuLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                                    .added_to_store_icon, 0, 0, 0);
                            addMenuLabel.setCompoundDrawablePadding(Utils.convertdpToPixels(6, getActivity()));
                        }
                    }
                }
                if (shareAction != 4) {
                    if (Utils.isListNonNullAndNonEmpty(collection.getThemeCollectionJAXB()
                            .getProductShareJAXBList()))
                        dispatchShare();
                    else
                        prepareShare();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };
    /**
     * Finds the first entry whose id string matches the broadcast id, ignoring case, marks it
     * added and refreshes that row, shifted past the header. Any exception is logged and ends the
     * scan.
     */
    private BroadcastReceiver productAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WooplrLogger.d("Product Added to my store receiver " + CollectionsDetailFragment.class
                        .getSimpleName());
                String productId = intent.getStringExtra("key_product_id");
                if (Utils.isNonNullAndNonEmpty(productId)) {
                    for (int i = 0; i < productList.size(); i++) {
                        MiniProduct mProduct = (MiniProduct) productList.get(i);
                        if (mProduct.getId().toString().equalsIgnoreCase(productId)) {
                            mProduct.setAddedToMyStore(true);
                            bookends.notifyItemChanged(i + bookends.getHeaderCount());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Position 0 is the header row, so this scrolls back to the very top. An exception, such as a
     * missing list, is logged.
     */
    public void scrollListToTop() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }
}

/*
 * Shows product search results for one query in a vertical list with a status footer, fetching
 * them page by page with POST requests. onCreate reads the query, and onViewCreated clears the
 * shared filter and sort state in ProductsFilterSingleton, applies any sort from the JSON params
 * argument, wires the views and sort dialog, and starts the first loadProducts call. Each response
 * appends only products whose ids are new, keeps the facet entry (id -2) for the filter screen,
 * and updates the footer. Scrolling near the end, a sort choice, a "filter_products" broadcast
 * from this screen or a "refresh_search_results_new_query" broadcast starts a new load. The last
 * three first clear products and seenIds and set pageCounter back to 1, while the loading flag
 * keeps scrolling from stacking requests.
 */
package com.app.wooplr.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.SearchActivityV2;
import com.app.wooplr.activities.SearchFiltersActivity2;
import com.app.wooplr.activities.SharePermissionInfoActivity;
import com.app.wooplr.adapters.Bookends;
import com.app.wooplr.adapters.ProductsSearchSingleItemGridAdapter;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.EcommerceProductStreamEntry;
import com.app.wooplr.models.SearchFacetJAXB;
import com.app.wooplr.models.SearchFilter;
import com.app.wooplr.models.SearchFiltersV2;
import com.app.wooplr.models.SearchProductFilterRequestJAXB;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.singletons.ProductsFilterSingleton;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ProductUtils;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment that lists search results, reloads them when the sort or filters change, and opens a
 * product on item click.
 */
public class ProductsSearchFragment extends WooplrBaseFragment implements
		AdapterView.OnItemClickListener {
	private RelativeLayout mainLayout;
	private WooplrJSONParser jsonParser;
	private String query;
	private String params;
	private String callerScreen;
	/**
	 * Sent as the "paramId" query parameter on every request when it is not empty.
	 */
	private String paramId = null;
	private String origin;
	private RecyclerView recyclerView;
	private WooplrTextView filterText, sortText;
	private List<EcommerceProductStreamEntry> products;
	/**
	 * Set at the start of loadProducts and cleared in both response listeners, so the scroll
	 * listener asks for at most one page at a time.
	 */
	private boolean loading = false;
	/**
	 * Ordered set of product ids already shown; a product is added only when its id is put here
	 * for the first time, which drops repeats across pages.
	 */
	private Set<Long> seenIds = new TreeSet<Long>();
	private View footerView;
	private WooplrTextView footerText;
	private WooplrTextView quoteText;
	private WooplrProgressBar loadingProgress;
	private ImageView errorGraphic;
	/**
	 * One of "Loading", "Loading Finished", "Nothing More", "No Result" or "Error Occurred", as
	 * read by updateFooterState.
	 */
	private String footerState;
	private ProductsSearchSingleItemGridAdapter adapter;
	private Bookends<ProductsSearchSingleItemGridAdapter> bookends;
	private LinearLayout filterContainer;
	private LinearLayout sortContainer;
	/**
	 * Number of products asked for per page, sent as the "count" parameter.
	 */
	private int pageSize = 12;
	/**
	 * Number of the last page requested after the first. It is incremented before each later-page
	 * request, decremented again by the error listener, and replaced with a new counter at 1 on
	 * any reset.
	 */
	private AtomicInteger pageCounter = new AtomicInteger(1);
	private LinearLayout filterLayout;
	private ProductsFilterSingleton productsFilter;
	private LinearLayoutManager layoutManager;
	/**
	 * Default labels; onViewCreated rebuilds them from string resources. Index i in sortLabels,
	 * sortLabelsPlain and sortKeys refers to the same sort order.
	 */
	private CharSequence[] sortLabels = new CharSequence[] { Global.getSpannableCustomFontString(
			"montserrat_regular", "Best Match"), Global.getSpannableCustomFontString(
			"montserrat_regular", "Price : High to Low"),
			Global.getSpannableCustomFontString("montserrat_regular",
					"Price : Low to High") };
	/**
	 * Sort values stored in ProductsFilterSingleton and sent in the request body, in the same
	 * order as the labels.
	 */
	private CharSequence[] sortKeys = new CharSequence[] {
			"relevance", "price high", "price low" };

	private String[] sortLabelsPlain = new String[] {
			"Best Match", "Price High", "Price Low" };
	private AlertDialog sortDialog;
	/**
	 * Index into the three sort arrays for the current choice. It defaults to 0, the relevance
	 * sort.
	 */
	private int sortIndex;
	private SearchFiltersV2 searchFilters;
	/**
	 * Facet data taken from the response entry with id -2; its filters are handed to the filter
	 * screen.
	 */
	private SearchFacetJAXB searchFacet;
	public final static int PRODUCT_OVERFLOW_SIZE_SELECTION_REQUEST = 50;

	/**
	 * Reloads page 1 after the filter screen applies filters. It is registered in onCreateView and
	 * unregistered in onDetach.
	 */
	private  BroadcastReceiver filterReceiver = new BroadcastReceiver() {
		@Override

		public void onReceive(Context context, Intent intent) {
			// Other screens can send the same action, so only broadcasts whose "caller_screen"
			// matches this fragment's callerScreen ("search") cause a reload.
			if (intent != null && intent.getExtras() != null) {
				// check if this is being called by this screen
				if (intent.hasExtra("caller_screen") && intent.getStringExtra("caller_screen")
						.equalsIgnoreCase(callerScreen)) {
					if (pageCounter.get() > 1) {
						pageCounter = new AtomicInteger(1);
					}
					// Results are emptied before the reload so that page 1 with the new filters
					// replaces the old list instead of being appended to it.
					products.clear();
					seenIds.clear();
					bookends.notifyDataSetChanged();
					loadProducts(query, null, pageSize);

				}
			}

		}
	};
	
	/**
	 * Builds the fragment with its arguments: "query" is read in onCreate, and "origin" and
	 * "paramsId" are read in onViewCreated.
	 */
	public static ProductsSearchFragment getInstance(String query, String params, String paramsId, String origin) {
		ProductsSearchFragment fragment = new ProductsSearchFragment();
		// pass args
		Bundle args = new Bundle();
		args.putString("query", query);
		args.putString("params", params);
		args.putString("paramsId", paramsId);
		args.putString("origin", origin);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Registered here and paired with the unregister in onDetach, unlike the two receivers
		// that follow.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, new IntentFilter("filter_products"));
		return inflater.inflate(R.layout.fragment_product_search, container, false);
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// Registered with the view and unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(
				refreshSearchReceiver,
				new IntentFilter("refresh_search_results_new_query"));

		LocalBroadcastManager.getInstance(getWooplrActivity()).registerReceiver(
				productAddedReceiver,
				new IntentFilter("product_added_to_store_broadcast_receiver"));

		// Labels are rebuilt from resources once the activity is available, keeping the same
		// three-entry order as sortKeys.
		sortLabels = new CharSequence[] {
				Global.getSpannableCustomFontString("montserrat_regular", getWooplrActivity().getString(R.string.lbl_best_match)),
				Global.getSpannableCustomFontString("montserrat_regular", getWooplrActivity().getString(R.string.lbl_price_high_to_low)),
				Global.getSpannableCustomFontString("montserrat_regular", getWooplrActivity().getString(R.string.lbl_price_low_to_high)) };
		sortLabelsPlain = new String[] {
				getWooplrActivity().getString(R.string.lbl_best_match),
				getWooplrActivity().getString(R.string.lbl_price_high),
				getWooplrActivity().getString(R.string.lbl_price_low) };
		sortKeys = new CharSequence[] { "relevance", "price high", "price low" };

		// The filter singleton is shared, so filters and sort left by an earlier screen are
		// cleared before this search uses it.
		productsFilter = ProductsFilterSingleton.getInstance();
		productsFilter.clearAllFilters();
		productsFilter.setSortBy(null);
		jsonParser = WooplrJSONParser.getInstance();
		try {
			// The params argument is JSON for SearchFiltersV2. A parse failure is only logged and
			// leaves searchFilters null, so the search runs unfiltered.
			if (getArguments().containsKey(SearchActivityV2.PARAMS)) {
				params = getArguments().getString(SearchActivityV2.PARAMS);
				if (params != null && !params.isEmpty()) {
					searchFilters = jsonParser.fromJSON(params, SearchFiltersV2.class);
				}
			}
		} catch (Exception e) {
			WooplrLogger.d(e);
		}
		// Sort precedence: the first sortBy from the params JSON wins; otherwise the singleton
		// falls back to sortKeys[0], "relevance", when it holds no sort.
		if (searchFilters != null && searchFilters.getSortBy() != null
				&& searchFilters.getSortBy().size() > 0) {
			productsFilter.setSortBy(searchFilters.getSortBy().get(0));
		} else if (productsFilter.getSortBy() == null || Utils.isEmpty(productsFilter.getSortBy())) {
			productsFilter.setSortBy(sortKeys[0].toString());
		}
		try {
			// Used to match filter broadcasts, as origin for the filter screen and for analytics,
			// and is passed to the adapter.
			callerScreen = "search";
			if (getArguments().containsKey("origin")) {
				origin = getArguments().getString("origin", "");
			}
			if (getArguments().containsKey("paramsId")) {
				paramId = getArguments().getString("paramsId");
			}
		} catch (Exception ex) {
			WooplrLogger.d(ex);
		}

		mainLayout = (RelativeLayout) getView().findViewById(R.id.mainRLProductSearch);

		recyclerView = (RecyclerView) getView().findViewById(R.id.rvLookSearch);
		filterLayout = (LinearLayout) v.findViewById(R.id.filterLayout);
		filterLayout.setVisibility(View.VISIBLE);
		filterText = (WooplrTextView) v.findViewById(R.id.tvFilter);
		sortText = (WooplrTextView) v.findViewById(R.id.tvSort);
		filterContainer = (LinearLayout) v.findViewById(R.id.llFilter);
		sortContainer = (LinearLayout) v.findViewById(R.id.llSort);
		// The plain label is shown on the sort button, with the styled label used only when no
		// plain labels exist.
		if(sortLabelsPlain!=null && sortLabelsPlain.length>0) {
			sortText.setText(StringUtils.makeTitleCase(sortLabelsPlain[0].toString()));
		} else {
			sortText.setText(StringUtils.makeTitleCase(sortLabels[0].toString()));
		}


		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getWooplrActivity(), LinearLayoutManager.VERTICAL,
				false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(
				WooplrImageLoader.getInstance(), UILOptions.pauseOnScroll, UILOptions.pauseOnFling,
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// The next page is requested once the last visible position reaches 8
						// items before the end. For example, with 20 products last is 12; with 5
						// products last is 4; with none last is -1, so any scroll position
						// qualifies.
						try {
							int last = products != null && products.size() > 8 ? products.size() - 8
									: products.size() - 1;
							int lastVisible = layoutManager.findLastVisibleItemPosition();
							if (lastVisible >= last && !loading) {
								try {
									// A non-empty list means page 1 is loaded, so the counter
									// moves to the next page number, e.g. 1 becomes "2". An empty
									// list asks for the first page again without a page number.
									if (products.size() > 0) {
										loadProducts(query, String.valueOf(pageCounter
												.incrementAndGet()), pageSize);
									} else {
										loadProducts(query, null, pageSize);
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
		// The adapter holds this same list, so changes to products become visible through the
		// bookends notify calls.
		products = new ArrayList<EcommerceProductStreamEntry>();

		adapter = new ProductsSearchSingleItemGridAdapter(getWooplrActivity(), products, 8,
				callerScreen, "",  this, callerScreen);



		// Wraps the adapter to append the footer row. Positions in products are offset by
		// getHeaderCount when talking to the RecyclerView.
		bookends = new Bookends<ProductsSearchSingleItemGridAdapter>(adapter);
		LayoutInflater li = (LayoutInflater) getWooplrActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footerView = li.inflate(R.layout.footer_load_more_auto, recyclerView, false);

		footerText = (WooplrTextView) footerView.findViewById(R.id.footer_text);
		quoteText = (WooplrTextView) footerView.findViewById(R.id.fashion_quote);
		loadingProgress = (WooplrProgressBar) footerView.findViewById(R.id.loading_show_more);
		errorGraphic = (ImageView) footerView.findViewById(R.id.error_graphic);
		// The footer shows loading, end-of-list, no-result and error states through
		// updateFooterState.
		bookends.addFooter(footerView);
		final int itemPaddingHorizontal = Utils.convertdpToPixels(6, getActivity());
		final int itemPaddingVertical = Utils.convertdpToPixels(7, getActivity());

		// Every row gets 6dp side padding and 7dp top and bottom padding; the first row gets
		// double top padding (14dp) to clear the filter bar.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
									   RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				int pos = parent.getChildLayoutPosition(view);
				if (pos == 0) {
					outRect.set(itemPaddingHorizontal, 2 * itemPaddingVertical,
							itemPaddingHorizontal, itemPaddingVertical);
				} else
					outRect.set(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal,
							itemPaddingVertical);
			}

		});
		recyclerView.setAdapter(bookends);
		// The filter list goes to SearchFiltersActivity2 through a static field instead of the
		// intent, together with the count of applied filters. Without facet filters from a
		// response, a toast explains that none are available.
		filterContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchFacet != null && searchFacet.getFilters() != null) {
					SearchFiltersActivity2.sFiltersListJson = jsonParser.listToJSON(
							searchFacet.getFilters(), SearchFilter.class);
					Intent intent = new Intent(getWooplrActivity(), SearchFiltersActivity2.class);
					final int ffs = productsFilter.getAppliedFiltersSet().size();
					WooplrLogger.e(ProductsSearchFragment.class.getName(), "FILTER SIZE " + ffs);
					intent.putExtra("filterSize", ffs);
					intent.putExtra("origin", callerScreen);
					startActivity(intent);
				} else {
					showShortToast(getWooplrActivity().getString(R.string.msg_no_filters_available));
				}
			}

		});
		sortContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortDialog();
			}

		});
		// Build dialog
		AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(getWooplrActivity());
		sortDialogBuilder.setTitle(Global.getSpannableCustomFontString(
				"montserrat_regular", getWooplrActivity().getString(R.string.sort_by)));
		// Finds the index of the current sort key, ignoring case, so the dialog preselects it and
		// the button shows its label. If nothing matches, sortIndex stays 0.
		if (productsFilter.getSortBy() != null && !Utils.isEmpty(productsFilter.getSortBy())) {
			for (int i = 0; i < sortKeys.length; i++) {
				if (productsFilter.getSortBy().equalsIgnoreCase(sortKeys[i].toString())) {
					sortIndex = i;
					sortText.setText(StringUtils.makeTitleCase(sortLabelsPlain[sortIndex].toString()));
				}
			}
		}

		sortDialogBuilder.setSingleChoiceItems(sortLabels, sortIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On a sort choice, pending "productSearch" requests are cancelled so that
						// a page fetched under the old sort cannot be appended to the new list.
						sortIndex = which;
						productsFilter.setSortBy(null);
						RequestQueueSingleton.getInstance(getWooplrActivity())
								.cancelPendingRequests("productSearch");
						try {
							if (sortLabelsPlain != null && sortLabelsPlain.length > 0) {
								sortText.setText(StringUtils.makeTitleCase(sortLabelsPlain[sortIndex]
										.toString()));
							} else {
								if (sortIndex == 0) {
									sortText.setText(StringUtils.makeTitleCase(sortLabels[0].toString()));
								} else {
									sortText.setText(StringUtils.makeTitleCase(sortKeys[sortIndex].toString()));
								}
							}
						} catch (Exception e) {
							WooplrLogger.d(e);
						}

						// The chosen key is stored before the reload because loadProducts builds
						// the request body from the singleton.
						productsFilter.setSortBy(sortKeys[which].toString());
						if (pageCounter.get() > 1) {
							pageCounter = new AtomicInteger(1);
						}
						products.clear();
						seenIds.clear();
						bookends.notifyDataSetChanged();
						loadProducts(query, null, pageSize);
						dialog.dismiss();

					}  
				});
 
		// The dialog is built once; showSortDialog reuses it.
		sortDialog = sortDialogBuilder.create();
		// The first page is requested with no page number.
		loadProducts(query, null, pageSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so that the query is set before onViewCreated makes the first load.
		query = getArguments().getString("query");
	}
 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			startActivity(ProductUtils.getProductIntent(products.get(position)
					.getEcommerceProductJAXB(), getWooplrActivity(), callerScreen, null, null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests one page of results. A null pageNumber means the first page and sends no
	 * "pageNumber" parameter; count is always sent. The query is appended to the URL path as it
	 * is.
	 */
	private void loadProducts(final String query, final String pageNumber, final int count) {
		loading = true;
		String url = WooplrUrls.BASE_URL_API_PRODUCTION_v2.getUrl() + "advancedlookup/productsnew/"
				+ query;

		footerState = "Loading";
		updateFooterState(footerState);

		// The body combines the singleton's filters and sort with the params filters.
		// searchFilters is set to null below, so params filters apply only to the first request.
		final SearchProductFilterRequestJAXB searchRequest = Utils.getProductSearchRequest(
				productsFilter, searchFilters);

		final String requestJson = jsonParser.toJSON(searchRequest);

		WooplrLogger.e(ProductsSearchFragment.class.getName(), requestJson + "");

		 // Shows the applied filter count on the button, e.g. 3 filters give the filters label
		 // followed by " (3)"; with none, the plain label is shown.
		 final int ffs = productsFilter.getAppliedFiltersSet().size(); 
		if (ffs > 0) {
			filterText.setText(getWooplrActivity().getString(R.string.filters) + " (" + ffs + ")");
		} else if (ffs == 0) {
			filterText.setText(getWooplrActivity().getString(R.string.filters));
		}	
		try {
		// Restores the relevance sort if the singleton holds none, keeping sortIndex and the
		// button label in step with it.
		if (productsFilter.getSortBy() == null || Utils.isEmpty(productsFilter.getSortBy())) {
			sortIndex = 0;
			productsFilter.setSortBy(sortKeys[0].toString());
			sortText.setText(StringUtils.makeTitleCase(sortLabelsPlain[0].toString()));
		}
		}catch (Exception e){
			WooplrLogger.d(e);
		}
		searchFilters = null;

 		// Filter and sort are disabled while a request is pending and re-enabled in both
 		// listeners, so the query cannot change in mid-load.
 		filterContainer.setEnabled(false);
		sortContainer.setEnabled(false);
		VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(
				getWooplrActivity(),
				Request.Method.POST,
				url,
				new Response.Listener() {
					@Override
					public void onResponse(final Object response) {
						// Loading state and buttons are released before the isAdded check, so a
						// response that arrives after the fragment is gone still clears them.
						loading = false;

						filterContainer.setEnabled(true);
						sortContainer.setEnabled(true);

						if (!isAdded()) {
							return;
						}
 						List<EcommerceProductStreamEntry> items = jsonParser.fromJSONToList(
								response.toString(), EcommerceProductStreamEntry.class);
						if (items == null) {
							items = new ArrayList<EcommerceProductStreamEntry>();
						}

						WooplrLogger.e(
								"RESP Product Search",
								jsonParser.listToJSON(items,
										EcommerceProductStreamEntry.class));

						// Stays true unless this response adds at least one new product.
						boolean noResults = true;
						int oldEnd = products.size();
						for (EcommerceProductStreamEntry entry : items) {
							// A product is accepted only with a non-null id other than 0 and -2
							// that seenIds did not already hold. For example, ids 5, 7, 5 add two
							// products and skip the second 5.
							if (entry.getId() != null && entry.getId() != 0 && entry.getId() != -2
									&& seenIds.add(entry.getId())) {
								products.add(entry);
								noResults = false;
							} else {
								// The entry with id -2 carries facet data (filters and total
								// count) instead of a product.
								if (entry.getId() != null && entry.getId() != 0 && entry.getId() == -2) {
									if (entry.getSearchFacetJAXB() != null) {

										SearchFacetJAXB searchFacetJAXB = entry.getSearchFacetJAXB();
										try {
											// The search event is logged only for the first page,
											// where pageNumber is null or "1".
											if (!Utils.isNonNullAndNonEmpty(pageNumber)
													|| pageNumber.equalsIgnoreCase("1")) {
												AnalyticsHelper.logSearchedEvent(query,
														searchFacetJAXB.getTotalCount(),
														searchFacetJAXB.getSearchTermType(), origin,
														getWooplrActivity());
											}

										} catch (Exception ex) {
											WooplrLogger.d(ex);
										}

										// A facet with filters replaces the stored one. An empty
										// facet only fills the field when nothing is stored, so a
										// later page cannot wipe filters already found.
										if (searchFacetJAXB != null
												&& searchFacetJAXB.getFilters() != null
												&& searchFacetJAXB.getFilters().size() > 0) {
											searchFacet = entry.getSearchFacetJAXB();
										} else {
											if (searchFacet == null) {
												searchFacet = entry.getSearchFacetJAXB();
											}
										}
									}
								}
							}
						}
						try {
							// With fewer than 5 products, the footer gets 56dp of bottom padding.
							if (products.size() < 5 && isAdded()) {
								footerView.setPadding(0, 0, 0,
										Utils.convertdpToPixels(56, getWooplrActivity()));
							}
						} catch (Exception e) {
							WooplrLogger.d(e);
						}

						if (!isAdded()) {
							return;
						}
						// New products give "Loading Finished". No new products with a non-empty
						// list give "Nothing More". An empty list gives "No Result".
						if (!isEmptyResponse(response.toString()) && !noResults || products.size() != 0) {
							if (!isEmptyResponse(response.toString()) && !noResults) {
								footerState = "Loading Finished";
							} else {
								footerState = "Nothing More";
							}

							int newEnd = products.size();
							// Later pages insert only the new range, e.g. oldEnd 12 and newEnd 24
							// give notifyItemRangeInserted(12, 12); page 1 redraws everything
							// because the list was just cleared.
							if (pageCounter.get() > 1) {
								if (oldEnd < newEnd) {
									bookends.notifyItemRangeInserted(oldEnd, newEnd - oldEnd);
								}
							} else {
								bookends.notifyDataSetChanged();
							}
						} else {
							footerState = "No Result";
						}
						updateFooterState(footerState);

						try {
							// Logs scroll depth. It reports the page number, the count before this
							// page (or the current size on the first page) and the items seen,
							// capped at oldEnd. Any failure, including a host that is not
							// SearchActivityV2, is only logged.
							int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()
									- bookends.getHeaderCount();
							if (lastVisibleItemIndex >= 0) {
								int s = Utils.isNonNullAndNonEmpty(pageNumber) ? Integer
										.parseInt(pageNumber) : 1;
								AnalyticsHelper.logScrolledEvent(
										getWooplrActivity(),
										((SearchActivityV2) getWooplrActivity()).getParentOrigin(),
										s,
										oldEnd > 0 ? oldEnd : products.size(),
										Math.min(lastVisibleItemIndex + 1, oldEnd),
										callerScreen, null, null, null, query);
							}
						} catch (Exception e) {
							WooplrLogger.d(e);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						loading = false;
						// A failed later page gives its number back, so the next scroll asks for it again.
						if (pageNumber != null) {
							int failedPage = Integer.parseInt(pageNumber);
							// compareAndSet moves the counter back only if it still equals the
							// failed page. For example, page 3 failing with the counter at 3 sets
							// it to 2, while a counter already reset to 1 is left as it is.
							pageCounter.compareAndSet(failedPage, failedPage - 1);
						}

						filterContainer.setEnabled(true);
						sortContainer.setEnabled(true);

						if (!isAdded()) {
							return;
						}
						// With products already shown, a failed later page leaves the list as it
						// is with a plain footer instead of an error.
						if (products.size() == 0) {
							footerState = "Error Occurred";
						} else {
							footerState = "Loading Finished";
						}
						updateFooterState(footerState);

						// The toast appears only for a network error while the device has no
						// connection.
						if (error instanceof NetworkError) {

							if (!Utils.isNetworkConnected(getWooplrActivity())) {

								showShortToast(Global.NETWOR_ERROR);
							}
						}
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				return requestJson.getBytes();
			};

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			};
		};
		if (pageNumber != null) {
			request.addParameter("pageNumber", pageNumber);
		}
		request.setShouldCache(false);
		request.addParameter("count", String.valueOf(count));

		if (paramId != null && !paramId.isEmpty()) {
			request.addParameter("paramId", paramId);
		}
		// 30-second timeout, up to 3 retries, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));

		// The "productSearch" tag lets the sort dialog and refreshSearchReceiver cancel this
		// request.
		RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request,
				"productSearch", false);
	}

	/**
	 * Hides all four footer views, then shows only the ones the state needs. "Loading Finished"
	 * leaves them all hidden, and an unknown state does the same.
	 */
	private void updateFooterState(String state) {
		if (footerText != null)
			footerText.setVisibility(View.GONE); 
		if (loadingProgress != null)
			loadingProgress.setVisibility(View.GONE); 
		if (errorGraphic != null)
			errorGraphic.setVisibility(View.GONE); 
		if (quoteText != null)
			quoteText.setVisibility(View.GONE); 
		if (TextUtils.equals(state, "Loading")) {
			if (loadingProgress != null) {
				loadingProgress.setVisibility(View.VISIBLE);
			}
			// INVISIBLE rather than GONE keeps the quote's space, so the footer height does not
			// jump while loading.
			quoteText.setVisibility(View.INVISIBLE); 
		} else if (TextUtils.equals(state, "Loading Finished")) {

		} else if (TextUtils.equals(state, "No Result")) {
			footerText.setText(getString(R.string.lbl_no_products_avaiable));
			footerText.setVisibility(View.VISIBLE);
			errorGraphic.setVisibility(View.GONE);
		} else if (TextUtils.equals(state, "Nothing More")) {
			if (footerText != null) {
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(getString(R.string.nothing_more_to_show));
			} 
		} else if (TextUtils.equals(state, "Error Occurred")) {
			if (footerText != null) {
				footerText.setText(getString(R.string.error_occurred));
				footerText.setVisibility(View.VISIBLE);
				errorGraphic.setImageResource(R.drawable.error_undetermined);
				errorGraphic.setVisibility(View.VISIBLE);
			} 
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			filterLayout.setVisibility(View.GONE);
			productsFilter.clearAllFilters();
			productsFilter.setSortBy(null);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					filterReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats null, "null", "[]" and "{}" (ignoring case) as an empty response body.
	 */
	private boolean isEmptyResponse(String response) {
		if (response == null || TextUtils.equals(response, "null")) {
			return true;
		}
		if (response.equalsIgnoreCase("[]") || response.equalsIgnoreCase("{}"))
			return true;
		return false;
	}

	/**
	 * The check keeps the already built dialog from being shown a second time.
	 */
	private void showSortDialog() {
		if (!sortDialog.isShowing())
			sortDialog.show();
	}
 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(
					refreshSearchReceiver);
			LocalBroadcastManager.getInstance(getWooplrActivity()).unregisterReceiver(
					productAddedReceiver);
		} catch (Exception e) {
			WooplrLogger.d(e);
		}

	}
	/**
	 * Runs a new query in place. It cancels pending requests, clears the results and loads page 1.
	 * Broadcasts without a "query" extra are ignored.
	 */
	public BroadcastReceiver refreshSearchReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("query")) {
				RequestQueueSingleton.getInstance(getWooplrActivity())
						.cancelPendingRequests("productSearch");
				resetResults();
				query = intent.getStringExtra("query");
				loadProducts(query, null, pageSize);
			}
		}
	};
	 

	/**
	 * Unlike the sort and filter paths, this always replaces the counter, even when it is already
	 * at 1.
	 */
	private void resetResults() {
		products.clear();
		seenIds.clear();
		bookends.notifyDataSetChanged();
		pageCounter = new AtomicInteger(1);
	}
	 
 
	/**
	 * Returns the current query, which refreshSearchReceiver can replace.
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Marks a listed product as added to the store, matching its id as a string and ignoring case.
	 * Only the first match is updated, and its row index is shifted by the header count.
	 */
	private BroadcastReceiver productAddedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				WooplrLogger.d("Product Added to my store receiver " + ProductsSearchFragment.class.getSimpleName());
				String productId = intent.getStringExtra("key_product_id");
				if (Utils.isNonNullAndNonEmpty(productId)) {
					for (int i = 0; i < products.size(); i++) {
						if(products.get(i).getEcommerceProductJAXB().getId().toString().equalsIgnoreCase(productId)) {
							products.get(i).getEcommerceProductJAXB().setAddedToMyStore(true);
							bookends.notifyItemChanged(i + bookends.getHeaderCount());
							return;
						}
					}
				}
			} catch (Exception e) {
				WooplrLogger.d(e);
			}
		}
	}; 
	private WooplrImageLoader imageLoader = WooplrImageLoader.getInstance();
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 0 && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SharePermissionInfoActivity.REQUEST_CODE:
					try {
						if (data != null && data.getExtras() != null) {
							if (data.hasExtra("action")) {
								int action = data.getIntExtra("action", 0);
								adapter.handleFeedCardBottomButtonActions(action);
							}
						}
					} catch (Exception e) {
						WooplrLogger.d(e);
					}

					break;
			}
		}
	}
}

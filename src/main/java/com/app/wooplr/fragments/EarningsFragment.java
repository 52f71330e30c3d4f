/*
 * Shows an earnings dashboard in a RecyclerView: header rows, then settlement rows, then a footer.
 * It starts from the Earnings cached in Global. Pull-to-refresh asks InfluencerHomeActivity to
 * fetch stats again, and the result comes back through onEarningsApiResponse, which merges it into
 * the list. Scrolling near the end pages in more settlements with a Volley GET of 20 per page. The
 * inner EarningsHelper is handed to the adapter so it can read and change the fragment's shared
 * state: the settlements list, its id set, the expanded row and the view rules.
 */
package com.app.wooplr.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.adapters.EarningsAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.models.earnings.Settlement;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.EarningsViewsRules;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EarningsFragment extends WooplrBaseFragment{
    /**
     * Backing list for the settlement rows, shared with the adapter through EarningsHelper; every
     * mutation goes through addSettlements so it stays in step with settlementIds.
     */
    private List<Settlement> settlements = new ArrayList<>();
    /**
     * Ids of every settlement in the list; a Set.add that returns false is how duplicates from
     * refreshes and overlapping pages are skipped.
     */
    private Set<Long> settlementIds = new HashSet<>();
    /**
     * Index into settlements, not an adapter position; -1 means no row is expanded, and only one
     * row can be expanded at a time.
     */
    private int expandedPosition = -1;
    private EarningsViewsRules viewsRules;

    private WooplrProgressBar progressBar;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private EarningsAdapter earningsAdapter;
    private EarningsHelper earningsHelper;

    public static EarningsFragment newInstance(){
        EarningsFragment earningsFragment=new EarningsFragment();
        return earningsFragment;
    }

    public static final String TAG_SETTLEMENTS_LIST_API = "settlements_list_api";
    private boolean loadingMore = false;
    private Earnings earnings;
    /**
     * Starts at 1 and is incremented before each paging request, so the first request sends
     * pageNumber 2.
     */
    private AtomicInteger pageNumber = new AtomicInteger(1);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_earnings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            progressBar = (WooplrProgressBar) view.findViewById(R.id.loading_show_more);
            earningsHelper = new EarningsHelper();
            earnings = Global.getInstance().getEarnings();
            // With no cached earnings the spinner stays visible until onEarningsApiResponse hides
            // it.
            if(earnings == null){
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // The cached list is filtered first and then appended in its given order, since
                // this is not a refresh.
                Utils.filterEarningsSettlementsList(earnings.getSettlements());
                earningsHelper.addSettlements(earnings.getSettlements(), false);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary_red);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The activity does the fetch; the spinner is cleared in
                        // onEarningsApiResponse, not here, so it stays on until the result
                        // arrives. If the host is not an InfluencerHomeActivity, the cast throws
                        // and the exception is only logged.
                        swipeRefreshLayout.setRefreshing(true);
                        ((InfluencerHomeActivity)getWooplrActivity()).getResellerStats(true);
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });

            try {
                DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
                if (dynamicHeaders != null) {
                    viewsRules = dynamicHeaders.getEarningsViewsRules();
                }
            }catch (Exception e){
                WooplrLogger.d(e);
            }

            recyclerView = (RecyclerView) view.findViewById(R.id.rvEarningsTab);
            earningsAdapter = new EarningsAdapter(earningsHelper);
            recyclerView.setLayoutManager(new LinearLayoutManager(getWooplrActivity(),LinearLayoutManager.VERTICAL,false));

            // 7dp, converted once to pixels and captured by the decoration below.
            final int spacing = Utils.convertdpToPixels(7, getWooplrActivity());

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // The order of these checks matters. The top row gets no insets, the last
                    // settlement row gets side and bottom spacing, the very last item (the footer)
                    // gets triple bottom spacing, the other settlement rows get sides only so they
                    // stack flush, and header rows get sides and bottom. Example: 3 headers, 10
                    // settlements and 1 footer give 14 items, so position 12 is the last
                    // settlement, 13 is the footer, 3 to 11 are side-only, and 1 to 2 also get
                    // bottom spacing. With no footer, the last settlement matches the second
                    // branch first.
                    if(parent.getChildLayoutPosition(view) == 0){
                        outRect.left = 0;
                        outRect.right =0;
                        outRect.bottom = 0;
                    } else if(parent.getChildLayoutPosition(view) == (earningsAdapter.getItemCount()-earningsAdapter.getFooterCount()-1) ){
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom=spacing;
                    } else if(parent.getChildLayoutPosition(view) == (earningsAdapter.getItemCount()-1) ){
                            outRect.left = spacing;
                            outRect.right = spacing;
                            outRect.bottom = spacing * 3;
                    }else if(parent.getChildLayoutPosition(view) > earningsAdapter.getOtherLayoutsListSize()-1){
                            outRect.left = spacing;
                            outRect.right = spacing;
                            outRect.bottom = 0;
                    } else {
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom=spacing;
                    }

                    //top
                    outRect.top = 0;
                }
            });

            recyclerView.setAdapter(earningsAdapter);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            if (earnings != null) {
                Map userAttributesMap = new HashMap<>();
                userAttributesMap.put("reseller_earnings", earnings.getEarningsTotal());
                userAttributesMap.put("amount_paid_till_date", earnings.getEarningsPaid());

                if(Utils.isListNonNullAndNonEmpty(earningsHelper.getSettlementsList())){
                    // Takes the first APPROVED settlement in list order as the last payment; if
                    // none is approved, those two attributes are left out.
                    for(Settlement settlement : earningsHelper.getSettlementsList()){
                        if(settlement.getSettlementInfo().getStatus().equalsIgnoreCase("APPROVED")){
                            userAttributesMap.put("last_payment_amount", settlement.getSettlementInfo().getAmount());
                            userAttributesMap.put("last_payment_date", "" + settlement.getSettlementInfo().getCreateDate());
                            break;
                        }
                    }
                }

                AnalyticsHelper.logUserAttributes(userAttributesMap);
            }

            recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(), UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // With more than 4 settlements, paging starts once the row 4 from the end
                        // of the settlements is visible; otherwise it waits for the last
                        // settlement. The header count is added to map this onto adapter
                        // positions. Example: 3 headers and 20 settlements give threshold 16,
                        // which fires at adapter position 19; 3 settlements give threshold 2,
                        // which fires at position 5.
                        int threshold = settlements!=null && earningsAdapter.getSettlementListSize()>4?earningsAdapter.getSettlementListSize()-4:earningsAdapter.getSettlementListSize() -1;

                        // loadingMore stops repeated scroll events from stacking requests.
                        // NOTHING_MORE and NO_RESULT end paging for good, while ERROR still lets a
                        // further scroll retry.
                        if (((LinearLayoutManager) EarningsFragment.this.recyclerView.getLayoutManager())
                                .findLastVisibleItemPosition() >=  threshold + earningsAdapter.getOtherLayoutsListSize() && !loadingMore
                                && earningsAdapter.getFooterState() != FooterState.NOTHING_MORE
                                && earningsAdapter.getFooterState() != FooterState.NO_RESULT) {
                            try {
                                getMoreSettlements();
                            }catch (Exception e){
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
     * Called from outside the fragment with a fresh Earnings result. It clears both the
     * pull-to-refresh indicator and the initial spinner whether or not the result is null.
     */
    public void onEarningsApiResponse(Earnings earnings){
        try {
            if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            WooplrLogger.d("On Earnings Api response pull to refresh");
            if(progressBar!=null)
                progressBar.setVisibility(View.GONE);
            if(earnings!=null && earningsAdapter!=null){
                this.earnings = earnings;
                // Merges as a refresh: existing ids are replaced in place and new ids are put at
                // the top.
                earningsHelper.addSettlements(earnings.getSettlements(), true);
                // Rebinds the whole list, since the refresh both replaces rows in place and inserts new ones at the top.
                earningsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void payoutMethodAddedBroadcastReceived() {
        try {
            if (earningsAdapter != null) {
                // Adapter position 0 is the top row, so only that row is rebound.
                earningsAdapter.notifyItemChanged(0);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }

    }

    public void updateProfileBroadcastReceived() {
        try {
            if (earningsAdapter != null) {
                earningsAdapter.notifyItemChanged(0);
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    public void getMoreSettlements() {
        try {
            // Set at once, before the request goes out, so the scroll listener does not start a
            // second load while this one is pending.
            loadingMore = true;
            // Posted so the footer change runs after the current scroll callback and not inside
            // it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        earningsAdapter.setFooterState(FooterState.LOADING_MORE);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

            Response.Listener successListener = new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The response can arrive after the fragment is detached; stopping here avoids
                    // touching the adapter or resources without a host.
                    if (!isAdded()) {
                        return;
                    }
                    List<Settlement> settlements = null;
                    loadingMore = false;
                    earningsAdapter.setFooterState(FooterState.LOADING_FINISHED);
                    if (response != null && !Utils.isEmpty(response.toString())) {
                        WooplrLogger.d("resellers settlements => " + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // A response is used only when its status flag is true; otherwise
                            // settlements stays null and the footer logic below treats the page as
                            // empty.
                            if (jsonObject.getBoolean("status") && jsonObject.getJSONArray("response") != null) {
                                settlements = WooplrJSONParser.getInstance().fromJSONToList(jsonObject.getJSONArray("response").toString(), Settlement.class);
                            }

                            if(Utils.isListNonNullAndNonEmpty(settlements)){
                                Utils.filterEarningsSettlementsList(settlements);
                                // The insertion point is just before the footer. Example: 3
                                // headers, 20 settlements and 1 footer give 24 items, so new rows
                                // go in at 23.
                                int settlementSize = earningsAdapter.getItemCount() - earningsAdapter.getFooterCount();

                                // Only ids not already shown are counted and appended, so the
                                // inserted range matches the rows actually added.
                                int addedSettlements = earningsHelper.addSettlements(settlements, false);
                                earningsAdapter.notifyItemRangeInserted(settlementSize, addedSettlements);
                            }
                        } catch (Exception e) {
                            WooplrLogger.e(e);
                        }
                    }
                    // A non-empty page keeps paging open. An empty page, or one whose parse threw,
                    // ends paging with NOTHING_MORE when rows already exist and NO_RESULT when
                    // none do.
                    if (Utils.isListNonNullAndNonEmpty(settlements)) {
                        earningsAdapter.setFooterState(FooterState.LOADING_FINISHED);
                    } else {
                        if (earningsAdapter.getSettlementListSize() > 0) {
                            earningsAdapter.setFooterState(FooterState.NOTHING_MORE);
                        } else {
                            earningsAdapter.setFooterState(FooterState.NO_RESULT);
                        }
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) {
                        return;
                    }
                    loadingMore = false;
                    // Undoes the increment made when the request was built, so the next attempt
                    // asks for the same page again.
                    pageNumber.decrementAndGet();
                    earningsAdapter.setFooterState(FooterState.ERROR);
                    // A NetworkError shows the toast only if the device is really offline; any
                    // other error shows the generic message.
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(getWooplrActivity()))
                            showShortToast(Global.NETWOR_ERROR);
                    } else {
                        showShortToast(getResources().getString(R.string.something_went_wrong));
                    }
                }
            };

            SignPostVolleyOAuthRequest request = new SignPostVolleyOAuthRequest<>(getWooplrActivity(), Request.Method.GET, WooplrUrls.RESELLER_SETTLEMENTS.getUrl(), successListener, errorListener);
            // Each page is fetched fresh, 20 at a time, with a 30 second timeout, up to 3 retries
            // and Volley's default backoff multiplier.
            request.setShouldCache(false);
            request.addParameter("count", "20");
            request.addParameter("pageNumber", "" + pageNumber.incrementAndGet());
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance(getWooplrActivity()).addToRequestQueue(request, TAG_SETTLEMENTS_LIST_API, true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Reloads the view rules after a header JSON update and rebinds the rows that getLayoutPos
     * finds for 1 and 4. A negative position means that layout is not in the list, so it is
     * skipped.
     */
    public void onHeaderJsonUpdate(){
        try {
            DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(getWooplrActivity()).getDynamicHeadersFromJSON();
            if (dynamicHeaders != null && dynamicHeaders.getEarningsViewsRules() != null) {
                viewsRules = dynamicHeaders.getEarningsViewsRules();
                if (recyclerView != null) {
                    int position = earningsAdapter.getLayoutPos(1);
                    if (position >= 0) {
                        earningsAdapter.notifyItemChanged(position);
                    }

                    position = earningsAdapter.getLayoutPos(4);
                    if (position >= 0) {
                        earningsAdapter.notifyItemChanged(position);
                    }
                }
            }
        }catch (Exception e){
            WooplrLogger.d(e);
        }
    }

    /**
     * Non-static, so every call reads or writes the fragment's own fields; the adapter gets this
     * object instead of the fragment itself.
     */
    public class EarningsHelper {
        public Earnings getEarnings() {
            return earnings;
        }

        public WooplrBaseActivity getActivity() {
            return getWooplrActivity();
        }

        /**
         * Removal is delegated to the adapter, which owns the row positions.
         */
        public void removeItemFromList(int position) { earningsAdapter.removeItemFromList(position); }

        /**
         * Records the index only; rebinding the rows is left to the caller.
         */
        public void setItemExpanded(int position) {
            expandedPosition = position;
        }

        public boolean isItemExpanded(int position) {
            return expandedPosition == position;
        }

        /**
         * Rebinds the previously expanded row, mapped to its adapter position by adding the header
         * count. Example: 2 headers and expandedPosition 5 give position 7. It does not reset
         * expandedPosition; setItemExpanded is expected to follow. Nothing happens when the same
         * row is tapped again or when none is expanded.
         */
        public void collapsePreviouslyExpandedItem(int position) {

            if (expandedPosition >= 0 && expandedPosition != position) {
                earningsAdapter.notifyItemChanged(earningsAdapter.getOtherLayoutsListSize()+expandedPosition);
                WooplrLogger.d("notify item changed => " + earningsAdapter.getOtherLayoutsListSize()+expandedPosition);
            }
        }

        public List<Settlement> getSettlementsList() {
            return settlements;
        }

        public EarningsViewsRules getEarningsViewsRules(){
            // Lazily creates default rules so the adapter never gets null, even when the dynamic
            // headers had none.
            if(viewsRules == null){
                viewsRules = new EarningsViewsRules();
            }

            return viewsRules;
        }

        public ProfileDetails getProfile() {
            return Global.getInstance().getProfile(getActivity());
        }

        public String getOrigin() {
            return "earnings_dashboard";
        }

        /**
         * Returns how many entries changed. On a refresh the first pass replaces settlements whose
         * ids are already known, in place. The second pass walks the input backwards, putting each
         * unseen id at index 0, so new items end up at the top in their incoming order. Example:
         * list [C, D] and input [A, B, C] replace C, then insert B and A, giving [A, B, C, D] and
         * a count of 3. Without a refresh, unseen ids are appended in order and the count is
         * insertions only. A null or empty list returns 0.
         */
        public int addSettlements(List<Settlement> settlementList, boolean fromRefresh) {
            int count = 0;
            try {
                if (Utils.isListNonNullAndNonEmpty(settlementList)) {
                    if (fromRefresh) {
                        for (int i = 0; i < settlementList.size(); i++) {
                            // Checking the id set first means the inner scan runs only for
                            // settlements already present.
                            if (settlementIds.contains(settlementList.get(i).getSettlementInfo().getId())) {
                                for (int j = 0; j < settlements.size(); j++) {
                                    if (settlements.get(j).getSettlementInfo().getId() == settlementList.get(i).getSettlementInfo().getId()) {
                                        settlements.set(j, settlementList.get(i));
                                        count++;
                                        break;
                                    }
                                }
                            }
                        }
                        for (int i = settlementList.size() - 1; i >= 0; i--) {
                            if (settlementIds.add(settlementList.get(i).getSettlementInfo().getId())) {
                                count++;
                                settlements.add(0, settlementList.get(i));
                            }
                        }
                    } else {
                        for (Settlement settlement : settlementList) {
                            if (settlementIds.add(settlement.getSettlementInfo().getId())) {
                                count++;
                                settlements.add(settlement);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            return count;
        }
    }
}

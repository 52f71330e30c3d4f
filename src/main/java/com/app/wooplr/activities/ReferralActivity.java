/*
 * Shows a paged list of referred users: onCreate builds the RecyclerView and adapter, fetches the
 * first page, and a scroll listener asks for more pages as the user nears the end.
 * loadReferralList sends an OAuth-signed GET carrying the current pageNumber and a page size of
 * 20. Its success and error callbacks clear the shared loading flag and set the adapter's footer
 * state, which the scroll listener reads to decide whether another page may be requested. Requests
 * are tagged "referral_api" so onDestroy can cancel them. onStart opens a Branch session from the
 * intent data, which onNewIntent keeps current.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.ReferralUsersAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.common.RecyclerPauseOnScrollListener;
import com.app.wooplr.enums.FooterState;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.RefferedUsers;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.UILOptions;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;

import org.json.JSONObject;

public class ReferralActivity extends WooplrBaseActivity {

    private RecyclerView recyclerView;
    private int pageNumber = 1;
    private boolean loading = false;
    private ReferralUsersAdapter adapter;
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.referral_title)));

        setContentView(R.layout.activity_referral);

        // origin stays null when the extra is absent and is passed to analytics unchanged.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
            origin = getIntent().getStringExtra("origin");
        }

        Global.getInstance().getAnalyticsHelper().init()
                .withScreenName("referral_screen")
                .withOrigin(origin)
                .sendScreenViewedEvent(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvReferralScreen);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ReferralUsersAdapter(this);
        recyclerView.setAdapter(adapter);
        loadReferralList();
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(WooplrImageLoader.getInstance(),
                UILOptions.pauseOnScroll, UILOptions.pauseOnFling, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Load the next page once the user nears the end of the list
                    int paginationThreshold = adapter.getMainListCount() > 4 ? adapter.getMainListCount() - 4 : adapter.getMainListCount() - 1;
                    int visibleItemIndex = ((LinearLayoutManager) ReferralActivity.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // The last visible position is compared with the threshold shifted past any
                    // header rows. For example, with 20 users and one header the threshold is 16,
                    // so the next page loads once position 17 shows. With 3 users the threshold is
                    // 2. The loading flag keeps a second request from starting while one is in
                    // flight, and NOTHING_MORE or NO_RESULT end paging for good.
                    if (visibleItemIndex >= (paginationThreshold + adapter.getHeaderCount())
                            && !loading && adapter.getFooterState() != FooterState.NOTHING_MORE
                            && adapter.getFooterState() != FooterState.NO_RESULT) {
                        try {
                            // The page number goes up before the request is sent; the error
                            // callback lowers it again so the same page is retried.
                            pageNumber++;
                            loadReferralList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }

            }
        }));
    }

    private void loadReferralList() {
        try {
            // The flag is raised before the request is queued so scroll events during the round
            // trip don't start another load.
            loading = true;
            adapter.setFooterState(FooterState.LOADING_MORE);

            VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(this,
                    Request.Method.GET, WooplrUrls.REFERAL_LIST_API.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        loading = false;
                        // On a null or empty body, loading is cleared but the footer stays at
                        // LOADING_MORE and the page number is not rolled back.
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("getReferralList response => " + response.toString());
                            JSONObject jsonObjectResponse = new JSONObject(response.toString());
                            List<RefferedUsers> users = null;
                            if (jsonObjectResponse.getBoolean("status")) {
                                // optString yields an empty string rather than null for a missing
                                // key, so the length check is what skips parsing.
                                if (jsonObjectResponse.optString("response") != null && jsonObjectResponse.optString("response").length() > 0) {
                                    users = WooplrJSONParser.getInstance().fromJSONToList(jsonObjectResponse.optString("response"), RefferedUsers.class);
                                    if (Utils.isListNonNullAndNonEmpty(users)) {
                                        adapter.addUsersToList(users);
                                    }
                                }
                            }

                            // users is still null when status is false, so that case falls through
                            // with empty pages. New users give LOADING_FINISHED, which allows more
                            // paging. An empty page after earlier results gives NOTHING_MORE, and
                            // an empty first page gives NO_RESULT.
                            if (Utils.isListNonNullAndNonEmpty(users)) {
                                adapter.setFooterState(FooterState.LOADING_FINISHED);
                            } else if (adapter.getMainListCount() > 0) {
                                adapter.setFooterState(FooterState.NOTHING_MORE);
                            } else {
                                adapter.setFooterState(FooterState.NO_RESULT);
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
                        loading = false;
                        // Undoes the increment made before the request so the next scroll past the
                        // threshold asks for the same page. The ERROR footer does not block
                        // paging.
                        pageNumber--;
                        adapter.setFooterState(FooterState.ERROR);
                        // For network errors the toast appears only when the device reports no
                        // connection. Any other error shows the generic message.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(ReferralActivity.this)) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        } else {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            volleyOAuthRequestScribe.addParameter("pageNumber", "" + pageNumber);
            volleyOAuthRequestScribe.addParameter("count", "20");

            volleyOAuthRequestScribe.setShouldCache(false);
            // 30 second timeout, up to three retries, default backoff multiplier.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(volleyOAuthRequestScribe, "referral_api", true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the request's tag keeps pending callbacks from touching the adapter after
        // the activity is gone.
        cancelTasksWithTag("referral_api");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Branch init
        Branch branch = Branch.getInstance();

        // The session is started with the current intent's data URI, and the result is only
        // logged.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("BRANCH SDK", referringParams.toString());
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent lets the next onStart hand its data, not the launching intent's,
        // to Branch.
        this.setIntent(intent);
    }
}

/*
 * Runs the influencer home screen. A bottom bar has feed, earnings, campaign, help and me tabs,
 * and the campaign tab appears only when the dynamic headers define one. Each tab's fragment is
 * added once into a shared container and then only shown or hidden. refreshHeaders reads the
 * cached header JSON to build the help and campaign fragments and the three fixed ones, and
 * selectTab relies on those fragments, so refreshHeaders has to run first. onCreate also starts
 * the notification and header sync, requests earnings and the profile over Volley, and registers
 * local broadcast receivers that rebuild headers or pass profile, payout and notification changes
 * to the attached fragments. onDestroy unregisters those receivers and cancels the tagged
 * requests.
 */
package com.app.wooplr.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.CollectionsCampaignNativeFragment;
import com.app.wooplr.fragments.EarningsFragment;
import com.app.wooplr.fragments.FeedFragment;
import com.app.wooplr.fragments.FeedWebViewFragment;
import com.app.wooplr.fragments.MeFragment;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.campaign.CampaignTabMultiLang;
import com.app.wooplr.models.earnings.Earnings;
import com.app.wooplr.models.headers.CampaignTab;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.services.NotificationSyncService;
import com.app.wooplr.services.SyncDynamicHeadersService;
import com.app.wooplr.services.WakefullIntentService;
import com.app.wooplr.tasks.ProductImageTransformationsListTask;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrImageLoader;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.nordalia.targetact.client.TargetActClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfluencerHomeActivity extends WooplrBaseActivity implements View.OnClickListener {

    /**
     * Tab ids passed to selectTab and kept in currentTab. The value 0 is never one of them and
     * means no tab has been chosen yet, which selectTab ignores.
     */
    public static final int FEED = 1;
    public static final int EARNINGS = 2;
    public static final int CAMPAIGN = 3;
    public static final int HELP = 4;
    public static final int ME = 5;

    /**
     * Volley tags under which the earnings and profile requests are queued, so that onDestroy can
     * cancel whichever calls are still pending.
     */
    public static final String TAG_EARNINGS_API = "tag_earnings_api";
    public static final String TAG_PROFILE_API = "tag_profile_api";

    private LinearLayout feedTab, earningsTab, helpTab, meTab, campaignTabView;
    private WooplrTextView bellCountView, searchBox,titleView;
    private FrameLayout notificationIcon;
    /**
     * A field rather than a local because removeFragmentByTag commits the transaction selectTab is
     * building and swaps in a fresh one, and selectTab must keep queueing onto that replacement.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Created in refreshHeaders and reused across tab switches. campaignFragment stays null while
     * the headers give no campaign tab or campaign URL, so every use of it is null-checked, unlike
     * the other three.
     */
    private Fragment meFragment, feedFragment, earningsFragment, campaignFragment;
    /**
     * Starts at 0 so the first selectTab call never counts as a reselection; after that it always
     * holds the last tab shown.
     */
    private int currentTab = 0;
    private FeedWebViewFragment helpFragment;
    /**
     * Request code for NotificationsActivity; onActivityResult matches it to refresh the bell
     * badge when the user comes back.
     */
    public static final int NOTIFICATION_ACTIVITY_REQ = 102;
    private String helpUrl;
    private CampaignTab campaignTab;
    private String campaignUrl;
    /**
     * Copied from the campaign tab header. When true, campaignUrl is treated as a path and is
     * prefixed with the https subdomain or with the universal redirect URL before loading.
     */
    private boolean needDomain = false;
    private WooplrImageLoader imageLoader;
    private LinearLayout toolBarLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    /**
     * Intent extra holding one of the tab ids to open at launch; onCreate replaces a CAMPAIGN
     * request with FEED when the headers have no campaign tab.
     */
    public static final String TAB_NUMBER_TO_LOAD = "tab_num_to_load";
    /**
     * Taken from the "origin" intent extra. It is attached to every screen-view analytics event,
     * and when it equals "onboarding" (ignoring case) it asks the notification sync to show a
     * local notification.
     */
    private String origin;
    private NotificationDBHelper notificationDBHelper;
    /**
     * Header-supplied URL that marks the campaign as native: when campaignUrl equals it,
     * refreshHeaders builds a CollectionsCampaignNativeFragment instead of a web view.
     */
    private String collectionCampaignUrl;
    private int notificationDisplayLimitInDays = 0;


    /**
     * Handles "header_json_change_receiver". It nulls the campaign tab, campaign fragment and both
     * URLs before refreshHeaders, so the snapshot there sees an empty previous URL and rebuilds
     * the help and campaign fragments. The campaign tab is hidden only if the new headers have
     * none.
     */
    private BroadcastReceiver headerJsonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WooplrLogger.d("Header json update received.");
            campaignTab = null;
            campaignFragment = null;
            helpUrl = null;
            campaignUrl = null;
            refreshHeaders();
        }
    };

    /**
     * Handles "categories_header_json_change_receiver" by passing the update to the feed fragment
     * only. Any exception is logged and swallowed.
     */
    private BroadcastReceiver categoriesHeaderJsonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WooplrLogger.d("Categories Header json update received.");
            try {
                if (feedFragment != null) {
                    ((FeedFragment) feedFragment).updateCategoriesSection();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };


    /**
     * Handles "payout_method_added_broadcast". It first marks the cached global profile as having
     * payout info, then tells the earnings and me fragments only if they are attached. The two
     * separate try blocks let a failure in one still reach the other.
     */
    BroadcastReceiver payoutMethodAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Global.getInstance().getProfile(InfluencerHomeActivity.this).setPayoutInfoFilled(true);
                if (earningsFragment != null && earningsFragment.isAdded()) {
                    ((EarningsFragment) earningsFragment).payoutMethodAddedBroadcastReceived();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            try {

                if (meFragment != null && meFragment.isAdded()) {
                    ((MeFragment) meFragment).payoutMethodAddedBroadcastReceived();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Handles "update_profile_receiver", which updateFirstOpenTimestamp below also sends. Each
     * attached fragment is notified in its own try block so one failing does not skip the other.
     */
    BroadcastReceiver updateProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (earningsFragment != null && earningsFragment.isAdded()) {
                    ((EarningsFragment) earningsFragment).updateProfileBroadcastReceived();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            try {
                if (meFragment != null && meFragment.isAdded()) {
                    ((MeFragment) meFragment).updateProfileBroadcastReceived();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Handles "notificationReceived" by recounting unseen notifications for the bell badge.
     * Nothing is done while the activity is finishing.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!isFinishing())
                    updateNotificationCounts();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };


    /**
     * Builds the screen in a fixed order: layout and toolbar, launch origin, SDK and analytics
     * setup, notification and header sync, tab views, refreshHeaders, the first selectTab,
     * listeners and receivers, then the earnings and profile requests. Everything up to the
     * analytics attributes sits in one try, so an exception skips all later steps. The Firebase
     * token request is outside it and still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Each branch assigns only one of toolBarLayout or appBar and leaves the other null.
            // This is why selectTab null-checks both before changing their visibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setContentView(R.layout.activity_influencer_home_kitkat);
                toolBarLayout = (LinearLayout) findViewById(R.id.llToolBar);
            } else {
                setContentView(R.layout.activity_influencer_home);
                // Window.setStatusBarColor exists only from Lollipop, so it can only be called in
                // this branch.
                getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark_red));
                appBar = (AppBarLayout) findViewById(R.id.appBar);
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }
            // Kept in its own try so a failed TargetActClient init does not abort onCreate.
            // Whether it succeeded is checked again later before the push token is saved to it.
            try {
                TargetActClient.getInstance().initialize(this);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // Pushes the full profile attributes only while the global flag asks for it, then
            // clears the flag so later launches skip this.
            if (Global.getInstance().shouldPushUserAttributesToAnalytics()) {
                AnalyticsHelper.logUserAttributes(Global.getInstance().getProfile(this), this);
                Global.getInstance().setShouldPushUserAttributesToAnalytics(false);
            }
            // Ties Branch referral events to the current profile id; this assumes Global already
            // holds a profile at this point.
            Branch.getInstance().setIdentity(Global.getInstance().getProfile(this).getId());

            titleView=(WooplrTextView)findViewById(R.id.tvTitle);
            searchBox = (WooplrTextView) findViewById(R.id.tvSearchBox);
            notificationIcon = (FrameLayout) findViewById(R.id.flNotificationIcon);
            bellCountView = (WooplrTextView) findViewById(R.id.tvBellCount);
            notificationIcon.setOnClickListener(this);
            notificationDBHelper = new NotificationDBHelper(this);
            // Sets the badge from the local notification table before the emptiness check below,
            // so existing notifications show at once.
            updateNotificationCounts();
            // Starts a sync only when the local table holds no notifications. Any database error
            // also counts as zero and triggers a sync. The service is started while holding the
            // WakefullIntentService static lock, and the extra is true only for an onboarding
            // origin.
            if (getTotalNotificationCount() <= 0) {
                WakefullIntentService.acquireStaticLock(getApplicationContext());
                Intent intent = new Intent(this, NotificationSyncService.class);
                intent.putExtra("should_show_local_notification_after_sync",
                        Utils.isNonNullAndNonEmpty(origin) && origin.equalsIgnoreCase("onboarding"));
                startService(intent);
            }
            // At most one header refresh per calendar day. If the last header sync time is not
            // today, the tagged image-transformation task and SyncDynamicHeadersService both
            // start. onDestroy cancels the task by the same tag.
            if (!Utils.isToday(System.currentTimeMillis(), Global.getInstance().getLastSyncedTimeHeaderJson())) {
                WooplrLogger.e(InfluencerHomeActivity.class.getName(), "starting service");
                new ProductImageTransformationsListTask(this).executeApiCall("productImgTransformationsListTask");
                startService(new Intent(InfluencerHomeActivity.this, SyncDynamicHeadersService.class));
            }

            feedTab = (LinearLayout) findViewById(R.id.llTabFeed);
            earningsTab = (LinearLayout) findViewById(R.id.llTabEarnings);
            helpTab = (LinearLayout) findViewById(R.id.llTabHelp);
            meTab = (LinearLayout) findViewById(R.id.llTabMe);
            campaignTabView = (LinearLayout) findViewById(R.id.llTabCampaign);

            // Must run before selectTab, which calls isAdded on the feed, earnings, help and me
            // fragments this creates. With them still null, selectTab would throw, log the error
            // and show no tab.
            refreshHeaders();

            // A stored value of 0 makes selectTab return at once. A value outside 1 to 5 deselects
            // every tab view and commits an empty transaction, so nothing is highlighted.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra(TAB_NUMBER_TO_LOAD)) {
                currentTab = getIntent().getExtras().getInt(TAB_NUMBER_TO_LOAD);
                if (currentTab == CAMPAIGN && campaignTab == null)
                    currentTab = FEED;
                selectTab(currentTab);
            } else {
                selectTab(FEED);
            }

            // The campaign tab view gets its listener in refreshHeaders, and only while a campaign
            // tab exists.
            feedTab.setOnClickListener(this);
            earningsTab.setOnClickListener(this);
            helpTab.setOnClickListener(this);
            meTab.setOnClickListener(this);
            searchBox.setOnClickListener(this);

            // These action strings must match exactly what the senders broadcast. Registration
            // comes after the first refreshHeaders and selectTab, so receivers never see unbuilt
            // fragments.
            LocalBroadcastManager.getInstance(this).registerReceiver(headerJsonReceiver,
                    new IntentFilter("header_json_change_receiver"));
            LocalBroadcastManager.getInstance(this).registerReceiver(categoriesHeaderJsonReceiver,
                    new IntentFilter("categories_header_json_change_receiver"));
            LocalBroadcastManager.getInstance(this).registerReceiver(payoutMethodAddedReceiver, new IntentFilter("payout_method_added_broadcast"));
            LocalBroadcastManager.getInstance(this).registerReceiver(updateProfileReceiver, new IntentFilter("update_profile_receiver"));
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationReceived"));
            Utils.clearUserProfileImageCache(InfluencerHomeActivity.this);
            // Passing false means a failed earnings call shows only a toast and does not call back
            // into the earnings fragment.
            getResellerStats(false);
            fetchProfile();

            // Device attributes logged on every creation. The timestamp is sent as a millisecond
            // string, and the manufacturer and model are joined with a space.
            Map<String, Object> tempMap = new HashMap<>(4);
            tempMap.put("last_seen_on_android", "" + System.currentTimeMillis());
            tempMap.put("android_app_version", "9.9");
            tempMap.put("android_device", Build.MANUFACTURER + " " + Build.MODEL);
            tempMap.put("android_os_version", Build.VERSION.RELEASE);
            AnalyticsHelper.logUserAttributes(tempMap);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // Requests the Firebase instance id token asynchronously and forwards it to
        // TargetActClient as the push registration id.
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // Skips a result that arrives after the activity has started
                            // finishing. A failed task is logged and nothing is saved.
                            if (!isFinishing()) {
                                if (!task.isSuccessful()) {
                                    WooplrLogger.d("Home getInstanceId failed", task.getException());
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                WooplrLogger.d("InstanceID Token received");

                                if (TargetActClient.getInstance().isInitialized() && Utils.isNonNullAndNonEmpty(token)) {
                                    TargetActClient.getInstance().savePushRegistrationId(token);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Applies the cached dynamic headers to the tabs. It reads the help, collection and campaign
     * URLs, shows or hides the campaign tab, and rebuilds the help and campaign fragments only
     * when their URL changed. The three fixed fragments are created on the first call and told
     * about header updates on later calls.
     */
    private void refreshHeaders() {
        try {
            // Snapshot of the previous URLs. A fragment is rebuilt when it is missing, when the
            // old or new URL is empty, or when they differ. For example, help "/help" before and
            // after keeps the same fragment, while a null previous value forces a new one.
            String prevHelpUrl = helpUrl;
            String prevCollectionUrl = collectionCampaignUrl;
            String prevCampaignUrl = campaignUrl;
            try {
                // A parse failure is logged and leaves all fields as they were. A campaignTab from
                // an earlier call is also kept when the new headers have none, since only
                // headerJsonReceiver resets it.
                DynamicHeaders headers = DynamicHeadersUtil.getInstance(this).getDynamicHeadersFromJSON();
                if (headers != null && headers.getWebViewUrls() != null) {
                    helpUrl = headers.getWebViewUrls().getHelp();
                }
                if (headers != null && headers.getHeaderMetaData() != null) {
                    collectionCampaignUrl = headers.getHeaderMetaData().getCollectionCampaignNativeUrl();
                    notificationDisplayLimitInDays = headers.getHeaderMetaData().getNotificationDisplayLimitInDays();
                }
                if (headers != null) {
                    if (headers.getCampaignTab() != null) {
                        campaignTab = headers.getCampaignTab();
                        campaignUrl = campaignTab.getUrl();
                        needDomain = campaignTab.isNeedDomain();
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // Child 1 of the campaign tab view is its label, and child 0 its icon, which
            // setTabSelected swaps. imageLoader is assigned only here, so it stays null until a
            // campaign tab has appeared.
            if (campaignTab != null) {
                campaignTabView.setVisibility(View.VISIBLE);
                campaignTabView.setOnClickListener(this);
                imageLoader = WooplrImageLoader.getInstance();
                ((WooplrTextView) campaignTabView.getChildAt(1)).setText(getCampaignTabName());

                // Keeps the campaign highlight correct when headers refresh while that tab is
                // open.
                if (currentTab == CAMPAIGN) {
                    setTabSelected(campaignTabView, true);
                } else {
                    setTabSelected(campaignTabView, false);
                }
            } else {
                campaignTabView.setVisibility(View.GONE);
            }

            // The URL form depends on login state. When the web-view login is already done or
            // there is no OAuth string, pages load directly from the https subdomain. Otherwise
            // they go through the universal redirect URL with the OAuth parameters appended.
            String str = getOAuthString();
            if (Global.getInstance().isWebViewLoginDone() || str == null || Utils.isEmpty(str)) {
                // The help page uses helpUrl, with HELP_URL passed to Utils.getNonNullUrl for when
                // the headers give none.
                if (helpFragment == null || !Utils.isNonNullAndNonEmpty(prevHelpUrl) || !Utils.isNonNullAndNonEmpty(helpUrl) || !prevHelpUrl.equals(helpUrl)) {
                    helpFragment = FeedWebViewFragment.newInstance("", Utils.getSubDomainUrlWithHttps(this) + Utils.getNonNullUrl(helpUrl, WooplrUrls.HELP_URL.getUrl()), false, "help", true);
                }
                // The campaign fragment is built only when both a campaign tab and its URL are
                // present; otherwise any previous campaignFragment is left as is.
                if (campaignTab != null && campaignUrl != null) {
                    // Native campaign case. It is rebuilt only when there is no fragment yet or
                    // the collection URL changed, and the campaign URL is turned into a property
                    // key for the native fragment.
                    if (Utils.isNonNullAndNonEmpty(collectionCampaignUrl) && campaignUrl.equals(collectionCampaignUrl)) {
                        if (campaignFragment == null || !Utils.isNonNullAndNonEmpty(prevCollectionUrl) || !prevCollectionUrl.equals(collectionCampaignUrl)) {
                            campaignFragment = CollectionsCampaignNativeFragment.
                                    newInstance(Utils.getPropertyKeyForCollectionCampaignNative(campaignUrl), "custom_tab");
                        }
                    } else {
                        // Web campaign case. needDomain decides whether the subdomain is prepended
                        // or the URL is loaded exactly as given. The title comes from the
                        // localized header, falling back to the default title.
                        if (campaignFragment == null || !Utils.isNonNullAndNonEmpty(prevCampaignUrl) || !Utils.isNonNullAndNonEmpty(campaignUrl) || !prevCampaignUrl.equals(campaignUrl)) {
                            if (needDomain)
                                campaignFragment = FeedWebViewFragment.newInstance("", Utils.getSubDomainUrlWithHttps(this) + campaignUrl, false, getCampaignTitle() + "", true);
                            else
                                campaignFragment = FeedWebViewFragment.newInstance("", campaignUrl, false, getCampaignTitle() + "", true);
                        }
                    }
                }
            } else {
                WooplrLogger.d("Oauth-params present");

                // Same rebuild rule as the logged-out branch, but the help page is loaded through
                // the redirect URL with "&" and the OAuth string appended.
                if (helpFragment == null || !Utils.isNonNullAndNonEmpty(prevHelpUrl) || !Utils.isNonNullAndNonEmpty(helpUrl) || !prevHelpUrl.equals(helpUrl)) {
                    helpFragment = FeedWebViewFragment.newInstance("",
                            WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + Utils.getNonNullUrl(helpUrl, WooplrUrls.HELP_URL.getUrl()) + "&" + str, false, "help", true);
                }
                if (campaignTab != null && campaignUrl != null) {
                    if (Utils.isNonNullAndNonEmpty(collectionCampaignUrl) && campaignUrl.equals(collectionCampaignUrl)) {
                        if (campaignFragment == null || !Utils.isNonNullAndNonEmpty(prevCollectionUrl) || !prevCollectionUrl.equals(collectionCampaignUrl)) {
                            campaignFragment = CollectionsCampaignNativeFragment.
                                    newInstance(Utils.getPropertyKeyForCollectionCampaignNative(campaignUrl), "custom_tab");
                        }
                    } else {
                        if (campaignFragment == null || !Utils.isNonNullAndNonEmpty(prevCampaignUrl) || !Utils.isNonNullAndNonEmpty(campaignUrl) || !prevCampaignUrl.equals(campaignUrl)) {
                            if (needDomain)
                                campaignFragment = FeedWebViewFragment.newInstance("", WooplrUrls.UNIVERSAL_REDIRECT_URL.getUrl() + campaignUrl + "&" + str, false, getCampaignTitle() + "", true);
                            else {
                                // Picks the query separator for the OAuth parameters. For example,
                                // "/page?id=1" becomes "/page?id=1&" plus the OAuth string, while
                                // "/page" becomes "/page?" plus the OAuth string.
                                if (campaignUrl.contains("?"))
                                    campaignFragment = FeedWebViewFragment.newInstance("", campaignUrl + "&" + str, false, getCampaignTitle() + "", true);
                                else
                                    campaignFragment = FeedWebViewFragment.newInstance("", campaignUrl + "?" + str, false, getCampaignTitle() + "", true);
                            }
                        }
                    }
                }
            }
            // The feed, me and earnings fragments do not depend on any header URL. They are
            // created only on the first call, and later calls ask each existing instance to reload
            // its header-driven parts.
            if (feedFragment == null) {
                feedFragment = FeedFragment.newInstance();
            } else {
                ((FeedFragment) feedFragment).onHeaderJsonUpdate();
            }
            if (meFragment == null) {
                meFragment = MeFragment.newInstance();
            } else {
                ((MeFragment) meFragment).onHeaderJsonUpdate();
            }
            if (earningsFragment == null) {
                earningsFragment = EarningsFragment.newInstance();
            } else {
                ((EarningsFragment) earningsFragment).onHeaderJsonUpdate();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Switches the visible tab. It clears every tab highlight, then builds one transaction that
     * shows or adds the target fragment and hides every other attached fragment, and commits it.
     * Pending transactions are executed at once, so isAdded is already true when the next switch
     * runs. Choosing the tab that is already open instead scrolls it to the top or steps its web
     * view back.
     */
    private void selectTab(int tab) {

        // 0 is the initial currentTab value and does not name a tab, so nothing changes.
        if (tab == 0) return;
        try {
            setTabSelected(feedTab, false);
            setTabSelected(earningsTab, false);
            setTabSelected(helpTab, false);
            setTabSelected(meTab, false);
            // The campaign view is cleared only when a campaign fragment exists. With no campaign
            // tab, the hidden view never has its image swapped.
            if (campaignFragment != null) {
                setTabSelected(campaignTabView, false);
            }

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            boolean alreadySelected = false;
            // Compared before the switch below overwrites currentTab. A tap on the open tab
            // therefore reads as a reselection.
            if (currentTab == tab) {
                alreadySelected = true;
            }
            switch (tab) {

                case FEED:
                    setTabSelected(feedTab, true);
                    currentTab = FEED;
                    searchBox.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    if (appBar != null)
                        appBar.setVisibility(View.VISIBLE);
                    if (toolBarLayout != null)
                        toolBarLayout.setVisibility(View.VISIBLE);
                    // On first display the fragment is added under a fixed tag. Any fragment the
                    // manager already holds under that tag, such as an older instance, is removed
                    // first so two copies do not share the container.
                    if (feedFragment.isAdded()) {
                        if (alreadySelected)
                            ((FeedFragment) feedFragment).getRecyclerView().smoothScrollToPosition(0);
                        fragmentTransaction.show(feedFragment);
                    } else {
                        removeFragmentByTag("Feed");
                        fragmentTransaction.add(R.id.flFragmentContainer, feedFragment, "Feed");
                    }
                    // Hides only fragments that are attached, since hiding one that was never
                    // added would fail. The campaign fragment is also null-checked because it is
                    // optional.
                    if (earningsFragment.isAdded()) {
                        fragmentTransaction.hide(earningsFragment);
                    }
                    if (campaignFragment != null && campaignFragment.isAdded()) {
                        fragmentTransaction.hide(campaignFragment);
                    }
                    if (helpFragment.isAdded()) {
                        fragmentTransaction.hide(helpFragment);
                    }
                    if (meFragment.isAdded()) {
                        fragmentTransaction.hide(meFragment);
                    }
                    // Each tab sends its own sub-view name with the launch origin. A failure to
                    // send is logged and does not stop the tab switch.
                    try {
                        Global.getInstance().getAnalyticsHelper().init().
                                withScreenName("home").
                                withSubView("feed").
                                withOrigin(origin).
                                sendScreenViewedEvent
                                        (this);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
                case EARNINGS:
                    setTabSelected(earningsTab, true);
                    currentTab = EARNINGS;
                    searchBox.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.earnings));
                    if (appBar != null) {
                        // Collapses the app bar with animation and removes it from layout 600 ms
                        // later, so the collapse is visible before the bar disappears. The same
                        // pattern repeats for the campaign, help and me tabs.
                        appBar.setExpanded(false, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appBar.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception e) {
                                    WooplrLogger.d(e);
                                }
                            }
                        }, 600);
                    }
                    if (toolBarLayout != null)
                        toolBarLayout.setVisibility(View.GONE);
                    // On reselecting earnings, its list smoothly scrolls back to position 0 before
                    // being shown again.
                    if (earningsFragment.isAdded()) {
                        if (alreadySelected)
                            ((EarningsFragment) earningsFragment).getRecyclerView().smoothScrollToPosition(0);
                        fragmentTransaction.show(earningsFragment);
                    } else {
                        removeFragmentByTag("Earnings");
                        fragmentTransaction.add(R.id.flFragmentContainer, earningsFragment, "Earnings");
                    }
                    if (feedFragment.isAdded()) {
                        fragmentTransaction.hide(feedFragment);
                    }
                    if (campaignFragment != null && campaignFragment.isAdded()) {
                        fragmentTransaction.hide(campaignFragment);
                    }
                    if (helpFragment.isAdded()) {
                        fragmentTransaction.hide(helpFragment);
                    }
                    if (meFragment.isAdded()) {
                        fragmentTransaction.hide(meFragment);
                    }
                    try {
                        Global.getInstance().getAnalyticsHelper().init().withScreenName("home").withSubView("earnings_dashboard")
                                .withOrigin(origin).sendScreenViewedEvent(this);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
                case CAMPAIGN:
                    setTabSelected(campaignTabView, true);
                    currentTab = CAMPAIGN;
                    searchBox.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getCampaignTitle());
                    // The campaign header decides whether the toolbar stays: when it does, the app
                    // bar is expanded and shown again; otherwise it collapses and is hidden like
                    // the other non-feed tabs.
                    if (campaignTab.isShowToolBar()) {
                        if (appBar != null) {
                            appBar.setExpanded(true, true);
                            appBar.setVisibility(View.VISIBLE);
                        }
                        if (toolBarLayout != null)
                            toolBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (appBar != null) {
                            appBar.setExpanded(false, true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                appBar.setVisibility(View.GONE);
                                            }
                                        });
                                    } catch (Exception e) {
                                        WooplrLogger.d(e);
                                    }
                                }
                            }, 600);
                        }
                        if (toolBarLayout != null)
                            toolBarLayout.setVisibility(View.GONE);
                    }
                    // Reselecting a web campaign steps back through the web history if it can go
                    // back. Otherwise the page scroll animates to the top over 500 ms. A native
                    // campaign scrolls its list to the top.
                    if (campaignFragment.isAdded()) {
                        if (alreadySelected) {
                            if (campaignFragment instanceof FeedWebViewFragment) {
                                FeedWebViewFragment feedWebViewFragment = (FeedWebViewFragment) campaignFragment;
                                if (feedWebViewFragment.getWebView().canGoBack()) {
                                    // Steps back getDepth() times; for example, a depth of 3 makes
                                    // three goBack calls.
                                    for (int i = 0; i < feedWebViewFragment.getDepth(); i++) {
                                        feedWebViewFragment.getWebView().goBack();
                                    }
                                } else {
                                    ObjectAnimator.ofInt(feedWebViewFragment.getWebView(), "scrollY", feedWebViewFragment.getWebView().
                                            getScrollY(), 0).setDuration(500).start();
                                }
                            } else
                                ((CollectionsCampaignNativeFragment) campaignFragment).getRecyclerView().smoothScrollToPosition(0);
                        }
                        fragmentTransaction.show(campaignFragment);
                    } else {
                        // The campaign fragment always uses the tag "Campaign", whichever fragment
                        // class is active, so a native and a web instance replace each other here.
                        removeFragmentByTag("Campaign");
                        fragmentTransaction.add(R.id.flFragmentContainer, campaignFragment, "Campaign");
                    }
                    if (feedFragment.isAdded()) {
                        fragmentTransaction.hide(feedFragment);
                    }
                    if (earningsFragment.isAdded()) {
                        fragmentTransaction.hide(earningsFragment);
                    }
                    if (helpFragment.isAdded()) {
                        fragmentTransaction.hide(helpFragment);
                    }
                    if (meFragment.isAdded()) {
                        fragmentTransaction.hide(meFragment);
                    }
                    try {

                        // Besides the sub-view, the campaign event also records the localized tab
                        // name and the raw campaign URL from the header.
                        Global.getInstance().getAnalyticsHelper().init().
                                withScreenName("home").
                                withSubView("custom_tab").
                                withOrigin(origin).
                                withTabName(getCampaignTabName()).
                                withUrl(campaignTab.getUrl()).
                                sendScreenViewedEvent
                                        (this);

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
                case HELP:
                    setTabSelected(helpTab, true);
                    currentTab = HELP;
                    searchBox.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.get_help));
                    if (appBar != null) {
                        appBar.setExpanded(false, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appBar.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception e) {
                                    WooplrLogger.d(e);
                                }
                            }
                        }, 600);
                    }
                    if (toolBarLayout != null)
                        toolBarLayout.setVisibility(View.GONE);
                    // Reselecting help follows the same rule as a web campaign: go back getDepth()
                    // steps when history exists, otherwise animate the scroll to 0.
                    if (helpFragment.isAdded()) {
                        if (alreadySelected) {
                            if (helpFragment.getWebView().canGoBack()) {
                                for (int i = 0; i < helpFragment.getDepth(); i++) {
                                    helpFragment.getWebView().goBack();
                                }
                            } else {
                                ObjectAnimator.ofInt(helpFragment.getWebView(), "scrollY", helpFragment.getWebView().
                                        getScrollY(), 0).setDuration(500).start();
                            }
                        }
                        fragmentTransaction.show(helpFragment);
                    } else {
                        removeFragmentByTag("Help");
                        fragmentTransaction.add(R.id.flFragmentContainer, helpFragment, "Help");
                    }
                    if (feedFragment.isAdded()) {
                        fragmentTransaction.hide(feedFragment);
                    }
                    if (earningsFragment.isAdded()) {
                        fragmentTransaction.hide(earningsFragment);
                    }
                    if (campaignFragment != null && campaignFragment.isAdded()) {
                        fragmentTransaction.hide(campaignFragment);
                    }
                    if (meFragment.isAdded()) {
                        fragmentTransaction.hide(meFragment);
                    }
                    try {
                        Global.getInstance().getAnalyticsHelper().init().withScreenName("home").withSubView("help")
                                .withOrigin(origin).sendScreenViewedEvent(this);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
                case ME:
                    setTabSelected(meTab, true);
                    currentTab = ME;
                    searchBox.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.me));
                    if (appBar != null) {
                        appBar.setExpanded(false, true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appBar.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (Exception e) {
                                    WooplrLogger.d(e);
                                }
                            }
                        }, 600);
                    }
                    if (toolBarLayout != null)
                        toolBarLayout.setVisibility(View.GONE);
                    // Only the me tab wraps its show-or-add in a try, so a failure here still lets
                    // the hide calls and the commit run.
                    try {
                        if (meFragment.isAdded()) {
                            if (alreadySelected)
                                ((MeFragment) meFragment).getRecyclerView().smoothScrollToPosition(0);
                            fragmentTransaction.show(meFragment);
                        } else {
                            // The me fragment's tag is the localized R.string.me text, so its
                            // lookup depends on the current locale's resources.
                            removeFragmentByTag(getString(R.string.me));
                            fragmentTransaction.add(R.id.flFragmentContainer, meFragment, getString(R.string.me));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    if (feedFragment.isAdded()) {
                        fragmentTransaction.hide(feedFragment);
                    }
                    if (earningsFragment.isAdded()) {
                        fragmentTransaction.hide(earningsFragment);
                    }
                    if (campaignFragment != null && campaignFragment.isAdded()) {
                        fragmentTransaction.hide(campaignFragment);
                    }
                    if (helpFragment.isAdded()) {
                        fragmentTransaction.hide(helpFragment);
                    }
                    try {
                        Global.getInstance().getAnalyticsHelper().init().withScreenName("home").withSubView("store_manage")
                                .withOrigin(origin).sendScreenViewedEvent(this);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
            }
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // The commit is followed by executePendingTransactions, which applies it synchronously
            // so isAdded and the visibility are current before the method returns.
            fragmentTransaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Removes a fragment already held under the given tag by committing the removal on the current
     * transaction and then starting a fresh one. selectTab calls this before it queues any show,
     * hide or add, so that earlier commit carries only the removal.
     */
    private void removeFragmentByTag(String tag) {
        Fragment fragment = null;
        try {
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                // The remove goes into its own commit, so the add queued next in selectTab goes
                // into a new transaction.
                fragmentTransaction.remove(fragment).commit();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            // If the removal commit threw after a fragment was found, a new transaction is started
            // so selectTab does not keep using one that may already be committed.
            if (fragment != null) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
            }
        }
    }

    /**
     * Marks both children of a tab view, the icon at index 0 and the label at index 1. For the
     * campaign view it also loads the selected or normal icon image from the header. If
     * campaignTab or imageLoader is null, the exception is logged after the selected state has
     * already been set.
     */
    private void setTabSelected(LinearLayout tab, boolean isSelected) {
        try {
            tab.getChildAt(0).setSelected(isSelected);
            tab.getChildAt(1).setSelected(isSelected);
            // Views are compared by id, so the icon swap applies only to the campaign tab view.
            if (tab.getId() == campaignTabView.getId()) {
                if (isSelected)
                    imageLoader.displayImage(campaignTab.getTabIconSelected(), (WooplrImageView) tab.getChildAt(0));
                else
                    imageLoader.displayImage(campaignTab.getTabIconNormal(), (WooplrImageView) tab.getChildAt(0));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Routes taps on the notification bell, search box and the five tab views. Taps on other views
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.flNotificationIcon:
                // Opened for a result so that onActivityResult can refresh the unseen count after
                // notifications are viewed.
                startActivityForResult(new Intent(this, NotificationsActivity.class).putExtra("origin", "home"), NOTIFICATION_ACTIVITY_REQ);
                break;
            case R.id.tvSearchBox:
                Intent intent = new Intent(this, SearchActivityV2.class);
                intent.putExtra("fromSearchBar", true);
                intent.putExtra("origin", "navigation");
                // The search box is a shared element named "search" in the transition. The
                // transition bundle is used only from Jelly Bean on, and older versions start the
                // activity plainly.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this, searchBox, "search");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    startActivity(intent, options.toBundle());
                else
                    startActivity(intent);
                break;

            case R.id.llTabFeed:
                selectTab(FEED);
                break;

            case R.id.llTabEarnings:
                selectTab(EARNINGS);
                break;

            case R.id.llTabCampaign:
                selectTab(CAMPAIGN);
                break;

            case R.id.llTabHelp:
                selectTab(HELP);
                break;

            case R.id.llTabMe:
                selectTab(ME);
                break;
        }
    }

    /**
     * Back handling. Entries on the fragment back stack are popped first. Otherwise, back from
     * feed leaves the activity. A web-view tab first lets its fragment handle back and falls to
     * feed when it does not, and earnings, me and native campaign return straight to feed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                switch (currentTab) {
                    case FEED:
                        super.onBackPressed();
                        break;
                    case EARNINGS:
                        selectTab(FEED);
                        break;
                    case CAMPAIGN:
                        // Only a web-view campaign can consume back; a native campaign fragment
                        // goes straight to the feed tab.
                        if (campaignFragment instanceof FeedWebViewFragment) {
                            FeedWebViewFragment fragment = (FeedWebViewFragment) campaignFragment;
                            if (!fragment.handleBackPress()) {
                                selectTab(FEED);
                            }
                        } else {
                            selectTab(FEED);
                        }
                        break;
                    case HELP:
                        if (!helpFragment.handleBackPress()) {
                            selectTab(FEED);
                        }
                        break;
                    case ME:
                        selectTab(FEED);
                        break;
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Cancels the three tagged requests and unregisters all five receivers, so no callback reaches
     * the destroyed activity through them. The first-open timestamp request is not cancelled here
     * and is queued under its own tag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cancelTasksWithTag("productImgTransformationsListTask");
            cancelTasksWithTag(TAG_EARNINGS_API);
            cancelTasksWithTag(TAG_PROFILE_API);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(headerJsonReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(categoriesHeaderJsonReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payoutMethodAddedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateProfileReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Fetches the reseller earnings stats without caching. A parsed Earnings has its settlements
     * filtered and is saved globally, and the earnings fragment always gets onEarningsApiResponse,
     * with null when parsing fails. Volley's retry policy here starts at a 30 s timeout and
     * doubles it on each of 3 retries (30, 60, 120, 240 s).
     */
    public void getResellerStats(final boolean isCustomTab) {
        try {
            SignPostVolleyOAuthRequest volleyOAuthRequest = new SignPostVolleyOAuthRequest<>(this,
                    Request.Method.GET,
                    WooplrUrls.RESELLER_STATS.getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Earnings earnings = null;
                            // An empty or null body skips parsing and leaves earnings null, which
                            // is still reported to the fragment below.
                            if (response != null && !Utils.isEmpty(response.toString())) {
                                WooplrLogger.d("resellers stats => " + response.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    boolean status = jsonObject.getBoolean("status");
                                    // org.json's getBoolean and getJSONObject throw when the key
                                    // is missing, not returning null. A missing "status" or
                                    // "response" ends in the catch and leaves earnings null.
                                    if (status && jsonObject.getJSONObject("response") != null) {
                                        earnings = WooplrJSONParser.getInstance().fromJSON(jsonObject.getJSONObject("response").toString(), Earnings.class);
                                    }
                                    // Settlements are filtered before saving, so the global copy
                                    // and the fragment see the same filtered list.
                                    if (earnings != null) {
                                        Utils.filterEarningsSettlementsList(earnings.getSettlements());
                                        Global.getInstance().saveEarnings(earnings);
                                    }
                                } catch (Exception e) {
                                    WooplrLogger.e(e);
                                }
                            }
                            // Called after the try, so the fragment is updated even when parsing
                            // failed.
                            if (earningsFragment != null) {
                                ((EarningsFragment) earningsFragment).onEarningsApiResponse(earnings);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network error shows the offline toast only if the device really
                            // has no connection. Any other error shows the generic message.
                            if (volleyError instanceof NetworkError) {
                                if (!Utils.isNetworkConnected(InfluencerHomeActivity.this))
                                    showShortToast(Global.NETWOR_ERROR);
                            } else
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            // Only callers passing true get a null result on failure; the onCreate
                            // call passes false.
                            if (isCustomTab)
                                ((EarningsFragment) earningsFragment).onEarningsApiResponse(null);
                        }
                    });
            // Caching is off so each call returns fresh stats.
            volleyOAuthRequest.setShouldCache(false);
            volleyOAuthRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    3,
                    1.0F));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(volleyOAuthRequest, TAG_EARNINGS_API, true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Requests the signed-in profile with up to three retries. It parses "profileDetails", posts
     * the first-open time when the profile has none, then stores the profile globally and persists
     * it through WooplrProfileHelper.
     */
    private void fetchProfile() {
        try {

            com.app.wooplr.network.VolleyOAuthRequestScribe request = new com.app.wooplr.network.VolleyOAuthRequestScribe(
                    this,
                    Request.Method.GET,
                    WooplrUrls.ME_URL.getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                WooplrLogger.d("profile response => " + response.toString());
                                JSONObject jsonObject = new JSONObject(response);
                                ProfileDetails profileDetails =
                                        WooplrJSONParser.getInstance().fromJSON(jsonObject.getJSONObject("profileDetails").
                                                toString(), ProfileDetails.class);
                                // A null or non-positive first-open timestamp counts as missing.
                                // The update request is queued before the profile is stored below,
                                // and its own response stores the profile again.
                                if (profileDetails != null && (profileDetails.getAppFirstOpenTimestamp() == null || profileDetails.getAppFirstOpenTimestamp() <= 0)) {
                                    //update the api with value
                                    updateFirstOpenTimestamp();
                                }
                                // The profile is stored even when it parsed to null, because only
                                // the timestamp check above tests for null.
                                Global.getInstance().setProfile(profileDetails);
                                new WooplrProfileHelper(InfluencerHomeActivity.this).storeProfile(profileDetails);
                            } catch (Exception e) {
                                WooplrLogger.e(e);
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (volleyError instanceof NetworkError) {
                                if (!Utils.isNetworkConnected(InfluencerHomeActivity.this))
                                    showShortToast(Global.NETWOR_ERROR);
                            } else
                                showShortToast(getResources().getString(R.string.something_went_wrong));

                        }
                    });


            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    3,
                    1.0F));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(request, TAG_PROFILE_API, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Goes through a simulated click so the earnings switch follows the same onClick route as a
     * user tap.
     */
    public void openEarningsTab() {
        try {
            earningsTab.performClick();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Creates the database helper on first use if needed. Any error returns 0, so a failing
     * database leaves the badge hidden.
     */
    public int getUnReadNotificationCount() {
        try {
            if (notificationDBHelper == null)
                notificationDBHelper = new NotificationDBHelper(InfluencerHomeActivity.this);
            return notificationDBHelper.getUnseenNotificationCount();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * Same lazy helper creation. Returning 0 on error makes onCreate treat a failing database as
     * empty and start a sync.
     */
    public long getTotalNotificationCount() {
        try {
            if (notificationDBHelper == null)
                notificationDBHelper = new NotificationDBHelper(InfluencerHomeActivity.this);
            return notificationDBHelper.getTotalNotificationCount();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return 0;
    }

    /**
     * Shows the unseen count on the bell, for example "3" when three are unseen, and hides the
     * badge when the count is 0 or lower.
     */
    public void updateNotificationCounts() {
        try {
            int count = getUnReadNotificationCount();
            // An error while counting also gives 0 here and hides the badge.
            if (count > 0) {
                bellCountView.setVisibility(View.VISIBLE);
                bellCountView.setText("" + count);
            } else {
                bellCountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Only the notifications request code is handled, and the result code is ignored: returning
     * from notifications always refreshes the badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case NOTIFICATION_ACTIVITY_REQ:
                try {
                    updateNotificationCounts();
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                break;
        }

    }

    /**
     * Posts the current time in milliseconds as appFirstOpenTimestamp, form-encoded as UTF-8. A
     * non-empty body that is not the literal "null" is parsed as the new profile and stored. The
     * profile is then marked updated and "update_profile_receiver" is broadcast, which this
     * activity passes on to the earnings and me fragments.
     */
    private void updateFirstOpenTimestamp() {
        try {
            final Map<String, String> postParams = new HashMap<>();
            postParams.put("appFirstOpenTimestamp", "" + System.currentTimeMillis());
            final VolleyOAuthRequestScribe settingsUpdateRequest = new VolleyOAuthRequestScribe
                    (this, Request.Method.POST, WooplrUrls.SETTINGS_UPDATE_URL.getUrl(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Responses arriving while the activity finishes are
                                        // ignored, so nothing is stored or broadcast.
                                        if (!isFinishing()) {
                                            WooplrLogger.d("updateAppFirstOpenTimestamp on response");
                                            if (response != null) {
                                                // An empty or "null" body skips the profile
                                                // replacement but still marks the cached profile
                                                // updated and sends the broadcast.
                                                if ((Utils.isNonNullAndNonEmpty(response) && !response.toString().equalsIgnoreCase("null"))) {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    ProfileDetails profileDetails =
                                                            WooplrJSONParser.getInstance().fromJSON(jsonObject.getJSONObject("profileDetails").
                                                                    toString(), ProfileDetails.class);
                                                    Global.getInstance().setProfile(profileDetails);
                                                    new WooplrProfileHelper(InfluencerHomeActivity.this).storeProfile(profileDetails);
                                                }
                                                // Marks whatever profile Global holds at this point,
                                                // which is the new one when the body was parsed.
                                                Global.getInstance().getProfile(InfluencerHomeActivity.this).setUpdated(true);
                                                LocalBroadcastManager.getInstance(InfluencerHomeActivity.this).
                                                        sendBroadcast(new Intent("update_profile_receiver"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        WooplrLogger.e(e);

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                WooplrLogger.e("updateAppFirstOpenTimestamp api call => " + getResources().getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return postParams;
                }

                @Override
                public String getBodyContentType() {
                    // Sets the content type to match the form-style fields that getParams returns.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            RequestQueueSingleton.getInstance(this).addToRequestQueue(settingsUpdateRequest, "Update_AppFirstOpenTimestamp", false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Looks up the campaign tab's localized variant under the preferred language code. It returns
     * null when the map is missing or empty, when the code is absent, or when the lookup throws.
     */
    private CampaignTabMultiLang getMultiLangCampaignTab() {
        CampaignTabMultiLang lang = null;
        try {
            final String fetchForCode = Utils.getPreferredLanguageCode(this, true);
            // The size check avoids the containsKey lookup on an empty map; with no localized
            // entries both title helpers use the defaults.
            if (campaignTab.getMultiLangMap() != null && campaignTab.getMultiLangMap().size() > 0) {
                if (campaignTab.getMultiLangMap().containsKey(fetchForCode)) {
                    lang = campaignTab.getMultiLangMap().get(fetchForCode);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return lang;
    }

    /**
     * Returns the localized title when it is non-empty, otherwise the header's default title. For
     * example, a language entry whose title is empty still falls back to the default.
     */
    private String getCampaignTitle() {
        try {
            CampaignTabMultiLang lang = getMultiLangCampaignTab();
            if (lang != null) {
                String title = lang.getTitle();
                if (Utils.isNonNullAndNonEmpty(title))
                    return title;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return campaignTab.getTitle();
    }

    /**
     * Same fallback as getCampaignTitle, but for the label under the tab icon and the analytics
     * tab name.
     */
    private String getCampaignTabName() {
        try {
            CampaignTabMultiLang lang = getMultiLangCampaignTab();
            if (lang != null) {
                String title = lang.getTabName();
                if (Utils.isNonNullAndNonEmpty(title))
                    return title;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return campaignTab.getTabName();
    }

    /**
     * Returns the launch origin read in onCreate, or null when the intent carried none.
     */
    public String getOrigin() {
        return origin;
    }
}

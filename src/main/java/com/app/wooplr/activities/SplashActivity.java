/*
 * Chooses and opens the app's first real screen after launch. onCreate may forward a VIEW deep
 * link at once for a signed-in influencer. It also starts the Branch session, background services
 * and push registration, runs a one-time data wipe and marks a first install. Routing happens
 * once, guarded by routed: the Branch init callback or onStart calls routeToAppropriateActivity,
 * which runs LoadApplication to load the stored profile off the main thread. LoadApplication then
 * merges intent extras and Branch referring params into a deep link and opens the matching screen.
 * When a guest's Branch link carries customizations, landing data is fetched first and
 * LandingActivity is opened from the request callbacks.
 */
package com.app.wooplr.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.services.LoadRequiredImages;
import com.app.wooplr.services.SyncDynamicHeadersService;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.LocaleHelper;
import com.app.wooplr.utils.PermanentSharePrefHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.facebook.AccessToken;
import com.nordalia.targetact.client.TargetActClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class SplashActivity extends WooplrBaseActivity {

    /**
     * Set from the Branch params only when a Branch link was clicked; a non-empty value makes
     * users without a signed-in profile wait for fetchLandingPageData instead of opening
     * LandingActivity directly.
     */
    private String customizations;
    /**
     * Overwritten by the Branch init callback before any routing starts, because routing is only
     * triggered from that callback or from onStart after branchInitDone is true, so the initial
     * true is never what onPostExecute reads.
     */
    private boolean clickedBranchLink = true;
    /**
     * Branch param key; when its value is true, the params are passed to Utils.setRemarketData,
     * even if no Branch link was clicked.
     */
    private final String remarketKey = "remarket";
    /**
     * utmCampaign comes from the launch intent extra, else from the deeplink's query, and is
     * forwarded to the next screen; origin is "splash" or "deeplink" and is attached as an extra.
     */
    private String utmCampaign = null, origin;
    private PermanentSharePrefHelper prefHelper;
    /**
     * landingPageFetching blocks a second property request while one is in flight; firstInstall is
     * set in onCreate on the launch that first writes DEFFERED_DEEP_LINK_INIT.
     */
    private boolean landingPageFetching = false, firstInstall = false;
    /**
     * Set by the Branch init callback so that onStart knows whether it may route.
     */
    private boolean branchInitDone = false;
    /**
     * Set at the start of routeToAppropriateActivity so the Branch callback and onStart start
     * LoadApplication at most once between them.
     */
    private boolean routed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A signed-in influencer opened by a VIEW intent goes straight to the target screen.
            // finish() does not return, so the rest of onCreate still runs, but onPostExecute
            // skips routing because the activity is finishing. A null intent data throws here and
            // is only logged, and normal routing follows.
            if (getIntent() != null && Utils.isNonNullAndNonEmpty(getIntent().getAction()) && getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW) &&
                    !Global.getInstance().isGuestUser() && Global.getInstance().isInfluencer()) {
                startActivity(Utils.getTargetScreenIntent(getIntent().getData().toString(), this, getOAuthString(), "deeplink", false));
                finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // Branch init
        Branch branch = Branch.getInstance();
        // Branch reports its referring params asynchronously; the callback records whether a
        // Branch link was clicked and then starts routing if nothing has routed yet.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                branchInitDone = true;
                if (error == null) {
                    Log.i("BRANCH SDK", referringParams.toString());
                } else {
                    Log.i("BRANCH SDK", error.getMessage());
                }
                // On an init error the params may be missing, so any exception here is treated as
                // no click, and routing continues with clickedBranchLink false.
                try {
                    if (referringParams.has("+clicked_branch_link")) {
                        clickedBranchLink = referringParams.getBoolean("+clicked_branch_link");
                    } else {
                        clickedBranchLink = false;
                    }
                } catch (Exception e) {
                    clickedBranchLink = false;
                    e.printStackTrace();
                }
                if (!routed) {
                    routeToAppropriateActivity();
                }
            }
        }, getIntent().getData(), this);
        try {
            setContentView(R.layout.activity_splash);
            WooplrLogger.e("Splash on create start");
            fireGetterIntent();
            // An empty utm_campaign extra is turned into null, so that onPostExecute can still
            // take the campaign from the deeplink's query.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("utm_campaign")) {
                utmCampaign = getIntent().getStringExtra("utm_campaign");
                if (!Utils.isNonNullAndNonEmpty(utmCampaign)) {
                    utmCampaign = null;
                }
            }
            // Obtain FirebaseAnalytics instance
            FirebaseAnalytics.getInstance(SplashActivity.this);

            // Initialize TargetActClient instance
            try {
                TargetActClient.getInstance().initialize(SplashActivity.this);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            // Register device with server
            try {
                TargetActClient.getInstance().doPushRegistration();
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            prefHelper = new PermanentSharePrefHelper(getApplicationContext());

            try {
                // Defaults to true, so the first run wipes all stored user data. The flag is
                // written after the wipe, which clears these preferences, so the wipe does not
                // erase it and the next launch skips it.
                if (prefHelper.getPreferences().getBoolean("FIRST_TIME_ON_INFLUENCER_APP", true)) {
                    clearUserData();
                    prefHelper.addPreference("FIRST_TIME_ON_INFLUENCER_APP", false);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            // Absent on first launch (default false): logs an Install app event, shows the big
            // launcher icon as splash background and marks firstInstall so onPostExecute logs the
            // first-open event.
            if (!prefHelper.getPreferences().getBoolean("DEFFERED_DEEP_LINK_INIT", false)) {
                AnalyticsHelper.logFacebookAppEvent("Install", this);
                firstInstall = true;
                ((ImageView) findViewById(R.id.splash_bg)).setBackgroundResource(R.drawable.wooplr_big_launcher_icon);
                prefHelper.addPreference("DEFFERED_DEEP_LINK_INIT", true);
            }

            // Clears any stored signup method on every launch.
            Global.getInstance().setSignupViaMethodPreference("");
            WooplrLogger.e("Splash on create end");

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WooplrLogger.e("Splash on start start");
        // Routes when the Branch callback has already finished without routing.
        if (branchInitDone && !routed) {
            routeToAppropriateActivity();
        }
        WooplrLogger.e("Splash on start end");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent() reads in onPostExecute see the newest
        // extras; Branch is not re-initialised here.
        this.setIntent(intent);
    }

    /**
     * Signs out of Google (the completion result is ignored), clears the Facebook token, then
     * clears both preference stores, the stored profile, the Global singleton and both
     * request-queue caches before rebuilding the queue. The two blocks catch separately, so a
     * sign-out failure still lets the local data be cleared.
     */
    private void clearUserData() {
        try {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
            AccessToken.setCurrentAccessToken(null);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            mSharedPreferencesHelper.getPreferences().edit().clear().apply();
            prefHelper.getPreferences().edit().clear().apply();
            new WooplrProfileHelper(this).clearProfile();
            Global.resetInstance();
            RequestQueueSingleton.getInstance(this).getRequestQueue().getCache().clear();
            RequestQueueSingleton.getInstance(this).getRequestQueueSigned().getCache().clear();
            RequestQueueSingleton.getInstance(this).resetQueue(this);
        } catch (Exception e) {
            WooplrLogger.e(SplashActivity.class.getSimpleName(), "Exception while clearing data for influencer app.", e);
        }
    }

    private void routeToAppropriateActivity() {
        WooplrLogger.e("Splash on routeToAppropriateActivity start");
        // Set before the task starts so a callback or onStart arriving meanwhile cannot launch a
        // second LoadApplication.
        routed = true;
        try {
            // From API 11 the thread-pool executor is used so the task runs in parallel instead of
            // queueing behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                new LoadApplication(SplashActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoadApplication(SplashActivity.this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WooplrLogger.e("Splash on routeToAppropriateActivity end");
    }

    /**
     * Starts LoadRequiredImages with ACTION_SYNC at launch so images can load while the splash is
     * shown.
     */
    public void fireGetterIntent() {
        Intent readerCheckPickHomeIntent = new Intent(Intent.ACTION_SYNC, null, this, LoadRequiredImages.class);
        startService(readerCheckPickHomeIntent);
    }

    /**
     * Loads the stored profile in the background, then on the main thread builds the deep link and
     * chooses and starts the next screen.
     */
    public class LoadApplication extends AsyncTask<Void, Void, Integer> {

        Context context;
        /**
         * Taken at construction, so the logged routing time covers the profile load and the
         * decision in onPostExecute.
         */
        long startTime = System.currentTimeMillis();

        LoadApplication(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            WooplrLogger.e("Splash on LoadApplication do in bg start");
            WooplrLogger.d(this.getClass().getName() + "do in bg start");

            Integer result = -1;
            try {
                WooplrProfileHelper profileDbHelperHelper = new WooplrProfileHelper(SplashActivity.this);
                ProfileDetails profileModel = profileDbHelperHelper.getProfile();
                if (profileModel != null) {
                    Global.getInstance().setProfile(profileModel);
                    result = 1;
                }
            } catch (Exception e) {
                result = -1;
            }
            WooplrLogger.d(this.getClass().getName() + "do in bg:end");
            WooplrLogger.e("Splash on LoadApplication do in bg end");
            return result;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);


            // Skipped when the activity is already finishing, for example after the influencer
            // deep link forward in onCreate, so no second screen is started.
            if (!SplashActivity.this.isFinishing()) {
                String utmSource = null;
                try {
                    WooplrLogger.e("Splash on LoadApplication on post execute start");
                    WooplrLogger.d(this.getClass().getName() + "post exec start");
                    Intent intent = null;
                    ProfileDetails profileDetails = null;
                    try {
                        profileDetails = Global.getInstance().getProfile(SplashActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Anyone who is not a signed-in influencer with an id gets
                    // SyncDynamicHeadersService started before routing.
                    if (profileDetails == null || profileDetails.getId() == null || Global.getInstance().isGuestUser() || !Global.getInstance().isInfluencer(profileDetails.getProfileUrl())) {
                        WooplrLogger.e(SplashActivity.class.getName(), "starting service");
                        Intent syncTagsAndCategoriesHeadersServiceIntent = new Intent(SplashActivity.this, SyncDynamicHeadersService.class);
                        startService(syncTagsAndCategoriesHeadersServiceIntent);
                    }
                    try {
                        // A one-time migration for stored version codes below 1100. 1100 is stored
                        // only after the user is identified to TargetActClient, so with a stored 0
                        // and no profile id this block runs again on every launch until a profile
                        // exists.
                        int versionCode = Global.getInstance().getIntFromPermanentPreference("current_app_version_code", 0);
                        if (versionCode < 1100) {
                            WooplrLogger.e("App version is updated.");
                            if (!TargetActClient.getInstance().isInitialized()) {
                                TargetActClient.getInstance().initialize(SplashActivity.this);
                            }
                            if (TargetActClient.getInstance().isInitialized() && profileDetails != null && Utils.isNonNullAndNonEmpty(profileDetails.getId())) {
                                TargetActClient.getInstance().identify(profileDetails.getId());
                                // Analytics update user's details
                                AnalyticsHelper.logUserAttributes(profileDetails, SplashActivity.this);
                                AnalyticsHelper.logLoginSignUpLogoutEventToFirebase("is_login", null, SplashActivity.this, profileDetails);
                                Global.getInstance().setToPermanentPreference("current_app_version_code", 1100);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    String deeplink = null, nordaliaPushModel = null;
                    if (SplashActivity.this.getIntent() != null && SplashActivity.this.getIntent().getExtras() != null) {
                        // Marks the notification that opened the app as read; -1 is the default
                        // used when the extra is missing and is skipped.
                        if (SplashActivity.this.getIntent().hasExtra("notificationDBRowId")) {
                            long id = SplashActivity.this.getIntent().getLongExtra("notificationDBRowId", -1);
                            if (id != -1) {
                                try {
                                    boolean closed = new NotificationDBHelper(SplashActivity.this).updateNotificationAsRead(id) > 0;
                                    WooplrLogger.d("Notification " + id + " marked as read => " + closed);
                                } catch (Exception e) {
                                    WooplrLogger.d(e);
                                }
                            }
                        }
                        // The intent's deeplink supplies utm_campaign only when the launch extra
                        // did not, and then goes through Utils.paraseDeeplinkForUTM before use.
                        if (SplashActivity.this.getIntent().hasExtra("deeplink")) {
                            deeplink = SplashActivity.this.getIntent().getStringExtra("deeplink");
                            if (utmCampaign == null) {
                                utmCampaign = Utils.getQueryParamValue(deeplink, "utm_campaign");
                            }
                            deeplink = Utils.paraseDeeplinkForUTM(deeplink, context);
                        }
                        // The push payload is reported as opened and also forwarded to the next
                        // screen as an extra.
                        if (SplashActivity.this.getIntent().hasExtra("nordalia_push_open_req_model")) {
                            nordaliaPushModel = SplashActivity.this.getIntent().getStringExtra("nordalia_push_open_req_model");
                            sendNordaliaPushOpenEvent(nordaliaPushModel);
                        }
                    }
                    JSONObject branchReferringJSON = null;
                    try {
                        try {
                            // Branch params replace the deeplink only when a Branch link was
                            // clicked. $android_deeplink_path is read after $deeplink_path, so it
                            // wins when both exist.
                            branchReferringJSON = Branch.getInstance().getLatestReferringParams();
                            WooplrLogger.d("PROPERTYCHECK ", (branchReferringJSON) + " - " + clickedBranchLink);
                            if (branchReferringJSON != null) {
                                if (clickedBranchLink) {
                                    if (branchReferringJSON.has("$deeplink_path")) {
                                        deeplink = branchReferringJSON.getString("$deeplink_path");
                                    }
                                    if (branchReferringJSON.has("$android_deeplink_path")) {
                                        deeplink = branchReferringJSON.getString("$android_deeplink_path");
                                    }

                                    if (Utils.isNonNullAndNonEmpty(deeplink) && !deeplink.contains("wooplr://")) {
                                        deeplink = "wooplr://" + deeplink;
                                    }

                                    // A language in the link becomes the preferred language and is
                                    // applied to the locale before the next screen opens.
                                    if (branchReferringJSON.has("language")) {
                                        String language = branchReferringJSON.getString("language");
                                        if (Utils.isNonNullAndNonEmpty(language)) {
                                            Global.getInstance().setPreferredLanguagePreference(language);
                                            LocaleHelper.setLocale(SplashActivity.this, language);
                                        }
                                    }

                                    if (branchReferringJSON.has("customizations") && !branchReferringJSON.getString("customizations").isEmpty()) {
                                        customizations = branchReferringJSON.getString("customizations");
                                    }
                                    // Setting referrer id
                                    if (Global.getInstance().isGuestUser()) {
                                        utmSource = branchReferringJSON.optString("utm_source", "");
                                        if (utmSource.equalsIgnoreCase("Referral")) {
                                            String referrerId = branchReferringJSON.optString("utm_term", null);
                                            if (Utils.isNonNullAndNonEmpty(referrerId)) {
                                                try {
                                                    Long.parseLong(referrerId);
                                                    Global.getInstance().setToPermanentPreference("referrer_id_for_signup", referrerId);
                                                } catch (Exception e) {
                                                    WooplrLogger.d(e);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (branchReferringJSON.has(remarketKey) && branchReferringJSON.getBoolean(remarketKey)) {
                                    Utils.setRemarketData(branchReferringJSON, context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Logged only on the launch that set firstInstall; branchReferringJSON may
                        // be null here.
                        if (firstInstall) {
                            AnalyticsHelper.logFirstOpenEvent(branchReferringJSON, SplashActivity.this, "splash");
                        }
                        AnalyticsHelper.logAppOpenEvent(SplashActivity.this);
                        origin = "splash";

                        try {
                            // The routing decision. A signed-in influencer goes to the deep link
                            // target, or to InfluencerHomeActivity when there is no deep link or
                            // it resolves to no intent. A signed-in non-influencer goes to
                            // LoginFlowActivity with fragment type 4 when a mobile number is
                            // stored, otherwise to LandingActivity. Anyone else goes to
                            // LandingActivity, or starts the landing-data fetch when
                            // customizations are present.
                            if (profileDetails != null && profileDetails.getId() != null && !Global.getInstance().isGuestUser()) {
                                if (Global.getInstance().isInfluencer(profileDetails.getProfileUrl())) {
                                    if (deeplink != null && !(Utils.isEmpty(deeplink))) {
                                        intent = Utils.getTargetScreenIntent(deeplink, SplashActivity.this, getOAuthString(), "deeplink", true);
                                        origin = "deeplink";
                                        WooplrLogger.d("Open deeplink activity ==> " + deeplink);
                                        if (intent == null) {
                                            intent = new Intent(SplashActivity.this, InfluencerHomeActivity.class);
                                            // origin goes back to "splash" because the deep link
                                            // could not be resolved to a screen.
                                            origin = "splash";
                                        }
                                    } else {
                                        intent = new Intent(SplashActivity.this, InfluencerHomeActivity.class);
                                    }
                                } else {
                                    if (Utils.isNonNullAndNonEmpty(profileDetails.getMobile())) {
                                        intent = new Intent(SplashActivity.this, LoginFlowActivity.class);
                                        intent.putExtra("key_fragment_type", 4);
                                    } else {
                                        intent = new Intent(SplashActivity.this, LandingActivity.class);
                                    }
                                }
                            } else {
                                if (Utils.isNonNullAndNonEmpty(customizations) && !landingPageFetching) {
                                    // No intent is set on this branch; the request callbacks open
                                    // LandingActivity and finish the splash later.
                                    fetchLandingPageData(customizations, deeplink, nordaliaPushModel, utmCampaign);
                                } else {
                                    intent = new Intent(SplashActivity.this, LandingActivity.class);
                                }
                            }
                        } catch (Exception e) {
                            // If the decision throws, the same guest rule is applied so the splash
                            // still leaves.
                            if (Utils.isNonNullAndNonEmpty(customizations) && !landingPageFetching) {
                                fetchLandingPageData(customizations, deeplink, nordaliaPushModel, customizations);
                            } else {
                                intent = new Intent(SplashActivity.this, LandingActivity.class);
                            }
                        }

                        WooplrLogger.d(this.getClass().getName() + "post exec end");
                        // intent stays null when the landing-data fetch was started, and the
                        // splash stays open until its callback runs.
                        if (intent != null) {
                            // CLEAR_TOP with NEW_TASK lets the target open on top of the task
                            // without keeping older copies above it; the splash is then finished
                            // with no transition animation.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("origin", origin);
                            if (Utils.isNonNullAndNonEmpty(deeplink)) {
                                intent.putExtra("deeplink", deeplink);
                            }
                            if (Utils.isNonNullAndNonEmpty(nordaliaPushModel)) {
                                intent.putExtra("nordalia_push_open_req_model", nordaliaPushModel);
                            }
                            if (Utils.isNonNullAndNonEmpty(utmCampaign)) {
                                intent.putExtra("utm_campaign", utmCampaign);
                            }
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        long totalTime = System.currentTimeMillis() - startTime;
                        WooplrLogger.e("splash activity routing time", String.valueOf(totalTime));
                        WooplrLogger.e("Splash on LoadApplication on post execute end");
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }
    }

    /**
     * Builds the URL by appending the key directly to PROPERTY_URL and sends a signed GET. Every
     * outcome opens LandingActivity: a non-empty "value" field is stored as landing page data,
     * while an empty body, a missing value, a parse error or a network error store an empty
     * string.
     */
    private void fetchLandingPageData(final String propertyKey, final String deeplink, final String nordaliaPushModel, String utmSource) {
        landingPageFetching = true;
        String propertyUrl = WooplrUrls.PROPERTY_URL.getUrl() + propertyKey;
        SignPostVolleyOAuthRequest propertyRequest = new SignPostVolleyOAuthRequest(this, Request.Method.GET, propertyUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object value) {
                        // Cleared on every response so the flag only covers an in-flight request.
                        landingPageFetching = false;
                        try {
                            if (value != null && !Utils.isEmpty(value.toString())) {
                                JSONObject jsonObject = new JSONObject(value.toString());
                                Object jsonValue = jsonObject.opt("value");
                                if (jsonValue != null && jsonValue.toString().length() > 0) {
                                    Global.getInstance().setLandingPageData(jsonValue.toString());
                                } else {
                                    Global.getInstance().setLandingPageData("");
                                }
                                launchLandingActivity(deeplink, nordaliaPushModel);
                            } else {
                                Global.getInstance().setLandingPageData("");
                                launchLandingActivity(deeplink, nordaliaPushModel);
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                            Global.getInstance().setLandingPageData("");
                            launchLandingActivity(deeplink, nordaliaPushModel);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        landingPageFetching = false;
                        WooplrLogger.e(SyncDynamicHeadersService.class.getName(), "error callSyncTagsAndCategoriesHeadersTask");
                        Global.getInstance().setLandingPageData("");
                        launchLandingActivity(deeplink, nordaliaPushModel);
                    }
                });
        //Setting retry policy before making the request
        propertyRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Setting Should cache to make sure no cached result is send to user
        propertyRequest.setShouldCache(false);
        //Add to request queue
        RequestQueueSingleton.getInstance(this).addToRequestQueue(propertyRequest, "SYNC_PROPERTY_CUSTOMIZATIONS_TAG", true);
    }

    /**
     * Mirrors the extras set in onPostExecute. origin and utmCampaign are read from the fields
     * when the callback runs, not passed in.
     */
    private void launchLandingActivity(String deeplink, String nordaliaPushModel) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("origin", origin);
        if (Utils.isNonNullAndNonEmpty(deeplink)) {
            intent.putExtra("deeplink", deeplink);
        }
        if (Utils.isNonNullAndNonEmpty(nordaliaPushModel)) {
            intent.putExtra("nordalia_push_open_req_model", nordaliaPushModel);
        }
        if (Utils.isNonNullAndNonEmpty(utmCampaign)) {
            intent.putExtra("utm_campaign", utmCampaign);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}

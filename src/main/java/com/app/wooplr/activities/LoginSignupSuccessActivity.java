/*
 * Shows a welcome screen after login or signup while the user's profile is fetched from ME_URL,
 * then opens the next screen and finishes. Two flags gate the exit: profileSaved is set by either
 * request callback, and delayElapsed by a 5 second timer. Each of these calls finishIfReady, which
 * acts only once both flags are true, so whichever event comes last triggers the move. On success,
 * targetIntent becomes the deep link's screen or InfluencerHomeActivity. On failure, the auth
 * tokens are cleared and targetIntent stays null, so the screen simply closes.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextView;
import com.nordalia.targetact.client.TargetActClient;

import io.branch.referral.Branch;

import org.json.JSONObject;

public class LoginSignupSuccessActivity extends WooplrBaseActivity {
    /**
     * Tag used both when queuing the profile request and when cancelling it in onDestroy.
     */
    public static final String SAVE_PROFILE_TAG = "save_profile_api";
    public static final String FIRST_NAME = "first_name";
    public static final String IS_SIGNUP = "is_signup";
    public static final String IS_TRUE_CALLER_FLOW = "IS_TRUE_CALLER_FLOW";

    /**
     * Values copied from the launching intent's extras; each stays null when its extra is absent.
     */
    private String origin, deeplink, nordaliaPushOpenReqModel, firstName;
    /**
     * delayElapsed and profileSaved start false, and both must become true before finishIfReady
     * does anything.
     */
    private boolean isSignup = false, delayElapsed = false, profileSaved = false,isTrueCallerFlow = false;
    private WooplrTextView titleView;
    private WooplrProgressBar progressBar;
    /**
     * Set only by a successful profile response; while null, finishIfReady closes the screen
     * without starting another one.
     */
    private Intent targetIntent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup_success);
        try {
            // Each extra is read only when present, so missing extras keep the field defaults of
            // null strings and false flags.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    origin = getIntent().getStringExtra("origin");
                }
                if (getIntent().hasExtra("deeplink")) {
                    deeplink = getIntent().getStringExtra("deeplink");
                }
                if (getIntent().hasExtra("nordalia_push_open_req_model")) {
                    nordaliaPushOpenReqModel = getIntent().getStringExtra("nordalia_push_open_req_model");
                }
                if (getIntent().hasExtra(FIRST_NAME)) {
                    firstName = getIntent().getStringExtra(FIRST_NAME);
                }
                if (getIntent().hasExtra(IS_SIGNUP)) {
                    isSignup = getIntent().getBooleanExtra(IS_SIGNUP, false);
                }
                if (getIntent().hasExtra(IS_TRUE_CALLER_FLOW)) {
                    isTrueCallerFlow = getIntent().getBooleanExtra(IS_TRUE_CALLER_FLOW, false);
                }
            }
            titleView = (WooplrTextView) findViewById(R.id.tvTitle);
            progressBar = (WooplrProgressBar) findViewById(R.id.pbSuccess);

            // A non-empty first name gives a title-cased personal welcome; otherwise the generic
            // welcome-back label is shown.
            if (Utils.isNonNullAndNonEmpty(firstName)) {
                titleView.setText(getString(R.string.lbl_welcome) + " " + StringUtils.makeTitleCase(firstName) + "! \ud83c\udf89");
            } else {
                titleView.setText(getString(R.string.lbl_welcome_back) + "! \ud83c\udf89");
            }

            // The request starts before the timer is posted, so the network fetch and the 5 second
            // wait run side by side.
            saveProfile();
            // Only the isTrueCallerFlow path tags the screen-view event with type "truecaller";
            // both paths send screen name and origin.
            if(isTrueCallerFlow)
            {
                Global.getInstance().getAnalyticsHelper().init().withScreenName("login_signup_success").
                        withOrigin(origin).withType("truecaller").sendScreenViewedEvent(this);
            }else {
                Global.getInstance().getAnalyticsHelper().init().withScreenName("login_signup_success").
                        withOrigin(origin).sendScreenViewedEvent(this);
            }

            // Keeps the screen up for at least 5 seconds. If the profile arrives at 2 s, that call
            // does nothing and this timer moves on at 5 s; if it arrives at 8 s, this timer does
            // nothing and the response moves on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayElapsed = true;
                    finishIfReady();
                }
            }, 5000);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void saveProfile() {
        try {
            VolleyOAuthRequestScribe getRequest = new VolleyOAuthRequestScribe(LoginSignupSuccessActivity.this, Request.Method.GET, WooplrUrls.ME_URL.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // Set before any parsing, so if parsing below throws, a timer that has not
                        // yet fired can still close the screen, with targetIntent null.
                        profileSaved = true;
                        // Clears the caches of both the plain and the signed request queues and
                        // resets the queue, so requests made after login don't receive responses
                        // cached before it.
                        RequestQueueSingleton.getInstance(LoginSignupSuccessActivity.this).getRequestQueue().getCache().clear();
                        RequestQueueSingleton.getInstance(LoginSignupSuccessActivity.this).getRequestQueueSigned().getCache().clear();
                        RequestQueueSingleton.getInstance(LoginSignupSuccessActivity.this).resetQueue(LoginSignupSuccessActivity.this);

                        // The response must be a JSON string holding a "profileDetails" object; if
                        // it is missing, getJSONObject throws and the catch below clears the
                        // tokens.
                        JSONObject resObj = new JSONObject((String) response);
                        resObj = resObj.getJSONObject("profileDetails");
                        ProfileDetails detailres = WooplrJSONParser.getInstance().fromJSON(resObj.toString(), ProfileDetails.class);
                        Global.getInstance().setProfile(detailres);

                        // User identification and the login analytics event run only for a login,
                        // not a signup. Each block has its own catch, so a failure there doesn't
                        // stop navigation.
                        if (!isSignup) {
                            try {
                                // Initialises the client only once, then identifies the user by
                                // profile id.
                                if (!TargetActClient.getInstance().isInitialized()) {
                                    TargetActClient.getInstance().initialize(LoginSignupSuccessActivity.this);                                }
                                TargetActClient.getInstance().identify(detailres.getId());
                                AnalyticsHelper.logUserAttributes(detailres, LoginSignupSuccessActivity.this);
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                            try {
                                Branch.getInstance().setIdentity(detailres.getId());

                                String loginFlow = Global.getInstance().getSignupViaMethodPreference();
                                // Falls back to "mobile" when no signup-method preference is
                                // stored.
                                if (!Utils.isNonNullAndNonEmpty(loginFlow)) {
                                    loginFlow = "mobile";
                                }
                                AnalyticsHelper.logLoginSignUpLogoutEventToFirebase("login", loginFlow, LoginSignupSuccessActivity.this, detailres);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // Pushes the preferred language only if it is not yet marked as
                            // updated and the user is not a guest. Failures are logged and the
                            // flow goes on.
                            if (!Utils.isPreferredLanguageUpdatedOnServer(LoginSignupSuccessActivity.this) && !Global.getInstance().isGuestUser()) {
                                Utils.updateLanguageOnServer(LoginSignupSuccessActivity.this, Utils.getPreferredLanguageCode(LoginSignupSuccessActivity.this, true), null, "Update_Preferred_Language");
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }

                        WooplrProfileHelper mProfileHelper = new WooplrProfileHelper(LoginSignupSuccessActivity.this);
                        mProfileHelper.storeProfile(detailres);
                        sendNordaliaPushOpenEvent(nordaliaPushOpenReqModel);
                        // A deep link is resolved into its target screen with origin "onboarding";
                        // without one, the user goes to the home screen.
                        if (Utils.isNonNullAndNonEmpty(deeplink)) {
                            targetIntent = Utils.getTargetScreenIntent(deeplink, LoginSignupSuccessActivity.this, getOAuthString(), "onboarding", true);
                            WooplrLogger.i("Login Signup Success", "Open deeplink activity ==> " + deeplink);
                        } else {
                            targetIntent = new Intent(LoginSignupSuccessActivity.this, InfluencerHomeActivity.class);
                        }
                        // This is the success-side call; the 5 second timer makes the other call.
                        finishIfReady();
                    } catch (Exception e) {
                        // Any failure while processing the profile clears the tokens and shows a
                        // toast. This path does not call finishIfReady itself.
                        WooplrLogger.e(e);
                        clearAuthTokens();
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // profileSaved is set on error too, so finishIfReady still finishes this
                    // screen, with targetIntent null, so nothing is opened.
                    profileSaved = true;
                    clearAuthTokens();
                    // A network error shows the toast only when the device is actually offline;
                    // otherwise nothing is shown for it.
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(LoginSignupSuccessActivity.this))
                            showShortToast(Global.NETWOR_ERROR);
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                    finishIfReady();
                }
            });
            // 45 second timeout, zero retries and a backoff multiplier of 1.0, so a slow or failed
            // fetch is reported once.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(getRequest, SAVE_PROFILE_TAG, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Called from the timer and from both request callbacks. It runs only when both flags are
     * true, so it finishes the screen at most once per pair of events.
     */
    private void finishIfReady() {
        try {
            if (profileSaved && delayElapsed) {
                // The next screen is started only while this activity is visible and a target
                // exists; either way, the screen finishes below.
                if (isActivityVisibleToUser && targetIntent != null) {
                    targetIntent.putExtra("origin", "onboarding");
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starts the target in a new task and clears the existing one, so Back doesn't
                    // return to the login screens.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(targetIntent);
                }
                finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void clearAuthTokens() {
        try {
            // Overwrites the stored token key and secret. It is called on each failure path of the
            // profile fetch.
            mSharedPreferencesHelper.addPreference("oauth_token_key", "");
            mSharedPreferencesHelper.addPreference("oauth_token_secret", "");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending profile request by tag, so its callbacks are not delivered after the
        // activity is destroyed.
        cancelTasksWithTag(SAVE_PROFILE_TAG);
    }
}

/*
 * Signs a user in over Volley and reports the outcome to a caller-supplied Handler through
 * sendMessageToHandler with a numeric code: 1 after a profile is stored, and 2, 3 or 4 on the
 * failure paths, depending on the entry point. The two-step path runs executeLoginStep1, then
 * requestAccessToken, then fetchUserProfile. executeSocialLogin and executeEmailLogin each obtain
 * the token pair in one POST and also finish in fetchUserProfile, while skipLoginTask loads a
 * guest profile from a bundled asset and executeUpdateProfile posts a name change. All paths share
 * the token key and secret kept in shared preferences, plus the signupMethod field, which an entry
 * point sets before fetchUserProfile reads it.
 */
package com.app.wooplr.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.OauthResponse;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.nordalia.targetact.client.TargetActClient;

import io.branch.referral.Branch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Context, preferences helper and handler are not declared here; they are inherited from
 * NetworkTask and filled in by the constructor, so every method below depends on that constructor
 * having run.
 */
public class LoginTask extends NetworkTask {

    /**
     * Queue tag for the first login request, used by both executeLoginStep1 and
     * executeSocialLogin; REQUEST_2_TAG marks the access-token request and SAVE_PROFILE_TAG marks
     * the profile fetch.
     */
    public final static String REQUEST_1_TAG = "loginRequest1";
    public final static String REQUEST_2_TAG = "loginRequest2";
    public final static String SAVE_PROFILE_TAG = "saveUserProfile";
    /**
     * Written by executeLoginStep1, executeSocialLogin and executeEmailLogin, then read later by
     * fetchUserProfile for the sign-up preference and the analytics event; executeUpdateProfile
     * and the skip path never set it.
     */
    private String signupMethod;
    /**
     * Only passed on to the login/sign-up analytics event in fetchUserProfile.
     */
    private String loginScreen;

    /**
     * Takes the preferences helper from the Global singleton for this context, so token writes
     * here go to the same store the rest of the app reads.
     */
    public LoginTask(Context context, Handler handler, String loginScreen) {
        this.mContext = context;
        mSharedPreferencesHelper = Global.getInstance().getSharedPreferenceHelper(
                mContext);
        mHandler = handler;
        this.loginScreen = loginScreen;
    }

    /**
     * Sends the caller's pre-encoded form body to url and expects an XML reply carrying a request
     * token, a secret and a verifier. A parsed reply goes on to requestAccessToken; any failure
     * clears tokens and sends code 2 with a null object.
     */
    public void executeLoginStep1(String url, final String post, String signup_method) {
        this.signupMethod = signup_method;
        // commit() writes synchronously, so both keys are already gone from the file before the
        // cancellation and blank writes that follow.
        mSharedPreferencesHelper.getPreferences().edit()
                .remove("oauth_token_key").commit();
        mSharedPreferencesHelper.getPreferences().edit()
                .remove("oauth_token_secret")
                .commit();

        // cancel all pending requests
        RequestQueueSingleton.getInstance(mContext).getRequestQueue()
                .cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        // Matching every request empties the whole plain queue, including requests
                        // that belong to other screens, so a stale signed request cannot finish
                        // after the tokens change.
                        return true;
                    }
                });

        // set tokens to blank initially
        mSharedPreferencesHelper.addPreference(
                "oauth_token_key", "");
        mSharedPreferencesHelper.addPreference(
                "oauth_token_secret", "");

        // The anonymous subclass replaces the body with the raw post string and labels it as a
        // form, so the caller must pass an already URL-encoded string.
        VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(
                mContext, Request.Method.POST, url, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                HashMap<String, String> tokens = null;
                try {
                    tokens = OauthResponse.parseXmlResponse(response
                            .toString());
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // tokens stays null when any of the three parse exceptions occurs, because each
                // one is only printed; that is how a malformed XML reply ends up in the code-2
                // branch.
                if (tokens != null) {
                    requestAccessToken(tokens);
                } else {
                    clearTokensAndShowError();
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                    sendMessageToHandler(mHandler, null, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clearTokensAndShowError();
                // A NetworkError gets only the toast that clearTokensAndShowError already showed,
                // while any other VolleyError also gets the generic message here.
                if (!(error instanceof NetworkError)) {
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                }
                sendMessageToHandler(mHandler, null, 2);
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes() uses the platform default charset; post must not be null, or the
                // request fails when Volley builds the body.
                return post.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }
        };
        // A 45-second timeout with 0 retries means the request is sent exactly once, and the 1f
        // multiplier never applies.
        volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
        volleyOAuthRequestScribe.setTag(REQUEST_1_TAG);
        RequestQueueSingleton.getInstance(mContext).getRequestQueue()
                .add(volleyOAuthRequestScribe);
    }

    /**
     * Stores the request-token pair under the same two keys that the access-token reply later
     * overwrites. It then POSTs the verifier to the accessTokenWooplr endpoint and chains into
     * fetchUserProfile on success.
     */
    private void requestAccessToken(HashMap<String, String> tokens) {
        // store the request tokens
        mSharedPreferencesHelper.addPreference(
                "oauth_token_key",
                tokens.get("oauth_token"));
        mSharedPreferencesHelper.addPreference(
                "oauth_token_secret",
                tokens.get("oauth_token_secret"));

        // The endpoint is always the production v2 base, whatever url was passed to
        // executeLoginStep1.
        String url = WooplrUrls.BASE_URL_API_PRODUCTION_v2.getUrl() + "accessTokenWooplr";

        VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(
                mContext, Request.Method.POST, url, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // Caches are cleared before the reply is parsed, so cached responses from before
                // the token change are dropped even if parsing then fails.
                clearRequestCaches();
                try {
                    // The access token replaces the request token under the same keys, so at any
                    // moment only one pair is stored.
                    HashMap<String, String> tokens = OauthResponse
                            .parseJsonResponse(response.toString());
                    // store the access tokens
                    mSharedPreferencesHelper
                            .addPreference(
                                    "oauth_token_key",
                                    tokens.get("oauth_token"));
                    mSharedPreferencesHelper
                            .addPreference(
                                    "oauth_token_secret",
                                    tokens.get("oauth_token_secret"));
                    fetchUserProfile();
                } catch (JSONException e) {
                    clearTokensAndShowError();
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                    sendMessageToHandler(mHandler, null, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clearTokensAndShowError();
                // A NetworkError shows the connectivity message only when Utils reports no
                // connection; if the device is online, the generic toast from
                // clearTokensAndShowError is the only toast.
                if (error instanceof NetworkError) {
                    if (!Utils.isNetworkConnected(mContext)) {
                        showToast(Global.NETWOR_ERROR);
                    }
                } else {
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                }
                sendMessageToHandler(mHandler, null, 2);
            }
        });
        // The verifier comes from the step-one XML map, so this request cannot be built without a
        // completed first step.
        volleyOAuthRequestScribe.addParameter(
                "oauth_verifier",
                tokens.get("oauth_verifier"));
        // In Volley, each retry grows the timeout by timeout times the multiplier, so 1f doubles
        // it: up to four attempts at 30, 60, 120 and 240 seconds.
        volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1f));
        RequestQueueSingleton.getInstance(mContext).addToRequestQueue(
                volleyOAuthRequestScribe, REQUEST_2_TAG, false);
    }

    /**
     * Single-step variant of executeLoginStep1 whose reply is a JSON envelope with status, reason
     * and a nested response string holding the tokens. Its failures report code 4, except a false
     * status or an unparsable token string, which report code 2. Exceptions thrown while building
     * or queueing the request are only logged, so the handler hears nothing in that case.
     */
    public void executeSocialLogin(String url, final String post, String signup_method) {
        try {
            this.signupMethod = signup_method;
            // Same reset as executeLoginStep1: remove both keys synchronously, cancel the whole
            // plain queue, then write blanks.
            mSharedPreferencesHelper.getPreferences().edit()
                    .remove("oauth_token_key").commit();
            mSharedPreferencesHelper.getPreferences().edit()
                    .remove("oauth_token_secret")
                    .commit();

            // cancel all pending requests
            RequestQueueSingleton.getInstance(mContext).getRequestQueue()
                    .cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });

            // set tokens to blank initially
            mSharedPreferencesHelper.addPreference(
                    "oauth_token_key", "");
            mSharedPreferencesHelper.addPreference(
                    "oauth_token_secret", "");

            VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(
                    mContext, Request.Method.POST, url, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    clearRequestCaches();
                    try {
                        // A null or empty body skips JSON parsing and reports code 4 with the
                        // generic message as the object.
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("executeSocialLogin response received");

                            JSONObject json = new JSONObject(response.toString());
                            // getBoolean throws when status is missing or not boolean, which lands
                            // in the catch below and reports code 4.
                            final boolean status = json.getBoolean("status");
                            if (status) {
                                WooplrLogger.d(json.optString("reason"));
                                clearRequestCaches();
                                try {
                                    // The tokens come from a nested JSON string, not an object, so
                                    // optString is needed first and parseJsonResponse parses it a
                                    // second time.
                                    HashMap<String, String> tokens = OauthResponse
                                            .parseJsonResponse(json.optString("response"));
                                    // store the access tokens
                                    mSharedPreferencesHelper
                                            .addPreference(
                                                    "oauth_token_key",
                                                    tokens.get("oauth_token"));
                                    mSharedPreferencesHelper
                                            .addPreference(
                                                    "oauth_token_secret",
                                                    tokens.get("oauth_token_secret"));
                                    fetchUserProfile();
                                } catch (JSONException e) {
                                    clearTokensAndShowError();
                                    showToast(mContext.getResources().getString(
                                            R.string.something_went_wrong));
                                    sendMessageToHandler(mHandler, null, 2);
                                }
                            } else {
                                WooplrLogger.d(json.optString("reason"));
                                // On a false status, the server's reason text is handed to the
                                // handler with code 2, and the stored tokens are left blank from
                                // the reset above.
                                sendMessageToHandler(mHandler, json.optString("reason"), 2);
                            }
                        } else {
                            sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                    4);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                4);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    clearTokensAndShowError();
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(mContext)) {
                            showToast(Global.NETWOR_ERROR);
                        }
                    } else {
                        showToast(mContext.getResources().getString(
                                R.string.something_went_wrong));
                    }
                    // Unlike the other failure paths in this method, the object sent here is null,
                    // not a message string.
                    sendMessageToHandler(mHandler, null, 4);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The raw caller string is sent as the body, as in executeLoginStep1.
                    return post.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }
            };
            // Sent once with a 45-second timeout.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
            volleyOAuthRequestScribe.setTag(REQUEST_1_TAG);
            RequestQueueSingleton.getInstance(mContext).getRequestQueue()
                    .add(volleyOAuthRequestScribe);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Clears the caches from request queue
     */
    private void clearRequestCaches() {
        try {
            RequestQueueSingleton
                    .getInstance(mContext).getRequestQueue()
                    .getCache().clear();
            RequestQueueSingleton
                    .getInstance(mContext)
                    .getRequestQueueSigned().getCache().clear();
            RequestQueueSingleton.getInstance(mContext).resetQueue(
                    mContext);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Clear out the accumulated tokens and shows a error message
     */
    private void clearTokensAndShowError() {
        // Clear out the accumulated tokens
        mSharedPreferencesHelper.addPreference(
                "oauth_token_key", "");
        mSharedPreferencesHelper.addPreference(
                "oauth_token_secret", "");
        showToast(mContext.getResources().getString(R.string.something_went_wrong));
    }

    /**
     * GETs the current user's profile with the freshly stored tokens. It stores the profile,
     * registers the user id with TargetAct, Branch and the analytics helpers, and sends code 1
     * with the raw response. Any failure outside the guarded analytics blocks clears the tokens
     * and sends code 2.
     */
    private void fetchUserProfile() {

        // A null or empty signupMethod leaves the stored sign-up preference unchanged.
        if (Utils.isNonNullAndNonEmpty(signupMethod)) {
            Global.getInstance()
                    .setSignupViaMethodPreference(signupMethod);
        }

        VolleyOAuthRequestScribe meRequest = new VolleyOAuthRequestScribe(
                mContext, Request.Method.GET, WooplrUrls.ME_URL.getUrl(), new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    // This repeats clearRequestCaches inline but without its own try, so a failure
                    // here falls to the outer catch and reports code 2.
                    RequestQueueSingleton
                            .getInstance(mContext).getRequestQueue()
                            .getCache().clear();
                    RequestQueueSingleton
                            .getInstance(mContext)
                            .getRequestQueueSigned().getCache().clear();
                    RequestQueueSingleton.getInstance(mContext).resetQueue(
                            mContext);
                    // The cast assumes a String reply; any other type throws ClassCastException,
                    // which the outer catch turns into code 2.
                    JSONObject json = new JSONObject((String) response);
                    // Only the profileDetails object is mapped; a reply without it throws
                    // JSONException and also ends in code 2.
                    json = json.getJSONObject("profileDetails");
                    ProfileDetails profile = WooplrJSONParser.getInstance()
                            .fromJSON(json.toString(), ProfileDetails.class);
                    Global.getInstance().setProfile(profile);

                    // calling after logging in and identifying user
                    try {
                        // The client is initialised lazily before identify, so identify is never
                        // called on an uninitialised client.
                        if (!TargetActClient.getInstance().isInitialized()) {
                            TargetActClient.getInstance().initialize(mContext);
                        }
                        TargetActClient.getInstance().identify(profile.getId());
                        AnalyticsHelper.logUserAttributes(profile, mContext);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    try {

                        Branch.getInstance().setIdentity(profile.getId());
                        AnalyticsHelper.logLoginSignUpLogoutEventToFirebase(loginScreen
                                , signupMethod, mContext, profile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The language is pushed only once, when it is not yet marked as updated,
                        // and never for guest users.
                        if (!Utils.isPreferredLanguageUpdatedOnServer(mContext)) {
                            if (!Global.getInstance().isGuestUser()) {
                                Utils.updateLanguageOnServer(
                                        mContext,
                                        Utils.getPreferredLanguageCode(mContext, true),
                                        null,  /* No callback */
                                        "Update_Preferred_Language");
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    WooplrProfileHelper profileHelper = new WooplrProfileHelper(
                            mContext);
                    // The profile is stored before code 1 is sent, so a handler reading the stored
                    // profile on success finds the new one.
                    profileHelper.storeProfile(profile);
                    sendMessageToHandler(mHandler, response, 1);
                } catch (Exception e) {
                    clearTokensAndShowError();
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                    sendMessageToHandler(mHandler, null, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                clearTokensAndShowError();
                if (error instanceof NetworkError) {
                    if (!Utils.isNetworkConnected(mContext)) {
                        showToast(Global.NETWOR_ERROR);
                    }
                } else {
                    showToast(mContext.getResources().getString(
                            R.string.something_went_wrong));
                }
                sendMessageToHandler(mHandler, null, 2);
            }
        });

        // Sent once with a 45-second timeout.
        meRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 1f));
        RequestQueueSingleton.getInstance(mContext).addToRequestQueue(
                meRequest, SAVE_PROFILE_TAG, false);
    }

    /**
     * From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared serial thread,
     * so the thread-pool executor lets this one run alongside them; older platforms lack
     * executeOnExecutor and use execute().
     */
    public void skipLoginTask() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new SkipLoginTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new SkipLoginTask().execute();
    }

    /**
     * Loads a guest session off the main thread in doInBackground and reports on the main thread
     * in onPostExecute. The work lives in two helper methods that the callbacks delegate to.
     */
    class SkipLoginTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return loadSkipLoginProfile(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleSkipLoginResult(result);
        }

        /**
         * Writes the guest key and secret, reads the bundled skiplogin.txt asset into a string,
         * and maps its profileDetails object into the stored profile. It returns 1 on success and
         * -1 when the JSON cannot be parsed.
         */
        protected Integer loadSkipLoginProfile(String... params) {
            // store the guest user tokens
            mSharedPreferencesHelper
                    .addPreference(
                            "oauth_token_key",
                            OauthKeys.GUEST_USER_KEY.getAuthParams());
            mSharedPreferencesHelper
                    .addPreference(
                            "oauth_token_secret",
                            OauthKeys.GUEST_USER_SECRET.getAuthParams());
            String profileJson = null;
            BufferedReader reader;
            try {
                // If the asset cannot be opened, the IOException is swallowed and profileJson
                // keeps its null value.
                InputStream inputStream = mContext.getResources().getAssets()
                        .open("skiplogin.txt");
                if (inputStream != null) {
                    reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Line breaks are kept between lines but do not matter to the JSON parser,
                    // which skips whitespace.
                    String ls = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        sb.append(ls);
                    }
                    profileJson = sb.toString();
                }
            } catch (IOException e) {
                // profile stays unread
            }
            try {
                // The queue is reset before parsing, so this happens even when the profile turns
                // out to be unreadable.
                RequestQueueSingleton.getInstance(mContext).resetQueue(
                        mContext);
                JSONObject jsonObject = new JSONObject(profileJson);
                jsonObject = jsonObject.getJSONObject("profileDetails");
                ProfileDetails profile = WooplrJSONParser.getInstance()
                        .fromJSON(jsonObject.toString(),
                                ProfileDetails.class);
                Global.getInstance().setProfile(profile);
                WooplrProfileHelper profileHelper = new WooplrProfileHelper(
                        mContext);
                profileHelper.storeProfile(profile);
            } catch (JSONException e) {
                // A JSONException maps to -1, which handleSkipLoginResult treats as failure.
                return -1;
            }
            return 1;
        }

        /**
         * Runs on the main thread via onPostExecute. A result of 1 sends code 1 with a null
         * object; anything else blanks the guest tokens written above and sends code 2.
         */
        protected void handleSkipLoginResult(Integer result) {
            super.onPostExecute(result);
            if (result.intValue() == 1)
                sendMessageToHandler(mHandler, null, 1);
            else {
                clearTokensAndShowError();
                showToast(mContext.getResources().getString(
                        R.string.something_went_wrong));
                sendMessageToHandler(mHandler, null, 2);
            }
        }
    }

    /**
     * Uses LENGTH_SHORT for every message, including the connectivity warning.
     */
    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts name, email and password as form fields and sets signupMethod to "email" before any
     * reply arrives. Success chains into fetchUserProfile, and every failure here reports code 3.
     * It does not clear tokens or cancel pending requests first, and it tags the request with the
     * caller's headerFromCaller value.
     */
    public void executeEmailLogin(String url, String name, String email, String password, String headerFromCaller) {
        try {
            this.signupMethod = "email";
            // Capacity 3 matches the fields put below; the name is sent only on sign-up.
            final Map<String, String> params = new HashMap<String, String>(3);
            if (name != null) {
                params.put("name", name);
            }
            params.put("email", email);
            params.put("password", password);
            VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(
                    mContext, Request.Method.POST, url, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("via email response received");

                            JSONObject json = new JSONObject(response.toString());
                            final boolean status = json.getBoolean("status");
                            // The status flag decides between storing the nested tokens and
                            // handing the server's reason text to the handler.
                            if (status) {
                                WooplrLogger.d(json.optString("reason"));
                                clearRequestCaches();
                                try {
                                    HashMap<String, String> tokens = OauthResponse
                                            .parseJsonResponse(json.optString("response"));
                                    // store the access tokens
                                    mSharedPreferencesHelper
                                            .addPreference(
                                                    "oauth_token_key",
                                                    tokens.get("oauth_token"));
                                    mSharedPreferencesHelper
                                            .addPreference(
                                                    "oauth_token_secret",
                                                    tokens.get("oauth_token_secret"));
                                    fetchUserProfile();
                                } catch (JSONException e) {
                                    clearTokensAndShowError();
                                    showToast(mContext.getResources().getString(
                                            R.string.something_went_wrong));
                                    sendMessageToHandler(mHandler, null, 3);
                                }
                            } else {
                                WooplrLogger.d(json.optString("reason"));
                                // A false status forwards the server's reason with code 3, the
                                // same code used for transport errors below.
                                sendMessageToHandler(mHandler, json.optString("reason"), 3);
                            }
                        } else {
                            sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                    3);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                3);
                    }
                }
            }, new Response.ErrorListener() {
                // Unlike the other login paths, this listener leaves the stored tokens as they
                // are.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(mContext)) {
                            showToast(Global.NETWOR_ERROR);
                        }
                    } else {
                        showToast(mContext.getResources().getString(
                                R.string.something_went_wrong));
                    }
                    sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                            3);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };
            // Up to four sends, with timeouts of 30, 60, 120 and 240 seconds as the multiplier
            // doubles each one.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1f));
            RequestQueueSingleton.getInstance(mContext).addToRequestQueue(
                    volleyOAuthRequestScribe, headerFromCaller, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Posts first name and, when given, last name as a JSON body to the profile-update endpoint.
     * It then replaces the stored profile with the one in the reply and sends code 1. A false
     * status, an empty body or a transport error report code 3; a missing or unparsable profile in
     * a successful reply clears tokens and reports code 2.
     */
    public void executeUpdateProfile(String fname, String lname, String email, String tag) {
        try {
            final JSONObject post = new JSONObject();
            post.put("fname", fname);
            // A null lname is left out of the body entirely rather than sent as null.
            if (lname != null) {
                post.put("lname", lname);
            }
            WooplrLogger.d("body = " + post.toString());
            // The current profile is read from Global and written back before the request is sent,
            // so the helper holds the pre-update profile while the call is in flight.
            ProfileDetails profile = Global.getInstance().getProfile(mContext);
            Global.getInstance().setProfile(profile);
            WooplrProfileHelper profileHelper = new WooplrProfileHelper(
                    mContext);
            profileHelper.storeProfile(profile);
            VolleyOAuthRequestScribe volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(
                    mContext, Request.Method.POST, WooplrUrls.PROFILE_UPDATE.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("via email response =>" + response.toString());

                            JSONObject json = new JSONObject(response.toString());
                            final boolean status = json.getBoolean("status");
                            if (status) {
                                WooplrLogger.d(json.optString("reason"));
                                try {
                                    // Caches are cleared only after a successful status, so later
                                    // reads fetch fresh data that reflects the new name.
                                    RequestQueueSingleton
                                            .getInstance(mContext).getRequestQueue()
                                            .getCache().clear();
                                    RequestQueueSingleton
                                            .getInstance(mContext)
                                            .getRequestQueueSigned().getCache().clear();
                                    RequestQueueSingleton.getInstance(mContext).resetQueue(
                                            mContext);
                                    // optJSONObject returns null when response is absent or not an
                                    // object, which sends the else branch to code 2 instead of
                                    // throwing.
                                    json = json.optJSONObject("response");
                                    if (json != null) {
                                        json = json.getJSONObject("profileDetails");
                                        ProfileDetails profile = WooplrJSONParser.getInstance()
                                                .fromJSON(json.toString(), ProfileDetails.class);
                                        Global.getInstance().setProfile(profile);

                                        WooplrProfileHelper profileHelper = new WooplrProfileHelper(
                                                mContext);
                                        profileHelper.storeProfile(profile);
                                        // The handler receives the raw reply, not the parsed
                                        // profile, just as fetchUserProfile does.
                                        sendMessageToHandler(mHandler, response, 1);
                                    } else {
                                        clearTokensAndShowError();
                                        showToast(mContext.getResources().getString(
                                                R.string.something_went_wrong));
                                        sendMessageToHandler(mHandler, null, 2);
                                    }
                                } catch (Exception e) {
                                    clearTokensAndShowError();
                                    showToast(mContext.getResources().getString(
                                            R.string.something_went_wrong));
                                    sendMessageToHandler(mHandler, null, 2);
                                }
                            } else {
                                WooplrLogger.d(json.optString("reason"));
                                sendMessageToHandler(mHandler, json.optString("reason"), 3);
                            }
                        } else {
                            sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                    3);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                                3);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(mContext)) {
                            showToast(Global.NETWOR_ERROR);
                        }
                    } else {
                        showToast(mContext.getResources().getString(
                                R.string.something_went_wrong));
                    }
                    sendMessageToHandler(mHandler, mContext.getResources().getString(R.string.something_went_wrong),
                            3);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The JSON text is encoded with the platform default charset, while the
                    // content type declares UTF-8.
                    return post.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same retry policy as executeEmailLogin: up to four attempts with doubling timeouts.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1f));
            // The caller's tag goes on the request, so the caller decides how it can be found in
            // the queue later.
            RequestQueueSingleton.getInstance(mContext).addToRequestQueue(
                    volleyOAuthRequestScribe, tag, false);

        } catch (Exception e) {
            // Exceptions thrown while building the body or the request are only logged, and in
            // that case no message reaches the handler.
            WooplrLogger.d(e);
        }
    }
}

/*
 * Builds and queues the Volley requests behind mobile OTP login, Truecaller login, name and email
 * updates, the profile fetch and a feed catalog count, and reports outcomes to the caller as
 * Handler messages rather than return values. Each public call method assembles either form
 * parameters or a JSON body, wraps them in a VolleyOAuthRequestScribe or
 * SignPostVolleyOAuthRequest, and adds the request to RequestQueueSingleton under the caller's
 * tag. The listeners share one convention: what 1 for success, what 2 for a server, empty-body or
 * parse failure, and what 3, in all but the catalog count call, for a NetworkError raised while
 * the device has no connection. When there is a payload or the server's reason text, it goes in
 * obj. Some calls also change shared state: the signup method preference in Global, the stored
 * profile, and the token pair that saveAccessTokenToPreferences writes under the keys
 * OAuthHurlStack reads back.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.utils.OauthResponse;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains network api calls for login, signup and profile.
 */
public class ApiUtils {

    /**
     * Wraps data and a result code in a Message taken from the handler's pool and posts it, so the
     * receiving code runs on the handler's Looper thread. A null handler makes sendMessage throw;
     * the exception is only logged, so nothing is delivered and the caller is not told.
     */
    public static void sendMessageToHandlr(Handler mHandler, Object data, int arg) {
        try {
            Message msg = Message.obtain(mHandler);
            msg.what = arg;
            msg.obj = data;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Asks the server to send an OTP to mobileNumber. The handler gets what 1 with a null obj when
     * status is true, and what 2 with the server's reason when status is false. An empty body or
     * unparsable JSON gives what 2 with a null obj, and a NetworkError while offline gives what 3.
     * An exception while building or queueing the request is only logged and sends no message at
     * all.
     */
    public static void callGetOtpApi(final String mobileNumber, final Context context, String mRequestTag, final Handler mHandler) {
        try {
            // The signup method is recorded before the request is built, so it stays "mobile" even
            // if the OTP request later fails or is never queued.
            Global.getInstance().setSignupViaMethodPreference("mobile");
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobileNumber);
            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.GET_OTP_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // A null or empty body counts as failure with no reason text, instead of
                        // being handed to the JSON parser.
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callGetOtpApi response =>" + response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getBoolean throws if status is missing or cannot be read as a
                            // boolean; the catch below then reports what 2 with a null obj, losing
                            // any reason text.
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, null, 1);
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a NetworkError together with no connectivity maps to 3, so the UI can
                    // tell offline apart from other failures. Timeouts, server errors and a
                    // NetworkError while connected all map to 2.
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }) {
                // Volley form-encodes this map into the POST body, which is why the content type
                // below must stay form-urlencoded.
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // The first attempt has a 30 s timeout, with up to 3 retries. With a backoff
            // multiplier of 1.0, Volley doubles the timeout on each retry, giving attempts of 30,
            // 60, 120 and 240 s.
            getOtpRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Checks otp for mobileNumber. Success needs both status true and a non-empty response field;
     * that field's text is passed as obj with what 1. A true status with an empty response, or a
     * false status, yields what 2 with the reason as obj.
     */
    public static void callVerifyOtpApi(final String mobileNumber, final String otp, final Context context, String mRequestTag,
                                        final Handler mHandler) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobileNumber);
            params.put("otp", otp);

            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.VERIFY_OTP_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callVerifyOtpApi response =>" + response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                // optString returns "" for a missing key and the value's text
                                // otherwise, so a nested object under response reaches the handler
                                // as its JSON string.
                                String otpResponse = jsonObject.optString("response");
                                if(Utils.isNonNullAndNonEmpty(otpResponse)) {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("response"), 1);
                                } else {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                                }
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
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
            getOtpRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Parses the token response and stores oauth_token and oauth_token_secret under the keys that
     * OAuthHurlStack loads while its consumer has no token. Returns true only after both writes. A
     * JSONException from parsing, or any other exception, returns false; if the second write
     * throws, the first stays stored.
     */
    public static boolean saveAccessTokenToPreferences(String accessTokens, SharedPreferencesHelper mSharedPreferenceHelper) {
        try {
            try {
                HashMap<String, String> hashMap = OauthResponse.parseJsonResponse(accessTokens);
                mSharedPreferenceHelper.addPreference("oauth_token_key", hashMap.get("oauth_token"));
                mSharedPreferenceHelper.addPreference("oauth_token_secret", hashMap.get("oauth_token_secret"));
                return true;
            } catch (JSONException e) {
                WooplrLogger.e(e);
                return false;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    // Prefers the latest referring params unless they carry no utm_source
    private static JSONObject getBranchReferringParams() {
        JSONObject mBranchReferringParams;
        JSONObject latestReferringParams = Branch.getInstance().getLatestReferringParams();
        if (latestReferringParams != null) {
            // When the latest params lack utm_source, the first referring params replace them
            // whether or not those carry UTM keys. The result is null when Branch has neither, and
            // both callers check for that.
            if (!latestReferringParams.has("utm_source"))
                latestReferringParams = Branch.getInstance().getFirstReferringParams();
            mBranchReferringParams = latestReferringParams;
        } else {
            mBranchReferringParams = Branch.getInstance().getFirstReferringParams();
        }
        return mBranchReferringParams;
    }

    /**
     * Sends the first name, last name and email as a JSON body, adding any UTM fields from Branch.
     * On status true with a response object holding profileDetails, the parsed profile becomes the
     * global profile and is persisted, and then what 1 is sent with a null obj. A missing response
     * object or profileDetails gives what 2 with a null obj; status false gives what 2 with the
     * reason.
     */
    public static void callApiToUpdateName(String fName, String lName, String emailId, final Context context, final Handler mHandler, String mRequestTag) {
        try {
            final JSONObject jsonObject = new JSONObject();
            // Null inputs become empty strings so all three keys are always present;
            // JSONObject.put with a null value would remove the key instead.
            jsonObject.put("fname", fName == null ? "" : fName);
            jsonObject.put("lname", lName == null ? "" : lName);
            jsonObject.put("email", emailId == null ? "" : emailId);
            // The Branch lookup and copying run in their own try, so a failure there only drops
            // the UTM fields and the update still goes out. Each utm_* key that is present is
            // copied under its camelCase name; for example, utm_source becomes utmSource.
            try {
                JSONObject mBranchReferringParams = getBranchReferringParams();
                if (mBranchReferringParams != null) {
                    if (mBranchReferringParams.has("utm_source")) {
                        jsonObject.put("utmSource", mBranchReferringParams.getString("utm_source"));
                    }
                    if (mBranchReferringParams.has("utm_medium")) {
                        jsonObject.put("utmMedium", mBranchReferringParams.getString("utm_medium"));
                    }
                    if (mBranchReferringParams.has("utm_campaign")) {
                        jsonObject.put("utmCampaign", mBranchReferringParams.getString("utm_campaign"));
                    }
                    if (mBranchReferringParams.has("utm_content")) {
                        jsonObject.put("utmContent", mBranchReferringParams.getString("utm_content"));
                    }
                    if (mBranchReferringParams.has("utm_term")) {
                        jsonObject.put("utmTerm", mBranchReferringParams.getString("utm_term"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.UPDATE_NAME_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callApiToUpdateName response =>" + response.toString());
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            if (jsonResponse.getBoolean("status")) {
                                WooplrLogger.d(jsonResponse.optString("reason"));
                                try {
                                    // optJSONObject returns null when response is absent or not an
                                    // object, and that is reported as 2 instead of throwing.
                                    JSONObject responseObject = jsonResponse.optJSONObject("response");
                                    if (responseObject != null) {
                                        // getJSONObject throws when profileDetails is absent, and
                                        // the inner catch turns that into what 2. Because
                                        // setProfile runs before storeProfile, a failure while
                                        // storing still reports 2 even though Global already holds
                                        // the new profile.
                                        JSONObject pDJsonObj = responseObject.getJSONObject("profileDetails");
                                        ProfileDetails profileDetailsObj = WooplrJSONParser.getInstance().fromJSON(pDJsonObj.toString(), ProfileDetails.class);
                                        Global.getInstance().setProfile(profileDetailsObj);
                                        new WooplrProfileHelper(context).storeProfile(profileDetailsObj);
                                        Utils.sendMessageToHandlr(mHandler, null, 1);
                                    } else {
                                        Utils.sendMessageToHandlr(mHandler, null, 2);
                                    }
                                } catch (Exception e) {
                                    Utils.sendMessageToHandlr(mHandler, null, 2);
                                }
                            } else {
                                WooplrLogger.d(jsonResponse.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, jsonResponse.optString("reason"), 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }) {
                // Overriding getBody means getParams is never used for this request. The body is
                // the JSON built above, and the content type below tells the server to read it as
                // JSON.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A single 45 s attempt with no retries, unlike the 30 s, three-retry policy of the
            // form-based calls.
            getOtpRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Posts mobile, otp and the chosen account id. Reporting matches callVerifyOtpApi: the
     * non-empty response text goes as obj on what 1, and the reason goes on what 2. Unlike
     * callGetOtpApi, it leaves the signup method preference untouched.
     */
    public static void callDefaultAccountApi(String mobileNo, String otp, String defaultResultId, final Context context, String mRequestTag, final Handler mHandler) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobileNo);
            params.put("otp", otp);
            params.put("id", defaultResultId);

            final VolleyOAuthRequestScribe defaultAccountRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.DEFAULT_ACCOUNT_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callDefaultAccountApi response =>" + response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                String otpResponse = jsonObject.optString("response");
                                if(Utils.isNonNullAndNonEmpty(otpResponse)) {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("response"), 1);
                                } else {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                                }
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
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
            defaultAccountRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(defaultAccountRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Logs in or signs up with a Truecaller payload, its signature and the algorithm name, sent as
     * JSON along with any Branch UTM fields. Reporting matches callVerifyOtpApi: what 1 carries
     * the non-empty response text, and every other outcome yields 2 or 3.
     */
    public static void callApiToLoginSignupViaTrueCaller(String payload, String signature, String signatureAlgorithm, String resellerId, final Context context, final Handler mHandler, String mRequestTag) {
        try {
            // Set before the request is built, so the preference reads "truecaller" even if this
            // login fails.
            Global.getInstance().setSignupViaMethodPreference("truecaller");
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("payload", payload == null ? "" : payload);
            jsonObject.put("signature", signature == null ? "" : signature);
            jsonObject.put("signatureAlgo", signatureAlgorithm == null ? "" : signatureAlgorithm);
            // resellerId is sent only when non-empty, so the server sees no key at all rather than
            // an empty string.
            if (Utils.isNonNullAndNonEmpty(resellerId)) {
                jsonObject.put("resellerId", resellerId);
            }
            // The same Branch UTM copying as in callApiToUpdateName, in its own try so that a
            // Branch failure does not block the login.
            try {
                JSONObject mBranchReferringParams = getBranchReferringParams();
                if (mBranchReferringParams != null) {
                    if (mBranchReferringParams.has("utm_source")) {
                        jsonObject.put("utmSource", mBranchReferringParams.getString("utm_source"));
                    }
                    if (mBranchReferringParams.has("utm_medium")) {
                        jsonObject.put("utmMedium", mBranchReferringParams.getString("utm_medium"));
                    }
                    if (mBranchReferringParams.has("utm_campaign")) {
                        jsonObject.put("utmCampaign", mBranchReferringParams.getString("utm_campaign"));
                    }
                    if (mBranchReferringParams.has("utm_content")) {
                        jsonObject.put("utmContent", mBranchReferringParams.getString("utm_content"));
                    }
                    if (mBranchReferringParams.has("utm_term")) {
                        jsonObject.put("utmTerm", mBranchReferringParams.getString("utm_term"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.TRUE_CALLER_LOGIN_SIGNUP_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callApiToLoginSignupViaTrueCaller response =>" + response.toString());
                            // Inside this listener, this local jsonObject is the parsed response
                            // and hides the request body of the same name; getBody below still
                            // refers to the outer one.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                String otpResponse = jsonObject.optString("response");
                                if(Utils.isNonNullAndNonEmpty(otpResponse)) {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("response"), 1);
                                } else {
                                    Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                                }
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(mHandler, jsonObject.optString("reason"), 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonObject.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            getOtpRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * Posts the name and email as form fields to the settings update endpoint. Success is judged
     * only by a top-level profileDetails object that parses to a non-null ProfileDetails; there is
     * no status check. The parsed profile is neither stored nor passed on, so what 1 always
     * carries a null obj.
     */
    public static void callApiToUpdateNameEmailForTrueCaller(String firstName, String lastName, String email, final Context context, final Handler mHandler, String mRequestTag) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("userEmail", email);
            params.put("userFName", firstName);
            // A null or empty lastName is replaced by "" so userLName is always sent; email and
            // firstName get no such substitution.
            if (Utils.isNonNullAndNonEmpty(lastName)) {
                params.put("userLName", lastName);
            } else {
                params.put("userLName", "");
            }
            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.POST,
                    WooplrUrls.SETTINGS_UPDATE_URL.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callApiToUpdateNameEmailForTrueCaller response =>" + response.toString());
                            JSONObject rootObj = new JSONObject(response.toString());
                            // getJSONObject throws when profileDetails is missing, which ends in
                            // the catch below and reports what 2.
                            JSONObject pDJsonObj = rootObj.getJSONObject("profileDetails");
                            ProfileDetails profileDetailsObj = WooplrJSONParser.getInstance().fromJSON(pDJsonObj.toString(), ProfileDetails.class);
                            if (profileDetailsObj != null) {
                                Utils.sendMessageToHandlr(mHandler, null, 1);
                            } else {
                                Utils.sendMessageToHandlr(mHandler, null, 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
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

            // No retry policy is set here, so this request keeps whatever policy it carries by
            // default.
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Fetches the current user's profile with a GET and no parameters. The top-level
     * profileDetails object is parsed into ProfileDetails and then serialized back with toJSON.
     * The handler therefore receives the re-serialized profile, not the raw response text, as obj
     * on what 1.
     */
    public static void callProfileApiCall(final Context context, final Handler mHandler, String mRequestTag) {
        try {
            final VolleyOAuthRequestScribe getOtpRequest = new VolleyOAuthRequestScribe(context, Request.Method.GET,
                    WooplrUrls.ME_URL.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callApiToUpdateNameEmailForTrueCaller response =>" + response.toString());
                            JSONObject rootObj = new JSONObject(response.toString());
                            JSONObject pDJsonObj = rootObj.getJSONObject("profileDetails");
                            ProfileDetails profileDetailsObj = WooplrJSONParser.getInstance().fromJSON(pDJsonObj.toString(), ProfileDetails.class);
                            if (profileDetailsObj != null) {
                                Utils.sendMessageToHandlr(mHandler, WooplrJSONParser.getInstance().toJSON(profileDetailsObj), 1);
                            } else {
                                Utils.sendMessageToHandlr(mHandler, null, 2);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        if(!Utils.isNetworkConnected(context)) {
                            Utils.sendMessageToHandlr(mHandler, null, 3);
                        } else {
                            Utils.sendMessageToHandlr(mHandler, null, 2);
                        }
                    } else {
                        Utils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            });
            // One 45 s attempt, no retries.
            getOtpRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getOtpRequest, mRequestTag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Requests the feed catalog count between two epoch-millisecond bounds and passes the raw
     * response text as obj on what 1. Every Volley error reports 2, including offline failures
     * that the other calls report as 3. Messages here go through this class's own
     * sendMessageToHandlr.
     */
    public static void callFeedCatalogCountApi(final Context context, final Handler mHandler, String mRequestTag, long fromDateLong, long toDateLong) {
        try {
            final SignPostVolleyOAuthRequest<Object> getCatalogCountRequest = new SignPostVolleyOAuthRequest<Object>(context, Request.Method.GET,
                    WooplrUrls.FEED_CATALOG_COUNT_API.getUrl(), new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (response == null || Utils.isEmpty(response.toString())) {
                            ApiUtils.sendMessageToHandlr(mHandler, null, 2);
                        } else {
                            WooplrLogger.d("callFeedCatalogCountApi onResponse = " + response.toString());
                            ApiUtils.sendMessageToHandlr(mHandler, response.toString(), 1);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        ApiUtils.sendMessageToHandlr(mHandler, null, 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error is not inspected; whatever the cause, the handler sees what 2 with
                    // a null obj.
                    try {
                        ApiUtils.sendMessageToHandlr(mHandler, null, 2);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });
            // A fromDateLong of zero or less falls back to the current time, so fromDate is always
            // sent.
            if (fromDateLong > 0) {
                getCatalogCountRequest.addParameter("fromDate", "" + fromDateLong);
            } else {
                long currentTime = System.currentTimeMillis();
                getCatalogCountRequest.addParameter("fromDate", "" + currentTime);
            }
            // toDate is sent only when it is positive and no more than 432000000 ms earlier than
            // fromDateLong. For example, fromDateLong 1000000000 with toDateLong 600000000 gives
            // 1032000000, so toDate is sent; toDateLong 500000000 gives 932000000, so it is
            // dropped. The check uses the raw fromDateLong, so when that was zero or less and the
            // current time went out instead, any positive toDate passes.
            if (toDateLong > 0) {
                long newTime = 432000000L + toDateLong;
                if (newTime >= fromDateLong) {
                    getCatalogCountRequest.addParameter("toDate", "" + toDateLong);
                }
            }
            // Response caching is turned off so each call asks the server again rather than
            // getting a cached count.
            getCatalogCountRequest.setShouldCache(false);
            getCatalogCountRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(context).addToRequestQueue(getCatalogCountRequest, mRequestTag, true);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

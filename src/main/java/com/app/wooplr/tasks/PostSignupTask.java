/*
 * Runs after login or signup: it fetches the current user's profile and passes it to the app
 * session, analytics and attribution services. doInBackground only builds and enqueues a GET to
 * the profile endpoint; the real work happens in the Volley response listener. That listener
 * clears and resets the request queues, parses profileDetails, sets it on Global, identifies the
 * user with TargetAct, analytics and Branch, syncs the language preference and finally stores the
 * profile. isSignUp chooses the event name and whether a saved referrer id is reported. Failures
 * are only logged.
 */
package com.app.wooplr.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.utils.WooplrProfileHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.nordalia.targetact.client.TargetActClient;

import io.branch.referral.Branch;

import org.json.JSONObject;

/**
 * This is a raw AsyncTask, so its parameters and result are untyped, and doInBackground always
 * returns null.
 */
public class PostSignupTask extends AsyncTask {
    private Activity activity;
    private boolean isSignUp;

    public PostSignupTask(Activity activity, boolean isSignUp) {
        this.activity = activity;
        this.isSignUp = isSignUp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            WooplrLogger.e("PostSignupTask -- doInBackground -- start");
            VolleyOAuthRequestScribe
                    volleyOAuthRequestScribe = new VolleyOAuthRequestScribe(activity,
                    Request.Method.GET, WooplrUrls.ME_URL.getUrl(), new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    WooplrLogger.e("PostSignupTask -- onResponse -- start");
                    try{
                        // Cached responses from before this login are dropped from both queues
                        // before the new profile is applied.
                        RequestQueueSingleton.getInstance(activity).getRequestQueue().getCache().clear();
                        RequestQueueSingleton.getInstance(activity).getRequestQueueSigned().getCache().clear();
                        RequestQueueSingleton.getInstance(activity).resetQueue(activity);

                        // The body is cast to String. A non-string body or a missing
                        // profileDetails key throws into the outer catch, which skips every step
                        // below, including storing the profile.
                        JSONObject jsonObject = new JSONObject((String) response).getJSONObject("profileDetails");
                        ProfileDetails profileDetails = WooplrJSONParser.getInstance().fromJSON(jsonObject.toString(),
                                ProfileDetails.class);
                        Global.getInstance().setProfile(profileDetails);

                        // Each follow-up stage has its own try. A failing analytics or attribution
                        // call is logged, and the remaining stages and storeProfile still run.
                        try {
                            if (!TargetActClient.getInstance().isInitialized()) {
                                TargetActClient.getInstance().initialize(activity);
                            }
                            TargetActClient.getInstance().identify(profileDetails.getId());
                            AnalyticsHelper.logUserAttributes(profileDetails, activity);
                            if (isSignUp) {
                                String referralID = Global.getInstance().getStringFromPermanentPreference("referrer_id_for_signup", null);
                                if (Utils.isNonNullAndNonEmpty(referralID)) {
                                    AnalyticsHelper.logUserAttribute("referrer_id", referralID);
                                    // Overwriting the saved id with an empty string reports the
                                    // referrer only once, because isNonNullAndNonEmpty rejects it
                                    // on later signups.
                                    Global.getInstance().setToPermanentPreference("referrer_id_for_signup", "");
                                }
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }

                        // Log: Branch.io
                        try{
                            Branch.getInstance().setIdentity(profileDetails.getId());
                            String signup_via_method = Global.getInstance().getSignupViaMethodPreference();
                            // Falls back to "mobile" when no signup method was saved, for example
                            // null or "".
                            if(!Utils.isNonNullAndNonEmpty(signup_via_method)){
                                signup_via_method = "mobile";
                            }
                            // Both flows make the same call and differ only in the event name,
                            // "sign_up" versus "login".
                            if(isSignUp) {
                                AnalyticsHelper.logLoginSignUpLogoutEventToFirebase("sign_up", signup_via_method, activity, profileDetails);
                            } else{
                                AnalyticsHelper.logLoginSignUpLogoutEventToFirebase("login", signup_via_method, activity, profileDetails);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //Sync the language preferences with server
                        try{
                            // Pushes the preferred language only if it is not yet marked as
                            // updated on the server and the user is not a guest.
                            if(!Utils.isPreferredLanguageUpdatedOnServer(activity) && !Global.getInstance().isGuestUser()) Utils.updateLanguageOnServer(activity, Utils.getPreferredLanguageCode(activity, true), null, "Update_Preferred_Language");
                        }catch (Exception e){
                            WooplrLogger.d(e);
                        }

                        WooplrProfileHelper wooplrProfileHelper = new WooplrProfileHelper(activity);
                        wooplrProfileHelper.storeProfile(profileDetails);
                    }catch (Exception ex){
                        WooplrLogger.e(ex);
                    }

                    WooplrLogger.e("PostSignupTask -- onResponse -- end");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures only log here, so no profile is set or stored and no analytics
                    // identity is sent.
                    WooplrLogger.e("PostSignupTask -- onErrorResponse -- end");
                }
            });

            // Zero retries means a single attempt with a 45 second timeout.
            volleyOAuthRequestScribe.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 1.0f));
            RequestQueueSingleton.getInstance(activity).addToRequestQueue(volleyOAuthRequestScribe, "save_profile_api", false);
        }catch (Exception e){
            WooplrLogger.d(e);
        }
        WooplrLogger.e("PostSignupTask -- doInBackground -- end");
        return null;
    }
}

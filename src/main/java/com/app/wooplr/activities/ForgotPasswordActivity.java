/*
 * Lets a user request a password-reset email. The address is checked locally, then posted as a
 * form field to the forgot-password URL through a Volley request on the shared queue. While the
 * request runs, setLoading hides the form, shows a progress bar and blocks the back arrow. Both
 * the success and error listeners call setLoading(false) before reporting. A response with status
 * true shows the server's reason and closes the screen; every other outcome ends in a toast and
 * leaves the form usable.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends WooplrBaseActivity implements View.OnClickListener {

    private WooplrTextInputEditText emailInput;
    private WooplrCommonButton sendResetButton;
    private WooplrTextInputLayout emailLayout;
    private LinearLayout fieldContainer;
    private WooplrProgressBar progressBar;
    /**
     * Tracks whether the progress bar is up. Only the back-arrow branch reads it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        emailInput = (WooplrTextInputEditText) findViewById(R.id.etEmail);
        emailLayout = (WooplrTextInputLayout) findViewById(R.id.tilEmail);
        sendResetButton = (WooplrCommonButton) findViewById(R.id.tvSendResetLink);
        progressBar = (WooplrProgressBar) findViewById(R.id.pbForgotPassword);
        fieldContainer = (LinearLayout) findViewById(R.id.llFieldContainer);

        sendResetButton.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);

        emailInput.addTextChangedListener(new ErrorTextWatcher(emailLayout, null));

        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("forgot_password")
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                if (!isLoading)
                    onBackPressed();
                break;
            case R.id.tvSendResetLink:
                if (validateInput()) {
                    // A request is made only when validation passes. The address is trimmed before
                    // sending.
                    requestPasswordReset(emailInput.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Any exception while reading or checking the field counts as invalid.
     */
    private boolean validateInput() {
        try {
            String email = emailInput.getText().toString();
            if (email == null || Utils.isEmpty(email) || !Utils.validateEmail(email)) {
                setEditTextError(emailLayout, getString(R.string.login_validation_email), null);
                return false;
            }
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
    }

    private void requestPasswordReset(String email) {
        try {
            // Declared final so the anonymous request subclass below can return it from getParams.
            final Map<String, String> body = new HashMap<String, String>();
            body.put("email", email);

            setLoading(true);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {
                    try {
                        setLoading(false);
                        // Expects a JSON object with a boolean status and an optional reason. A
                        // missing or non-boolean status throws, and the catch below shows the
                        // generic error toast.
                        if (str != null && !Utils.isEmpty(str.toString())) {
                            JSONObject result = new JSONObject(str.toString());
                            boolean status = result.getBoolean("status");
                            WooplrLogger.d(str.toString());
                            if (status) {
                                showShortToast(result.optString("reason"));
                                // Success closes the screen through onBackPressed, which also
                                // finishes and plays the slide-out animation.
                                onBackPressed();
                            } else {
                                WooplrLogger.d(result.optString("reason"));
                                // optString returns an empty string for a missing key, so an
                                // absent reason falls back to the generic message.
                                if (result.optString("reason") != null && !Utils.isEmpty(result.optString("reason"))) {
                                    showShortToast(result.optString("reason"));
                                } else {
                                    showShortToast(getResources().getString(R.string.something_went_wrong));
                                }
                            }

                        } else {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }

                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        showShortToast(getResources().getString(R.string.something_went_wrong));
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    try {
                        setLoading(false);
                        // A NetworkError shows a toast only when the device reports no connection;
                        // with a connection it just restores the form. Any other VolleyError gets
                        // the generic message.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(ForgotPasswordActivity.this)) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        } else {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            };


            // With Volley's default body encoding, the getParams map combined with this content
            // type is sent as a URL-encoded POST body, e.g. email=a%40b.com.
            VolleyOAuthRequestScribe request = new VolleyOAuthRequestScribe(this, Request.Method.POST, WooplrUrls.FORGOT_PASSWORD.getUrl(), responseListener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Sets a 30 s initial timeout, up to 3 retries and a backoff multiplier of 1. Volley
            // adds the current timeout times the multiplier on each retry, so the attempts wait
            // 30, 60, 120 and 240 s before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 1));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(request, "forgot_password", false);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Keeps isLoading, the progress bar and the form in step. INVISIBLE keeps the form's space
     * reserved while it is hidden.
     */
    private void setLoading(boolean showLoading) {
        try {
            isLoading = showLoading;
            if (showLoading) {
                progressBar.setVisibility(View.VISIBLE);
                fieldContainer.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                fieldContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }
}

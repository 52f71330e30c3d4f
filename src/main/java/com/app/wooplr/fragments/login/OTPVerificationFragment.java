/*
 * Verifies a 4-digit code sent to the mobile number held by LoginFlowActivity. Next is enabled
 * only while the pin has exactly four characters, and Resend stays disabled until a 20-second
 * countdown ends. A code delivered through otpReceived is filled in and submitted automatically.
 * verifyOtpApiSuccess handles the verify response: a token response is saved and then either moves
 * a new user on or loads the profile through profileHandler, while a response without a token is
 * parsed as an account list and handed to MultipleAccountsListActivity.
 */
package com.app.wooplr.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.activities.MultipleAccountsListActivity;
import com.app.wooplr.base.WooplrBaseFragment;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.UserInfoSmall;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.receivers.otp.OTPListener;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.StringUtils;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.app.wooplrwidgets.otpview.PinView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OTPVerificationFragment extends WooplrBaseFragment implements View.OnClickListener, OTPListener {

    /**
     * Converted to milliseconds in startOtpTimer: 20 × 1000 = 20000 ms.
     */
    public static final int TIMER_TO_WAIT_FOR_OTP = 20; // In Seconds
    public static final String TAG_PROFILE_API = "tag_profile_api";
    /**
     * Used both by the text watcher that enables Next and by the length check in onClick.
     */
    public static final int OTP_CODE_LENGTH = 4;
    private WooplrTextView subTitleText, timerText, resendText;
    private PinView pinView;
    /**
     * Non-null while a countdown runs; onFinish clears it, and onDestroyView cancels it only if it
     * is still set.
     */
    private CountDownTimer countDownTimer;
    private LoginFlowActivity loginActivity;
    private WooplrCommonButton nextButton;

    public static OTPVerificationFragment newInstance(LoginFlowActivity loginFlowActivity) {
        OTPVerificationFragment otpVerificationFragment = new OTPVerificationFragment();
        otpVerificationFragment.loginActivity = loginFlowActivity;
        return otpVerificationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_otp_verification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (loginActivity == null) {
                loginActivity = (LoginFlowActivity) getWooplrActivity();
            }
            subTitleText = view.findViewById(R.id.tvSubTitle);
            // Appends to the text the freshly inflated layout provides, so the number appears once
            // per view creation.
            subTitleText.setText(subTitleText.getText() + " +91 " + loginActivity.getMobileNumber());
            timerText = view.findViewById(R.id.tvTimer);
            nextButton = view.findViewById(R.id.tvNext);
            // Both controls start disabled: Next until four characters are entered, Resend until
            // the countdown finishes.
            nextButton.setEnabled(false);
            resendText = view.findViewById(R.id.tvResendCode);
            resendText.setEnabled(false);
            resendText.setAlpha(0.30f);
            pinView = view.findViewById(R.id.pinView);
            pinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // For example, "123" keeps Next disabled and "1234" enables it; any length
                    // other than four, longer ones included, disables it again.
                    if (charSequence != null && charSequence.length() == OTP_CODE_LENGTH) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            resendText.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            pinView.requestFocus();
            Utils.showKeyboard(getWooplrActivity());
            // Each view creation starts a new countdown.
            startOtpTimer();

            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName(loginActivity.getScreenNameForAnalytics())
                    .withSubView("otp_verification")
                    .withOrigin(loginActivity.getOrigin())
                    .sendScreenViewedEvent(loginActivity);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void resetValues() {
        try {
            // Clearing the pin fires the text watcher with length 0, which disables Next.
            pinView.setText("");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void startOtpTimer() {
        // Ticks every 1000 ms for 20000 ms. toSeconds truncates, so 19,998 ms shows as 19, and the
        // text becomes "(00:" + the helper's formatted seconds + ")". The fixed "00" minutes only
        // fit waits under 60 seconds.
        countDownTimer = new CountDownTimer(TIMER_TO_WAIT_FOR_OTP * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    if (timerText != null) {
                        timerText.setText("(00:" + StringUtils.getFormattedIntegerWithLength2(seconds) + ")");
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }

            @Override
            public void onFinish() {
                try {
                    // Clearing the field means onDestroyView has nothing to cancel once the
                    // countdown has ended.
                    countDownTimer = null;
                    timerText.setVisibility(View.INVISIBLE);
                    resendText.setEnabled(true);
                    resendText.setAlpha(1f);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        };
        countDownTimer.start();
        // Every start, including a restart after a resend, hides Resend behind a new 20-second
        // wait.
        timerText.setVisibility(View.VISIBLE);
        resendText.setEnabled(false);
        resendText.setAlpha(0.30f);
    }

    @Override
    public void otpReceived(String otp) {
        WooplrLogger.e("otp received");
        // Only acts once the view exists. Setting the text fires the watcher, and performClick
        // then runs the tvNext path, whose length check means a code of any other length is filled
        // in but not submitted.
        if (pinView != null) {
            pinView.setText(otp);
            nextButton.performClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (countDownTimer != null) {
                // Cancelling stops further ticks and the onFinish callback after the view is
                // destroyed.
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View clickedView) {
        try {
            switch (clickedView.getId()) {
                case R.id.tvResendCode:
                    // Resends to the number stored on the activity; sendOtpApiSuccess restarts the
                    // countdown.
                    loginActivity.callApiToSendOtp(loginActivity.getMobileNumber(), 3);
                    break;
                case R.id.tvNext:
                    try {
                        // The length is checked again because this path is also reached through
                        // performClick in otpReceived.
                        if (pinView.getText().toString().length() == OTP_CODE_LENGTH) {
                            Utils.hideKeyboard(getWooplrActivity(), pinView);
                            loginActivity.callApiToVerifyOtp(loginActivity.getMobileNumber(), pinView.getText().toString(), 3);
                            AnalyticsHelper.logLoginSignUpFlowEvents(loginActivity.getEventNameForFlow(),
                                    "entered_otp", loginActivity.getMobileNumber(), loginActivity);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    public void sendOtpApiSuccess() {
        try {
            // Shows a confirmation with the number and restarts the countdown, which disables
            // Resend again.
            showShortToast(loginActivity.getString(R.string.lbl_otp_sent_successfully) + " +91 " + loginActivity.getMobileNumber());
            startOtpTimer();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void verifyOtpApiSuccess(String responseString) {
        try {
            // Chooses the branch by a plain substring test on the raw response, not by parsing it.
            // If saving the token fails, nothing further happens.
            if (responseString.contains("oauth_token")) {
                if (ApiUtils.saveAccessTokenToPreferences(responseString, loginActivity.mSharedPreferencesHelper)) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optString turns a JSON boolean true into "true", so both a boolean and the
                    // string "true" (in any case) count as a new user.
                    if (jsonObject.has("newUser") && jsonObject.optString("newUser").equalsIgnoreCase("true")) {
                        loginActivity.goToNextStep();
                    } else {
                        // The progress indicator shown here is dismissed by profileHandler once
                        // the profile response arrives and the fragment is still added.
                        showProgress();
                        ApiUtils.callProfileApiCall(loginActivity, profileHandler, TAG_PROFILE_API);
                    }
                }
            } else {
                List<UserInfoSmall> usersList = WooplrJSONParser.getInstance().fromJSONToList(responseString, UserInfoSmall.class);
                // A null or empty account list leaves the user on this screen with no further
                // action.
                if (Utils.isListNonNullAndNonEmpty(usersList)) {
                    Intent intentMultipleAccountsListActivity = new Intent(loginActivity, MultipleAccountsListActivity.class);
                    intentMultipleAccountsListActivity.putExtra("origin", "otp_verification");
                    // Deeplink and push-open extras are added only when non-empty. The mobile
                    // number, the entered code and the raw response are always passed along.
                    if (Utils.isNonNullAndNonEmpty(loginActivity.getDeeplink())) {
                        intentMultipleAccountsListActivity.putExtra("deeplink", loginActivity.getDeeplink());
                    }
                    if (Utils.isNonNullAndNonEmpty(loginActivity.getNordaliaPushOpenReqModel())) {
                        intentMultipleAccountsListActivity.putExtra("nordalia_push_open_req_model", loginActivity.getNordaliaPushOpenReqModel());
                    }
                    intentMultipleAccountsListActivity.putExtra("mobile_number", loginActivity.getMobileNumber());
                    intentMultipleAccountsListActivity.putExtra("otp", pinView.getText().toString());
                    intentMultipleAccountsListActivity.putExtra("accounts_list", responseString);
                    intentMultipleAccountsListActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentMultipleAccountsListActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentMultipleAccountsListActivity);
                    // The login activity is closed after the account-list screen starts.
                    loginActivity.finish();
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    //handler to get profile details
    private Handler profileHandler = new Handler() {
        // Ignores the result, and leaves the progress indicator as is, when the fragment is no
        // longer added. The success screen opens, and the activity finishes, only when msg.what is
        // 1 and msg.obj parses into a ProfileDetails with both a non-empty first name and email.
        // Every other case goes to goToNextStep: a different what value, an empty payload, a null
        // parse or a missing field.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (!isAdded()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        ProfileDetails profile = WooplrJSONParser.getInstance().fromJSON(
                                msg.obj.toString(), ProfileDetails.class);
                        if (profile != null) {
                            if (Utils.isNonNullAndNonEmpty(profile.getFname()) && Utils.isNonNullAndNonEmpty(profile.getEmail())) {
                                Utils.openLoginSignupSuccessScreen(loginActivity, "otp_verification",
                                        loginActivity.getDeeplink(), loginActivity.getNordaliaPushOpenReqModel(), null, false, loginActivity.isTrueCallerFlow());
                                loginActivity.finish();
                            } else {
                                loginActivity.goToNextStep();
                            }
                        } else {
                            loginActivity.goToNextStep();
                        }
                    } else {
                        loginActivity.goToNextStep();
                    }
                } else {
                    loginActivity.goToNextStep();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };
}

/*
 * Runs the phone sign-up/login flow as numbered steps, each a fragment in one container:
 * VERIFY_YOUR_PHONE (1), MOBILE_NUMBER (2), OTP_VERIFICAITON (3) and USER_FULL_NAME (4). onCreate
 * reads the starting step and the flow data from the intent, and showStep swaps the fragments.
 * goToNextStep moves currentStep forward, and onBackPressed moves it back down to firstStep. The
 * OTP send and verify calls start here, and their Handlers pass results to the fragment of the
 * requesting step, dropping replies once the user has left that step. currentStep and mobileNumber
 * are saved across recreation.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.fragments.login.MobileNumberFragment;
import com.app.wooplr.fragments.login.OTPVerificationFragment;
import com.app.wooplr.fragments.login.UserFullNameFragment;
import com.app.wooplr.fragments.login.VerifyYourPhoneFragment;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class LoginFlowActivity extends WooplrBaseActivity {

    /**
     * The step numbers are consecutive, so goToNextStep and onBackPressed move between steps by
     * adding or subtracting 1.
     */
    public static final int VERIFY_YOUR_PHONE = 1;
    public static final int MOBILE_NUMBER = 2;
    public static final int OTP_VERIFICAITON = 3;
    public static final int USER_FULL_NAME = 4;

    public static final String KEY_MOBILE_NUMBER = "key_mobile_number";
    public static final String KEY_FIRST_NAME = "key_first_name";
    public static final String KEY_EMAIL = "key_email";
    public static final String KEY_FRAGMENT_TYPE = "key_fragment_type";
    public static final String IS_TRUE_CALLER_FLOW = "IS_TRUE_CALLER_FLOW";
    private static final String KEY_CURRENT_STEP = "key_current_step";

    /**
     * Request code whose permission results are consumed in onRequestPermissionsResult instead of
     * being passed to super.
     */
    public static final int PHONE_AND_SMS_PERMISSION_REQUEST = 13;

    private String mobileNumber;
    private String firstName;
    private String email;
    private String origin;
    private String screenNameForAnalytics;
    private String eventNameForFlow;
    private String deeplink;
    private String nordaliaPushOpenReqModel;

    private ImageView backButton;
    private VerifyYourPhoneFragment verifyPhoneFragment;
    private MobileNumberFragment mobileNumberFragment;
    private OTPVerificationFragment otpFragment;
    private UserFullNameFragment fullNameFragment;

    /**
     * The step the activity was launched on; onBackPressed only decrements while currentStep is
     * above it, and closes the activity once they are equal.
     */
    private int firstStep;
    private int currentStep = 1;
    /**
     * While true, taps on the back arrow are ignored; the system back key is not affected.
     */
    private boolean isBackDisabled = false;
    /**
     * The step that issued the latest send-OTP request; sendOtpHandler handles a reply only while
     * currentStep still equals it.
     */
    private int pendingOtpStep;
    /**
     * The step that issued the latest verify request; verifyOtpHandler handles a reply only while
     * currentStep still equals it.
     */
    private int pendingVerifyStep;
    private boolean trueCallerFlow = false;

    private WooplrTextView languageValueView;
    private WooplrTextView languageLabelView;
    private LinearLayout languageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        try {

            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    origin = getIntent().getStringExtra("origin");

                    // Only origin "login", in any letter case, selects the login analytics names;
                    // any other origin selects the sign-up ones. Without an origin extra both
                    // names stay null.
                    if (Utils.isNonNullAndNonEmpty(origin) && origin.equalsIgnoreCase("login")) {
                        screenNameForAnalytics = "login_via_mobile";
                        eventNameForFlow = "login_flow";
                    } else {
                        screenNameForAnalytics = "signup_via_mobile";
                        eventNameForFlow = "signup_flow";
                    }
                }
                if (getIntent().hasExtra("deeplink")) {
                    deeplink = getIntent().getStringExtra("deeplink");
                }
                if (getIntent().hasExtra("nordalia_push_open_req_model")) {
                    nordaliaPushOpenReqModel = getIntent().getStringExtra("nordalia_push_open_req_model");
                }
                if (getIntent().hasExtra(KEY_FRAGMENT_TYPE)) {
                    // A value that cannot be read as an int comes back as 0 and is raised to 1
                    // below.
                    currentStep = getIntent().getIntExtra(KEY_FRAGMENT_TYPE, 0);
                }
                if (getIntent().hasExtra(KEY_MOBILE_NUMBER)) {
                    mobileNumber = getIntent().getStringExtra(KEY_MOBILE_NUMBER);
                }
                if (getIntent().hasExtra(KEY_FIRST_NAME)) {
                    firstName = getIntent().getStringExtra(KEY_FIRST_NAME);
                }
                if (getIntent().hasExtra(KEY_EMAIL)) {
                    email = getIntent().getStringExtra(KEY_EMAIL);
                }
                if (getIntent().hasExtra(IS_TRUE_CALLER_FLOW)) {
                    trueCallerFlow = getIntent().getBooleanExtra(IS_TRUE_CALLER_FLOW, false);
                }
                // A step of 0 or less becomes VERIFY_YOUR_PHONE; without extras, currentStep keeps
                // its default of 1.
                if (currentStep <= 0) {
                    currentStep = 1;
                }
            }

            // Taken before the saved state is applied, so firstStep stays the launch step after
            // recreation while currentStep resumes where the user was. For example, launching at 2
            // and recreating at 3 gives firstStep 2 and currentStep 3.
            firstStep = currentStep;
            if (savedInstanceState != null) {
                currentStep = savedInstanceState.getInt(KEY_CURRENT_STEP, currentStep);
                mobileNumber = savedInstanceState.getString(KEY_MOBILE_NUMBER, mobileNumber);
                // Added fragments are restored by the fragment manager itself. Finding them again
                // by tag lets showStep reuse them instead of creating and adding second copies.
                verifyPhoneFragment = (VerifyYourPhoneFragment) getSupportFragmentManager().findFragmentByTag("verifyYourPhoneFragment");
                mobileNumberFragment = (MobileNumberFragment) getSupportFragmentManager().findFragmentByTag("mobileNumberFragment");
                otpFragment = (OTPVerificationFragment) getSupportFragmentManager().findFragmentByTag("otpVerificationFragment");
                fullNameFragment = (UserFullNameFragment) getSupportFragmentManager().findFragmentByTag("userFullNameFragment");
            }
            backButton = findViewById(R.id.ivBack);
            languageLayout = findViewById(R.id.llLanguageChange);
            languageValueView = findViewById(R.id.tvLanguageValue);
            languageLabelView = findViewById(R.id.tvLanguageLabel);

            languageLabelView.setText(getString(R.string.lbl_language)+":");

            if (Utils.getPreferredLanguage(this) == null) {
                languageValueView.setText("English");
            } else {
                languageValueView.setText(Utils.getPreferredLanguage(this).getEnglishAndTranslatedName()+"");
            }

            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginFlowActivity.this, LanguageChangeActivity.class);
                    // Same forwarding as the login screen: the received extras go along first.
                    // target_signup_via_mobile, landing and show_back_button then replace any
                    // forwarded values under those keys.
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }

                    intent.putExtra("target_screen", "target_signup_via_mobile");
                    intent.putExtra("origin", "landing");
                    intent.putExtra("show_back_button", true);

                    startActivity(intent);
                }
            });

            // On a fresh start the step equals firstStep and is not coming from back, so showStep
            // uses no animation.
            showStep(currentStep, false);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isBackDisabled) {
                        onBackPressed();
                    }
                }
            });

            // The mobile-button event is logged only when the flow opens directly there.
            if (currentStep == MOBILE_NUMBER) {
                AnalyticsHelper.logLoginSignUpFlowEvents(eventNameForFlow, "btn_Mobile_click", null, this);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the step and the mobile number are saved; the other fields are read again from the
        // intent in onCreate.
        outState.putInt(KEY_CURRENT_STEP, currentStep);
        outState.putString(KEY_MOBILE_NUMBER, mobileNumber);
    }

    @Override
    public void onBackPressed() {
        // The back arrow is visible only on MOBILE_NUMBER and OTP_VERIFICAITON. So on
        // VERIFY_YOUR_PHONE or USER_FULL_NAME, back closes the activity whatever firstStep is.
        if (backButton.getVisibility() == View.VISIBLE) {
            // Example: launched at 2 and now on 3, back shows step 2 and removes the OTP fragment,
            // and a second back closes the activity. If currentStep were below firstStep, neither
            // branch would run and back would do nothing.
            if (currentStep > firstStep) {
                currentStep--;
                showStep(currentStep, true);
            } else if (currentStep == firstStep) {
                super.onBackPressed();
                finish();
                Utils.hideKeyboard(this, backButton);
            }
        } else {
            super.onBackPressed();
            finish();
            Utils.hideKeyboard(this, backButton);
        }
    }

    /**
     * Builds one transaction that shows the requested step's fragment, adding it under its tag on
     * first use, and hides or removes every other added fragment. Moving forward only hides
     * fragments, so they keep their state. Coming back removes the fragments of later steps, so
     * reaching them again starts from a re-added fragment. The parameter shadows the field; a step
     * outside 1 to 4 matches no case and commits an empty transaction.
     */
    private void showStep(int currentStep, boolean isComingFromBack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // On back, the leaving fragment slides out to the right. On forward, the new fragment
            // slides in, except that the launch step appears with no animation.
            if (isComingFromBack) {
                transaction.setCustomAnimations(R.anim.stay, R.anim.slide_out_right);
            } else {
                if(currentStep==firstStep){
                    transaction.setCustomAnimations(0, 0);
                }else{
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.stay);
                }
            }
            switch (currentStep) {
                case VERIFY_YOUR_PHONE:
                    if (verifyPhoneFragment == null) {
                        verifyPhoneFragment = VerifyYourPhoneFragment.newInstance(this);
                    }

                    backButton.setVisibility(View.GONE);
                    // The first step shows neither the back arrow nor the language row.
                    languageLayout.setVisibility(View.GONE);

                    if (verifyPhoneFragment.isAdded()) {
                        transaction.show(verifyPhoneFragment);
                    } else {
                        transaction.add(R.id.flFragmentContainer, verifyPhoneFragment, "verifyYourPhoneFragment");
                    }

                    if (mobileNumberFragment != null && mobileNumberFragment.isAdded()) {
                        if (isComingFromBack) {
                            transaction.remove(mobileNumberFragment);
                        } else {
                            transaction.hide(mobileNumberFragment);
                        }
                    }
                    if (otpFragment != null && otpFragment.isAdded()) {
                        if (isComingFromBack) {
                            // The same instance stays in otpFragment and is re-added if the user
                            // moves forward again, so its values are reset before removal.
                            otpFragment.resetValues();
                            transaction.remove(otpFragment);
                        } else {
                            transaction.hide(otpFragment);
                        }
                    }
                    if (fullNameFragment != null && fullNameFragment.isAdded()) {
                        if (isComingFromBack) {
                            transaction.remove(fullNameFragment);
                        } else {
                            transaction.hide(fullNameFragment);
                        }
                    }
                    break;
                case MOBILE_NUMBER:
                    if (mobileNumberFragment == null) {
                        mobileNumberFragment = MobileNumberFragment.newInstance(this);
                    }

                    backButton.setVisibility(View.VISIBLE);
                    languageLayout.setVisibility(View.VISIBLE);

                    if (mobileNumberFragment.isAdded()) {
                        transaction.show(mobileNumberFragment);
                    } else {
                        transaction.add(R.id.flFragmentContainer, mobileNumberFragment, "mobileNumberFragment");
                    }

                    // VERIFY_YOUR_PHONE comes before this step, so it is only hidden, even when
                    // coming back.
                    if (verifyPhoneFragment != null && verifyPhoneFragment.isAdded()) {
                        transaction.hide(verifyPhoneFragment);
                    }
                    if (otpFragment != null && otpFragment.isAdded()) {
                        if (isComingFromBack) {
                            otpFragment.resetValues();
                            transaction.remove(otpFragment);
                        } else {
                            transaction.hide(otpFragment);
                        }
                    }
                    if (fullNameFragment != null && fullNameFragment.isAdded()) {
                        if (isComingFromBack) {
                            transaction.remove(fullNameFragment);
                        } else {
                            transaction.hide(fullNameFragment);
                        }
                    }
                    break;
                case OTP_VERIFICAITON:
                    if (otpFragment == null) {
                        otpFragment = OTPVerificationFragment.newInstance(this);
                    }

                    backButton.setVisibility(View.VISIBLE);
                    // The language row is visible only on MOBILE_NUMBER.
                    languageLayout.setVisibility(View.GONE);

                    if (otpFragment.isAdded()) {
                        transaction.show(otpFragment);
                    } else {
                        transaction.add(R.id.flFragmentContainer, otpFragment, "otpVerificationFragment");
                    }
                    if (verifyPhoneFragment != null && verifyPhoneFragment.isAdded()) {
                        transaction.hide(verifyPhoneFragment);
                    }
                    if (mobileNumberFragment != null && mobileNumberFragment.isAdded()) {
                        transaction.hide(mobileNumberFragment);
                    }
                    if (fullNameFragment != null && fullNameFragment.isAdded()) {
                        if (isComingFromBack) {
                            transaction.remove(fullNameFragment);
                        } else {
                            transaction.hide(fullNameFragment);
                        }
                    }
                    break;
                case USER_FULL_NAME:
                    if (fullNameFragment == null) {
                        // firstName and email from the intent are passed only when the fragment is
                        // first created; an existing instance is reused as it is.
                        fullNameFragment = UserFullNameFragment.newInstance(this, firstName, email);
                    }
                    // With no back arrow on this step, onBackPressed takes its else branch and
                    // closes the activity.
                    backButton.setVisibility(View.GONE);
                    languageLayout.setVisibility(View.GONE);

                    if (fullNameFragment.isAdded()) {
                        transaction.show(fullNameFragment);
                    } else {
                        transaction.add(R.id.flFragmentContainer, fullNameFragment, "userFullNameFragment");
                    }
                    if (verifyPhoneFragment != null && verifyPhoneFragment.isAdded()) {
                        transaction.hide(verifyPhoneFragment);
                    }
                    if (mobileNumberFragment != null && mobileNumberFragment.isAdded()) {
                        transaction.hide(mobileNumberFragment);
                    }
                    if (otpFragment != null && otpFragment.isAdded()) {
                        transaction.hide(otpFragment);
                    }
                    break;
            }

            transaction.commit();

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Advances currentStep by one with the forward animation; past USER_FULL_NAME the step matches
     * no case in showStep.
     */
    public void goToNextStep() {
        try {
            currentStep++;
            showStep(currentStep, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Starts from the intent extra and is restored from saved state on recreation; setMobileNumber
     * replaces it during the flow.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for PHONE_AND_SMS_PERMISSION_REQUEST stop here; any other request code goes to
        // super.
        if (requestCode != PHONE_AND_SMS_PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * otpStep names the step whose fragment gets the success callback. The progress indicator
     * stays until a reply arrives while that step is still current.
     */
    public void callApiToSendOtp(String mobileNumber, int otpStep) {
        try {
            pendingOtpStep = otpStep;
            showProgress();
            ApiUtils.callGetOtpApi(mobileNumber, this, "get_otp_req", sendOtpHandler);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    // what: 1 = success, 2 = error, 3 = no network
    private Handler sendOtpHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                // A reply for a step the user has left is dropped before dismissProgress runs.
                // Example: the request is made from step 2, the user goes back to 1, and the reply
                // sees 1 != 2 and returns.
                if (currentStep != pendingOtpStep) return;
                dismissProgress();
                if (msg.what == 1) {

                    // Success goes to the fragment of the requesting step; a request from any
                    // other step gets no callback.
                    if (pendingOtpStep == OTP_VERIFICAITON) {
                        otpFragment.sendOtpApiSuccess();
                    } else if (pendingOtpStep == MOBILE_NUMBER) {
                        mobileNumberFragment.sendOtpApiSuccess();
                    }

                } else if (msg.what == 3) {

                    showShortToast(Global.NETWOR_ERROR);

                } else if (msg.what == 2) {

                    // An error carries its message in msg.obj; a missing or empty message falls
                    // back to the generic text.
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        showShortToast(msg.obj.toString());
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                    }

                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    public void callApiToVerifyOtp(String mobileNumber, String otp, int otpStep) {
        try {
            // Same pattern as callApiToSendOtp, with its own pending step, request tag and
            // handler.
            pendingVerifyStep = otpStep;
            showProgress();
            ApiUtils.callVerifyOtpApi(mobileNumber, otp, this, "verify_otp_req", verifyOtpHandler);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Handles verify replies with the same what codes as sendOtpHandler.
     */
    private Handler verifyOtpHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                if (currentStep != pendingVerifyStep) return;
                dismissProgress();
                if (msg.what == 1) {

                    if (pendingVerifyStep == OTP_VERIFICAITON) {
                        // Only the OTP step acts on success, and only with a non-empty payload,
                        // which is passed to the fragment as a string; an empty payload shows the
                        // generic error.
                        if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                            otpFragment.verifyOtpApiSuccess(msg.obj.toString());
                        } else {
                            showShortToast(getString(R.string.something_went_wrong));
                        }
                    }

                } else if (msg.what == 3) {
                    showShortToast(Global.NETWOR_ERROR);
                } else if (msg.what == 2) {
                    if (msg.obj != null && Utils.isNonNullAndNonEmpty(msg.obj.toString())) {
                        showShortToast(msg.obj.toString());
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Requests started under the two tags used by the OTP calls are cancelled when the
        // activity is destroyed.
        super.onDestroy();
        cancelTasksWithTag("get_otp_req");
        cancelTasksWithTag("verify_otp_req");
    }

    /**
     * Values read from the intent in onCreate; each string is null when its extra was absent, and
     * isTrueCallerFlow is false.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public String getNordaliaPushOpenReqModel() {
        return nordaliaPushOpenReqModel;
    }

    public String getScreenNameForAnalytics() {
        return screenNameForAnalytics;
    }

    public String getEventNameForFlow() {
        return eventNameForFlow;
    }

    public String getOrigin() {
        return origin;
    }

    public boolean isTrueCallerFlow() {
        return trueCallerFlow;
    }
}

/*
 * Runs the sign-in and sign-up screen, with email and password, Facebook, Google and Truecaller as
 * the ways in. Clicks are routed through onClick. Each path ends in a LoginTask or ApiUtils
 * request, and the reply comes back as a Message on loginTaskHandler or trueCallerResponseHandler.
 * handleLoginMessage then opens the target screen or LoginFlowActivity. The loginTaskCalled flag
 * is shared state: it blocks the back arrow and pins the spinner while a request runs.
 * isLoginFinished decides whether onDestroy signs social accounts out. onCreate must build
 * loginTask and the Google client before onStart uses them, and onResume initialises TrueSDK
 * before the mobile button queries it.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.tasks.LoginTask;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared login screen whose behaviour splits on isLoginActivityV2: the LoginActivityV2 subclass
 * logs in with email and password, and any other subclass signs up with a name as well.
 */
public class BaseLoginActivity extends WooplrBaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate with loginTaskHandler, so email, Facebook and Google requests all report
     * back through that one handler.
     */
    private LoginTask loginTask;
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it before reading the
     * signed-in account.
     */
    protected static final int RC_SIGN_IN = 12347;
    /**
     * Tag put on the email login request so that onDestroy can cancel it by tag.
     */
    public static final String TAG_LOGIN_VIA_EMAIL = "tag_login_via_email";
    /**
     * Passed to handleTrueCallerLoginSignupResponse as the tag for its follow-up call, and
     * cancelled by tag in onDestroy.
     */
    public static final String TAG_PROFILE_API = "tag_profile_api";

    //views
    protected WooplrTextView tvTitle, tvSubTitle, tvForgotPassword, tvLoginButton;
    protected WooplrProgressBar pbLogin;
    protected LinearLayout llFieldContainer, llLoginEmail;
    protected WooplrTextInputLayout tilName, tilEmail, tilPassword;
    protected WooplrTextInputEditText etName, etEmail, etPassword;
    protected FrameLayout flFb, flGoogle;
    protected LoginButton facebookLoginButtonFake;
    protected WooplrCommonButton llLoginViaMobile;
    protected GoogleSignInClient mGoogleSignInClient;
    private boolean loginRequested = false;

    protected CallbackManager mCallBackManager;
    /**
     * Read from intent extras in onCreate and forwarded to whichever screen opens next, but only
     * when non-empty.
     */
    protected String deeplink;
    protected String nordaliaPushOpenReqModel;
    protected String gender;
    /**
     * Stays true from the moment a request is dispatched until loginTaskHandler receives its
     * reply; while true, the back arrow does nothing and setLoadingState keeps the spinner
     * showing.
     */
    protected boolean loginTaskCalled = false;
    protected String origin;
    protected String eventName;
    /**
     * Time of the last accepted mobile-login click; starting at 0 lets the first click through.
     */
    private long lastMobileLoginClickTime = 0;
    /**
     * Time of the last accepted Truecaller profile; starting at 0 lets the first profile through.
     */
    private long lastTrueCallerProfileTime = 0;
    /**
     * Set only when a success message arrives; while it is false, onDestroy signs out of Google
     * and Facebook.
     */
    protected boolean isLoginFinished = false;
    /**
     * Used both as the analytics screen name and as the origin extra handed to the screens opened
     * from here.
     */
    protected String childScreenName;

    //True caller integration
    private TrueProfile trueProfile;
    /**
     * Handed to TrueSDK in initTrueSdk; it receives the result of getUserProfile started from the
     * mobile button.
     */
    private final ITrueCallback trueCallerCallback = new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
            WooplrLogger.e("onSuccessProfileShared");
            // Drops a repeated profile within 1500 ms, e.g. a second callback at t=10,800 after
            // one accepted at t=10,000 returns here because 10,800 < 11,500.
            if (System.currentTimeMillis() < lastTrueCallerProfileTime + 1500L) {
                return;
            }
            lastTrueCallerProfileTime = System.currentTimeMillis();
            // Stored before the API call because the response handler reads this field, not the
            // callback argument.
            BaseLoginActivity.this.trueProfile = trueProfile;
            try {
                if (trueProfile != null) {
                    WooplrLogger.d("Verified Successfully : " + trueProfile.firstName);
                    showProgress();
                    // Sends the payload, signature and algorithm to the server; the reply arrives
                    // on trueCallerResponseHandler, and the "true_caller_login" tag lets onDestroy
                    // cancel it.
                    ApiUtils.callApiToLoginSignupViaTrueCaller(trueProfile.payload, trueProfile.signature, trueProfile.signatureAlgorithm, null, BaseLoginActivity.this,
                            trueCallerResponseHandler, "true_caller_login");
                } else {
                    WooplrLogger.d("Verified Successfully : null profile");
                    // Without a profile there is nothing to verify, so the user is sent to the
                    // regular login flow instead.
                    openLoginFlow();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override
        public void onFailureProfileShared(@NonNull TrueError error) {
            try {
                WooplrLogger.e("onFailureProfileShared: " + error.getErrorType());
                // Every error type except 2 falls back to LoginFlowActivity; type 2 leaves the
                // user on this screen.
                if (error.getErrorType() != 2) {
                    openLoginFlow();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }

        @Override
        public void onOtpRequired() {
        }
    };

    /**
     * Receives the server reply to the Truecaller login call made in onSuccessProfileShared.
     */
    private Handler trueCallerResponseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Stops here when the activity is closing, so no new screen is launched from a
                // finishing activity.
                if (isFinishing()) {
                    return;
                }
                // The progress shown before the API call is removed whatever the outcome.
                dismissProgress();

                if (isActivityVisibleToUser) {
                    // The shared base-class helper reports whether it dealt with the reply; when
                    // it did not, the regular login flow opens as a fallback.
                    boolean isHandled = handleTrueCallerLoginSignupResponse(msg, trueProfile, deeplink, nordaliaPushOpenReqModel, childScreenName, TAG_PROFILE_API);

                    if (!isHandled) {
                        openLoginFlow();
                    }
                } else {
                    // A reply that arrives while the screen is hidden closes it rather than
                    // navigating from the background.
                    finish();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Receives every LoginTask result; it clears loginTaskCalled first so the form and back arrow
     * work again whatever the outcome.
     */
    private final Handler loginTaskHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                loginTaskCalled = false;
                // isDestroyed exists only from API 17, so older versions handle the message
                // without that check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    if (!isDestroyed()) {
                        handleLoginMessage(msg);
                    }
                } else {
                    handleLoginMessage(msg);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
                // If the destroyed check itself throws, the message is still processed so the
                // result is not lost.
                handleLoginMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below can resolve views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_login);
        try {
            // Each extra is optional; a missing one leaves its field null, and the later non-empty
            // checks then skip forwarding it.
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
            }

            tvTitle = findViewById(R.id.tvTitle);
            tvSubTitle = findViewById(R.id.tvSubTitle);
            tvForgotPassword = findViewById(R.id.tvForgotPassword);
            tvLoginButton = findViewById(R.id.tvLoginButton);
            pbLogin = findViewById(R.id.pbLogin);
            llFieldContainer = findViewById(R.id.llFieldContainer);

            tilName = findViewById(R.id.tilName);
            tilEmail = findViewById(R.id.tilEmail);
            tilPassword = findViewById(R.id.tilPassword);

            etName = findViewById(R.id.etName);
            etEmail = findViewById(R.id.etEmail);
            etPassword = findViewById(R.id.etPassword);

            //social login buttons
            flFb = findViewById(R.id.flFb);
            flGoogle = findViewById(R.id.flGoogle);

            facebookLoginButtonFake = findViewById(R.id.facebook_login_button);
            llLoginViaMobile = findViewById(R.id.llLoginViaMobile);
            llLoginEmail = findViewById(R.id.llLoginEmail);

            findViewById(R.id.ivBack).setOnClickListener(this);
            tvForgotPassword.setOnClickListener(this);
            tvLoginButton.setOnClickListener(this);
            flFb.setOnClickListener(this);
            flGoogle.setOnClickListener(this);
            llLoginViaMobile.setOnClickListener(this);
            llLoginEmail.setOnClickListener(this);

            // Only the sign-up variant has a name to validate, so only it watches the name field
            // for clearing errors.
            if (!isLoginActivityV2()) {
                etName.addTextChangedListener(new ErrorTextWatcher(tilName, "montserrat_regular"));
            }
            etEmail.addTextChangedListener(new ErrorTextWatcher(tilEmail, "montserrat_regular"));
            etPassword.addTextChangedListener(new ErrorTextWatcher(tilPassword, "montserrat_regular"));

            loginTask = new LoginTask(this, loginTaskHandler, eventName);
            mCallBackManager = CallbackManager.Factory.create();
            // Set the initial permissions to request from the user while logging in
            facebookLoginButtonFake.setReadPermissions(Arrays.asList("email"));
            // The visible flFb frame forwards its clicks to this hidden LoginButton; its results
            // reach this callback through mCallBackManager, which onActivityResult feeds.
            facebookLoginButtonFake.registerCallback(mCallBackManager, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleLoginResult((LoginResult) o);
                }

                @Override
                public void onCancel() {
                    // A cancelled or failed Facebook login brings the form back, unless a request
                    // is already running.
                    setLoadingState(true);
                }

                @Override
                public void onError(FacebookException error) {
                    setLoadingState(true);
                }

                public void handleLoginResult(LoginResult loginResult) {
                    // On success the SDK holds the current access token, which
                    // performFacebookLogin reads and sends.
                    setLoadingState(false);
                    performFacebookLogin();
                }
            });

            // Requests the email, profile and ID that handleGoogleSignInTask reads from the
            // account.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestId()
                    .build();
            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            //if already login via facebook
            if (AccessToken.getCurrentAccessToken() != null &&
                    AccessToken.getCurrentAccessToken().getToken() != null) {
                // A Facebook token already cached from an earlier session starts the login at
                // once, with no click needed.
                setLoadingState(false);
                performFacebookLogin();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            // Kept in its own try so the screen-view event is still sent even if the view setup
            // above failed.
            Global.getInstance().getAnalyticsHelper().init().withScreenName(childScreenName).withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // TrueSDK is re-initialised on every resume with this activity's callback, so the
            // mobile button's isUsable check reflects the current activity.
            initTrueSdk(trueCallerCallback);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void initTrueSdk(ITrueCallback callback) {
        try {
            // Only Lollipop and newer initialise Truecaller; on older versions the mobile button
            // always opens LoginFlowActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TrueSdkScope trueScope = new TrueSdkScope.Builder(this, callback)
                        .consentMode(4)
                        .consentTitleOption(4)
                        .footerType(2)
                        .build();
                // Init TrueSdk
                TrueSDK.init(trueScope);
                // The SDK's locale follows the app's preferred language code.
                Locale locale = new Locale(Utils.getPreferredLanguageCode(this, true));
                TrueSDK.getInstance().setLocale(locale);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.tvLoginButton:
                    // validateInputs marks the first bad field and returns false, so nothing is
                    // sent until every field passes.
                    if (validateInputs()) {
                        setLoadingState(false);
                        loginTaskCalled = true;
                        loginRequested = true;
                        // The V2 variant posts email and password to the login URL with a null
                        // name; the other variant also sends the name, to the sign-up URL.
                        if (isLoginActivityV2()) {
                            loginTask.executeEmailLogin(WooplrUrls.LOGIN_VIA_EMAIL.getUrl(), null, etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), BaseLoginActivity.TAG_LOGIN_VIA_EMAIL);
                        } else {
                            loginTask.executeEmailLogin(WooplrUrls.SIGN_UP_VIA_EMAIL.getUrl(), etName.getText().toString().trim(), etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), BaseLoginActivity.TAG_LOGIN_VIA_EMAIL);
                        }
                    }
                    break;
                case R.id.flFb:
                    // Delegates to the hidden Facebook button so its registered callback handles
                    // the result.
                    facebookLoginButtonFake.performClick();
                    break;
                case R.id.flGoogle:
                    // Checks the network before launching Google's chooser; the result comes back
                    // in onActivityResult under RC_SIGN_IN.
                    if (Utils.isNetworkConnected(this)) {
                        setLoadingState(false);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    } else {
                        showShortToast(Global.NETWOR_ERROR);
                    }
                    break;
                case R.id.llLoginEmail:
                    Intent sendDataToLoginFlow = new Intent(this, EmailLoginActivity.class);
                    // The email login screen receives this screen's name as its origin.
                    sendDataToLoginFlow.putExtra("origin", childScreenName);
                    if (Utils.isNonNullAndNonEmpty(deeplink)) {
                        sendDataToLoginFlow.putExtra("deeplink", deeplink);
                    }
                    if (Utils.isNonNullAndNonEmpty(nordaliaPushOpenReqModel)) {
                        sendDataToLoginFlow.putExtra("nordalia_push_open_req_model", nordaliaPushOpenReqModel);
                    }
                    startActivity(sendDataToLoginFlow);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
                case R.id.llLoginViaMobile:
                    // Ignores taps within 1500 ms of the last accepted one, e.g. a tap at 11,000
                    // after one at 10,000 is dropped, while one at 11,600 goes through.
                    if (System.currentTimeMillis() < lastMobileLoginClickTime + 1500L) {
                        return;
                    }
                    lastMobileLoginClickTime = System.currentTimeMillis();

                    // Truecaller is used only on Lollipop and up, and when the SDK reports itself
                    // usable; the profile then arrives at trueCallerCallback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && TrueSDK.getInstance().isUsable()) {
                        AnalyticsHelper.logLoginSignUpFlowEvents("login_flow", "btn_TC_click", null, this);
                        TrueSDK.getInstance().getUserProfile(this);
                    } else {
                        openLoginFlow();
                    }
                    break;
                case R.id.tvForgotPassword:
                    startActivity(new Intent(this, ForgotPasswordActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
                case R.id.ivBack:
                    // While a login request is running, the back arrow is ignored.
                    if (!loginTaskCalled) {
                        onBackPressed();
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens LoginFlowActivity with origin "login" and key_fragment_type 2, forwarding the deeplink
     * data; this screen stays open behind it.
     */
    private void openLoginFlow() {
        try {
            Intent sendDataToLoginBaseActivity = new Intent(BaseLoginActivity.this, LoginFlowActivity.class);
            sendDataToLoginBaseActivity.putExtra("origin", "login");
            if (Utils.isNonNullAndNonEmpty(deeplink)) {
                sendDataToLoginBaseActivity.putExtra("deeplink", deeplink);
            }
            if (Utils.isNonNullAndNonEmpty(nordaliaPushOpenReqModel)) {
                sendDataToLoginBaseActivity.putExtra("nordalia_push_open_req_model", nordaliaPushOpenReqModel);
            }
            sendDataToLoginBaseActivity.putExtra("key_fragment_type", 2);
            startActivity(sendDataToLoginBaseActivity);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish plus the slide-out animation closes this screen with a matching exit transition.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    private void performFacebookLogin() {
        try {
            // Shows the spinner, then sets the flag so later setLoadingState(true) calls cannot
            // hide it before the reply arrives.
            setLoadingState(false);
            loginTaskCalled = true;
            loginTask.executeSocialLogin(WooplrUrls.FB_LOGIN_NEW.getUrl(), AccessToken.getCurrentAccessToken().getToken(), "facebook");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void handleLoginMessage(Message what) {
        try {
            // A reply that arrives while the screen is closing or hidden just finishes the
            // activity.
            if (isFinishing() || !isActivityVisibleToUser) {
                finish();
                return;
            }
            // Code 1 is success: the reply text is parsed as JSON holding a "profileDetails"
            // object.
            if (what.what == 1) {
                isLoginFinished = true;
                ProfileDetails profileDetails = null;
                try {
                    JSONObject jSONObject = new JSONObject(what.obj.toString());
                    JSONObject jsonObject = jSONObject.getJSONObject("profileDetails");
                    profileDetails = WooplrJSONParser.getInstance().fromJSON(jsonObject.toString(), ProfileDetails.class);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }

                openTargetScreen(profileDetails != null ? profileDetails.getMobile() : null);

            } else if (what.what == 2) {
                // Code 2 signs out of the social accounts and restores the form. A non-empty
                // message is shown for 7 seconds, then LoginFlowActivity replaces this screen; an
                // empty one leaves the user here.
                signOutSocialAccounts();
                setLoadingState(true);
                if (what.obj == null || what.obj.toString() == null || Utils.isEmpty(what.obj.toString())) {
                    //do nothing
                } else {
                    showToast(what.obj.toString(), 7000);
                    Intent sendDataToLoginBaseActivity = new Intent(BaseLoginActivity.this, LoginFlowActivity.class);
                    sendDataToLoginBaseActivity.putExtra("origin", childScreenName);
                    if (Utils.isNonNullAndNonEmpty(deeplink)) {
                        sendDataToLoginBaseActivity.putExtra("deeplink", deeplink);
                    }
                    if (Utils.isNonNullAndNonEmpty(nordaliaPushOpenReqModel)) {
                        sendDataToLoginBaseActivity.putExtra("nordalia_push_open_req_model", nordaliaPushOpenReqModel);
                    }
                    sendDataToLoginBaseActivity.putExtra("key_fragment_type", 2);
                    startActivity(sendDataToLoginBaseActivity);
                    finish();
                }
            } else if (what.what == 4) {
                // Code 4 also signs out of the social accounts and restores the form, but it only
                // shows a short toast and stays on this screen.
                signOutSocialAccounts();
                setLoadingState(true);
                if (what.obj == null || what.obj.toString() == null || Utils.isEmpty(what.obj.toString())) {
                    //do nothing
                } else {
                    showShortToast(what.obj.toString());

                }
            } else if (what.what == 3) {
                // Code 3 restores the form and shows a toast, without signing out of the social
                // accounts.
                setLoadingState(true);
                if (what.obj == null || what.obj.toString() == null || Utils.isEmpty(what.obj.toString())) {
                    //do nothing
                } else {
                    showShortToast(what.obj.toString());
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * With a deeplink, Utils builds the target intent from it and the OAuth string; otherwise
     * InfluencerHomeActivity is the target. This activity finishes even when no intent was built.
     */
    private void openTargetScreen(String mobile) {
        try {
            Intent targetIntent = null;

            if (Utils.isNonNullAndNonEmpty(deeplink)) {
                // The push-open event is reported only when a deeplink is being followed.
                sendNordaliaPushOpenEvent(nordaliaPushOpenReqModel);

                targetIntent = Utils.getTargetScreenIntent(deeplink, this, getOAuthString(), childScreenName, true);
                WooplrLogger.i("BaseLoginActivity", "Open deeplink activity ==> " + deeplink);
            } else {
                targetIntent = new Intent(this, InfluencerHomeActivity.class);
            }
            if (targetIntent != null) {
                targetIntent.putExtra("origin", childScreenName);
                if (Utils.isNonNullAndNonEmpty(deeplink)) {
                    targetIntent.putExtra("deeplink", deeplink);
                }
                if (Utils.isNonNullAndNonEmpty(nordaliaPushOpenReqModel)) {
                    targetIntent.putExtra("nordalia_push_open_req_model", nordaliaPushOpenReqModel);
                }
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This call replaces the flags set just above, leaving CLEAR_TASK|NEW_TASK, so the
                // target starts a fresh task with the login screens removed.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
            }
            finish();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Check for existing Google Sign In account, if the user is already signed in the
            // GoogleSignInAccount will be non-null.
            Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
            if (task.isComplete()) {
                // There's immediate result available.
                handleGoogleSignInTask(task);
            } else {
                // There's no immediate result ready, wait for the async callback.
                task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        handleGoogleSignInTask(task);
                    }
                });
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Ends both social sessions; Facebook logout sits in its own try so its failure is logged and
     * does not stop the caller.
     */
    private void signOutSocialAccounts() {
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            WooplrLogger.e(e);
        }
    }

    /**
     * true shows the form and false shows the spinner.
     */
    private void setLoadingState(boolean state) {
        // For example, with a request running, a Facebook onCancel calling setLoadingState(true)
        // is forced to false and the spinner stays.
        state = (loginTaskCalled) ? false : state;
        try {
            if (state) {
                llFieldContainer.setVisibility(View.VISIBLE);
                pbLogin.setVisibility(View.GONE);
            } else {
                llFieldContainer.setVisibility(View.INVISIBLE);
                pbLogin.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Without a successful login, the social sessions are cleared so the next visit does
            // not log in silently through onCreate or onStart.
            if (!isLoginFinished) {
                signOutSocialAccounts();
            }

            // Pending requests are cancelled by tag so their replies do not reach a destroyed
            // activity.
            cancelTasksWithTag(BaseLoginActivity.TAG_LOGIN_VIA_EMAIL);
            cancelTasksWithTag("true_caller_login");
            cancelTasksWithTag(BaseLoginActivity.TAG_PROFILE_API);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Facebook's callback manager first, which is what triggers the
        // FacebookCallback registered in onCreate.
        mCallBackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInTask(task);
        }

        // Results with request code 100 are handed to TrueSDK on Lollipop and up so it can
        // complete the profile request.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data);
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    }

    /**
     * On success, collects the account fields into a JSON string and sends it to the Google login
     * URL with the "google" type. A failed task or a null account brings the form back.
     */
    private void handleGoogleSignInTask(Task<GoogleSignInAccount> completedTask) {
        if (completedTask.isSuccessful()) {
            // Signed in successfully
            GoogleSignInAccount acct = completedTask.getResult();
            if (acct != null) {
                // The spinner is shown before the request so the form cannot be used while the
                // account is being sent.
                setLoadingState(false);
                // Each missing value becomes "" so every key is present in the JSON.
                String personPhotoUrl = "", personEmail = "", personGivenName = "", personFamilyName = "", personId = "", personAccount = "";
                personId = acct.getId() != null ? acct.getId() : "";
                personEmail = acct.getEmail() != null ? acct.getEmail() : "";
                personAccount = acct.getAccount().name != null ? acct.getAccount().name : "";

                personPhotoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                personGivenName = acct.getGivenName() != null ? acct.getGivenName() : "";
                personFamilyName = acct.getFamilyName() != null ? acct.getFamilyName() : "";

                try {
                    JSONObject object = new JSONObject();
                    object.put("given_name", personGivenName);
                    object.put("family_name", personFamilyName);
                    object.put("email", personEmail);
                    object.put("id", personId);
                    // Language, DOB and gender are always sent empty from this path.
                    object.put("language", "");
                    object.put("user_profile", personAccount);
                    object.put("DOB", "");
                    object.put("image_url", personPhotoUrl);
                    object.put("gender", "");

                    if (Utils.isNonNullAndNonEmpty("")) {
                        gender = "";
                    }

                    String jsonObject = object.toString();
                    WooplrLogger.d("people detail => " + jsonObject);

                    if (jsonObject != null) {
                        // Set before dispatch so the spinner stays until loginTaskHandler clears
                        // the flag.
                        loginTaskCalled = true;
                        loginTask.executeSocialLogin(WooplrUrls.GOOGLE_LOGIN_NEW.getUrl(), jsonObject, "google");
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                        signOutSocialAccounts();
                    }
                } catch (JSONException e) {
                    WooplrLogger.d(e);
                }
            } else {
                setLoadingState(true);
            }
        } else {
            // Not signed in, show the login fields again.
            setLoadingState(true);
        }
    }

    private boolean isLoginActivityV2() {
        // The variant is chosen by runtime type: any LoginActivityV2 instance takes the email
        // login path.
        return this instanceof LoginActivityV2;
    }

    /**
     * Checks the name (except in V2), then the email, then the password, and stops at the first
     * failure, so an empty name and a bad email show only the name error. Any exception also
     * returns false.
     */
    private boolean validateInputs() {
        try {
            if (!isLoginActivityV2()) {
                //validate name
                String name = etName.getText().toString();
                if (name == null || Utils.isEmpty(name)) {
                    setEditTextError(tilName, getString(R.string.login_validation_name), null);
                    return false;
                }
            }
            //validate email
            String email = etEmail.getText().toString();
            // The email must be non-empty and pass Utils.validateEmail; a failure puts the error
            // text on the email layout.
            if (email == null || Utils.isEmpty(email) || !Utils.validateEmail(email)) {
                setEditTextError(tilEmail, getString(R.string.login_validation_email), null);
                return false;
            }
            //validate password
            String password = etPassword.getText().toString();
            // A password only has to be non-empty; no length or format rule is applied here.
            if (password == null || Utils.isEmpty(password)) {
                setEditTextError(tilPassword, getString(R.string.login_validation_password), null);
                return false;
            }
            return true;
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }
}

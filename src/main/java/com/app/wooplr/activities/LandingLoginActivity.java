/*
 * Runs the social sign-up and login entry screen, with Facebook, Google and email routes plus
 * links to log in, read the terms, watch a how-to-earn video and change language. Facebook and
 * Google results both end in a LoginTask social login whose outcome comes back to loginHandler as
 * a message: 1 goes on to a deeplink target or InfluencerHomeActivity and finishes, 2 signs out of
 * both providers and shows the options again. loginInProgress is set before each task and cleared
 * by the handler; while it is set, the options stay hidden and the back icon does nothing.
 * navigatingAway marks a successful exit so that onDestroy skips the social sign-out it would
 * otherwise do.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.models.headers.DynamicHeaderMetaData;
import com.app.wooplr.tasks.LoginTask;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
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

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingLoginActivity extends WooplrBaseActivity implements View.OnClickListener {
    private WooplrTextView termsText, loginInText, languageText;
    private FrameLayout fbButtonContainer, googleButtonContainer, emailButtonContainer;
    private RelativeLayout fieldContainer;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private LoginButton facebookLoginButton;
    private WooplrProgressBar progressBar;
    /**
     * True from the moment a LoginTask is launched until loginHandler receives its result; while
     * true, setProgressVisible always shows the progress bar and the back icon ignores taps.
     */
    private boolean loginInProgress = false;
    public static final String SOURCE_SCREEN = "source_screen";
    /**
     * originScreen, deeplink and pushOpenModel come from the launching intent and are passed on to
     * the sign-up and login screens; howToEarnVideoId is resolved at the end of onCreate.
     */
    private String originScreen, deeplink, pushOpenModel, howToEarnVideoId;
    /**
     * Set only when a login succeeds, so that onDestroy keeps the provider sessions the finished
     * login relied on.
     */
    private boolean navigatingAway = false;
    private LinearLayout languageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_login);
        // Each extra stays null when absent; later checks go through isNonNullAndNonEmpty, so a
        // missing value just skips forwarding or the back-icon logic.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) {
                originScreen = getIntent().getStringExtra("origin");
            }
            if (getIntent().hasExtra("deeplink")) {
                deeplink = getIntent().getStringExtra("deeplink");
            }
            if (getIntent().hasExtra("nordalia_push_open_req_model")) {
                pushOpenModel = getIntent().getStringExtra(
                        "nordalia_push_open_req_model");
            }
        }
        try {
            languageLayout = (LinearLayout) findViewById(R.id.ll_login_language);
            languageText = (WooplrTextView) findViewById(R.id.tv_login_language);

            // With no stored preferred language the label falls back to "English"; otherwise it
            // shows the English and translated name of the stored language.
            if (Utils.getPreferredLanguage(this) == null)
                languageText.setText("English");
            else {
                languageText.setText(Utils.getPreferredLanguage(this).getEnglishAndTranslatedName() + "");
            }
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LandingLoginActivity.this, LanguageChangeActivity.class);
                    // Origin "signup_login" is not "splash", so in LanguageChangeActivity back
                    // simply returns here, and tapping the current language just closes that
                    // screen.
                    intent.putExtra("origin", "signup_login");
                    intent.putExtra(LanguageChangeActivity.SHOW_BACK_BUTTON, true);
                    startActivity(intent);
                }
            });

            fbButtonContainer = (FrameLayout) findViewById(R.id.flFb);
            googleButtonContainer = (FrameLayout) findViewById(R.id.flGoogle);
            emailButtonContainer = (FrameLayout) findViewById(R.id.flEmail);
            progressBar = (WooplrProgressBar) findViewById(R.id.pbLandingLogin);
            termsText = (WooplrTextView) findViewById(R.id.tvTerms);
            loginInText = (WooplrTextView) findViewById(R.id.tvLoginIn);

            fieldContainer = (RelativeLayout) findViewById(R.id.rlFieldContainer);
            // This LoginButton receives its clicks from the flFb container through performClick in
            // onClick.
            facebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);

            fbButtonContainer.setOnClickListener(this);
            googleButtonContainer.setOnClickListener(this);
            emailButtonContainer.setOnClickListener(this);
            termsText.setOnClickListener(this);
            loginInText.setOnClickListener(this);
            findViewById(R.id.llVideoEarn).setOnClickListener(this);
            findViewById(R.id.ivBack).setOnClickListener(this);

            // The back icon is shown only when the screen was opened with origin "landing", the
            // same case in which onBackPressed plays the slide-out animation.
            if (Utils.isNonNullAndNonEmpty(originScreen)
                    && originScreen.equalsIgnoreCase("landing")) {
                findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ivBack).setVisibility(View.GONE);
            }
            // The callbackManager only fires the callback below if onActivityResult forwards every
            // result to it.
            callbackManager = CallbackManager.Factory.create();
            facebookLoginButton.setReadPermissions(Arrays.asList("email"));
            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            handleFacebookResult(loginResult);
                        }

                        // setProgressVisible(false) shows the progress bar and hides the options;
                        // true does the opposite.
                        public void handleFacebookResult(LoginResult loginResult) {
                            setProgressVisible(false);
                            loginWithFacebook();
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled or failed Facebook login shows the options again, unless
                            // a server login is already running.
                            setProgressVisible(true);
                        }

                        @Override
                        public void onError(FacebookException e) {
                            setProgressVisible(true);
                        }
                    });

            // Email, profile and id are requested because handleGoogleSignInTask copies them into
            // the JSON sent to the server.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                    .requestProfile().requestId().build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);

            // already logged in with Facebook, continue with the social login
            if (AccessToken.getCurrentAccessToken() != null
                    && AccessToken.getCurrentAccessToken().getToken() != null) {
                setProgressVisible(false);
                loginWithFacebook();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            // The video id comes from the dynamic headers metadata; if the headers or metadata are
            // missing, the exception is logged and the fallback below applies.
            DynamicHeaderMetaData headerMetaData = DynamicHeadersUtil.getInstance(
                    LandingLoginActivity.this).getDynamicHeadersFromJSON()
                    .getHeaderMetaData();
            if (headerMetaData != null) {
                howToEarnVideoId = headerMetaData.getHowToEarnVideoId();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // A null or empty id is replaced by a fixed id, so the video button always has an id to
        // pass to YoutubeVideoActivity.
        if (!Utils.isNonNullAndNonEmpty(howToEarnVideoId)) {
            howToEarnVideoId = "QkKPT7i7CSw";
        }

        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("signup_login").withOrigin(originScreen)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Sends the current Facebook access token to FB_LOGIN_NEW with provider "facebook"; LoginTask
     * gets null as its third argument here, where the Google path passes "sign_up". The result
     * arrives in loginHandler.
     */
    private void loginWithFacebook() {
        try {
            setProgressVisible(false);
            LoginTask loginTask = new LoginTask(LandingLoginActivity.this,
                    loginHandler, null);
            // Set before the task starts, so any progress or cancel callback that arrives
            // meanwhile cannot reveal the options.
            loginInProgress = true;
            loginTask.executeSocialLogin(WooplrUrls.FB_LOGIN_NEW.getUrl(),
                    AccessToken.getCurrentAccessToken().getToken(), "facebook");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.flFb:
                    // The tap is forwarded to the Facebook LoginButton, whose result comes back
                    // through callbackManager to the registered callback.
                    facebookLoginButton.performClick();
                    break;
                case R.id.flGoogle:
                    // Google sign-in starts only with a network connection; request code 123 is
                    // the one onActivityResult checks.
                    if (Utils.isNetworkConnected(this)) {
                        setProgressVisible(false);
                        startActivityForResult(
                                googleSignInClient.getSignInIntent(), 123);
                    } else {
                        showShortToast(Global.NETWOR_ERROR);
                    }
                    break;
                case R.id.flEmail:
                    // deeplink and the push model are forwarded so that email sign-up can go on to
                    // the same target once it completes.
                    Intent intent = new Intent(LandingLoginActivity.this,
                            SignUpActivity.class);
                    intent.putExtra("origin", "signup_login");
                    if (Utils.isNonNullAndNonEmpty(deeplink)) {
                        intent.putExtra("deeplink", deeplink);
                    }
                    if (Utils.isNonNullAndNonEmpty(pushOpenModel)) {
                        intent.putExtra("nordalia_push_open_req_model", pushOpenModel);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
                case R.id.ivBack:
                    // Back is ignored while a server login is running, so the handler's result
                    // still finds the activity alive.
                    if (!loginInProgress) {
                        onBackPressed();
                    }
                    break;
                case R.id.tvTerms:
                    openWebView(
                            WooplrUrls.TERMS_AND_CONDITIONS_URL.getUrl(),
                            getString(R.string.landing_login_lbl_terms),
                            "signup_login");
                    break;
                case R.id.tvLoginIn:
                    // Login uses the same forwarding of deeplink and push model as the email
                    // route.
                    Intent loginIntent = new Intent(LandingLoginActivity.this,
                            LoginActivityV2.class);
                    loginIntent.putExtra("origin", "signup_login");
                    if (Utils.isNonNullAndNonEmpty(deeplink)) {
                        loginIntent.putExtra("deeplink", deeplink);
                    }
                    if (Utils.isNonNullAndNonEmpty(pushOpenModel)) {
                        loginIntent.putExtra("nordalia_push_open_req_model",
                                pushOpenModel);
                    }
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
                case R.id.llVideoEarn:
                    try {
                        Intent videoIntent = new Intent(this,
                                YoutubeVideoActivity.class);
                        videoIntent.putExtra("youtube_video_id",
                                howToEarnVideoId);
                        startActivity(videoIntent);
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // silentSignIn reuses an earlier Google sign-in; the task may already be complete or
            // finish later, and both cases go through handleGoogleSignInTask. On each start, a
            // previously signed-in account therefore starts the server login automatically, and a
            // failure only shows the options.
            Task<GoogleSignInAccount> opr = googleSignInClient.silentSignIn();
            if (opr.isComplete()) {
                handleGoogleSignInTask(opr);
            } else {
                opr.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(
                            @NonNull Task<GoogleSignInAccount> task) {
                        handleGoogleSignInTask(task);
                    }
                });
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving after coming from "landing" plays slide_out_right, reversing the entry slide
        // used by the sending screen.
        super.onBackPressed();
        try {
            finish();
            if (Utils.isNonNullAndNonEmpty(originScreen)
                    && originScreen.equalsIgnoreCase("landing")) {
                overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Signs out of Google asynchronously, with an empty listener bound to this activity, and logs
     * out of Facebook, so the next visit does not resume either session through silentSignIn or
     * the saved-token check in onCreate.
     */
    private void signOutSocial() {
        googleSignInClient.signOut().addOnCompleteListener(
                LandingLoginActivity.this, new OnCompleteListener<Void>() {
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

    // shows the login options, or the progress bar instead; never the options while a login runs
    private void setProgressVisible(boolean show) {
        // Forcing false here means a late cancel or error callback cannot show the buttons while a
        // login is running.
        if (loginInProgress) {
            show = false;
        }
        try {
            if (show) {
                fieldContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                fieldContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    // result of the social login task: 1 on success, 2 on failure
    private Handler loginHandler = new Handler() {
        // loginInProgress is cleared first so that the failure branch's setProgressVisible(true)
        // can actually show the options; from API 17 a destroyed activity returns without touching
        // the UI.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                loginInProgress = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && isDestroyed()) {
                    return;
                }
                if (msg.what == 1) {
                    // Set before finish so that onDestroy keeps the provider sessions this login
                    // used.
                    navigatingAway = true;
                    Intent intent;
                    // With a deeplink, a push-open event is sent and the target intent is built
                    // from the deeplink; if no intent comes back, the screen still finishes
                    // without starting anything.
                    if (Utils.isNonNullAndNonEmpty(deeplink)) {
                        sendNordaliaPushOpenEvent(pushOpenModel);
                        intent = Utils.getTargetScreenIntent(deeplink,
                                LandingLoginActivity.this, getOAuthString(),
                                "signup_login", true);
                        WooplrLogger.i("LandingLoginActivity", "Open deeplink activity ==> " + deeplink);
                    } else {
                        intent = new Intent(LandingLoginActivity.this,
                                InfluencerHomeActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("origin", "signup_login");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The target starts in a new, cleared task, so back from it does not
                        // return to this login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                } else if (msg.what == 2) {
                    // On failure both providers are signed out so the next attempt starts fresh,
                    // then the options are shown again.
                    signOutSocial();
                    setProgressVisible(true);
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unless leaving after a successful login, the social sessions are ended so that a
            // closed screen does not leave a session that onStart or onCreate would resume.
            if (!navigatingAway) {
                signOutSocial();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result first goes to callbackManager so the Facebook button's result is
            // delivered; only request code 123 is then read as a Google sign-in.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 123) {
                Task<GoogleSignInAccount> task = GoogleSignIn
                        .getSignedInAccountFromIntent(data);
                handleGoogleSignInTask(task);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void handleGoogleSignInTask(Task<GoogleSignInAccount> task) {
        // All fields start as "" so the JSON always carries every key, even when the account lacks
        // a value.
        String email, firstName, lastName, googleId, profileName, profilePicUrl;
        email = firstName = lastName = googleId = profileName = profilePicUrl = "";
        if (task.isSuccessful()) {
            GoogleSignInAccount acct = task.getResult();
            if (acct != null) {
                // The options are hidden while the account data is collected and sent.
                setProgressVisible(false);
                if (acct.getId() != null) {
                    googleId = (acct.getId());
                }
                if (acct.getEmail() != null) {
                    email = (acct.getEmail());
                }
                if (acct.getAccount().name != null) {
                    profileName = (acct.getAccount().name);
                }
                if (acct.getPhotoUrl() != null) {
                    // The photo Uri is turned into its string form by concatenation.
                    profilePicUrl = (acct.getPhotoUrl() + "");
                }
                if (acct.getGivenName() != null) {
                    firstName = (acct.getGivenName());
                }
                if (acct.getFamilyName() != null) {
                    lastName = (acct.getFamilyName());
                }
                JSONObject jobj;
                try {
                    jobj = new JSONObject();
                    jobj.put("given_name", firstName);
                    jobj.put("family_name", lastName);
                    jobj.put("email", email);
                    jobj.put("id", googleId);
                    jobj.put("language", "");
                    jobj.put("user_profile", profileName);
                    jobj.put("DOB", "");
                    jobj.put("image_url", profilePicUrl);
                    jobj.put("gender", "");
                    // For example, an account with given name "A" produces
                    // {"given_name":"A","family_name":"",...}, with language, DOB and gender
                    // always empty.
                    String detail = jobj.toString();
                    WooplrLogger.d("people detail => " + detail);

                    if (detail != null) {
                        // The Google path passes "sign_up" to LoginTask and posts the JSON to
                        // GOOGLE_LOGIN_NEW with provider "google"; the result comes back through
                        // loginHandler like the Facebook one.
                        LoginTask loginTask = new LoginTask(
                                LandingLoginActivity.this, loginHandler,
                                "sign_up");
                        loginInProgress = true;
                        loginTask.executeSocialLogin(
                                WooplrUrls.GOOGLE_LOGIN_NEW.getUrl(), detail,
                                "google");
                    } else {
                        showShortToast(getString(R.string.something_went_wrong));
                        signOutSocial();
                    }

                } catch (JSONException exception) {
                    WooplrLogger.d(exception);
                }
            } else {
                // A failed task or a null account leaves the user on this screen with the options
                // shown again.
                setProgressVisible(true);
            }
        } else {
            setProgressVisible(true);
        }
    }
}

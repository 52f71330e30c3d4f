/*
 * Landing screen shown before sign-in: it shows a banner, message and button text from cached
 * landing-page JSON, falling back to bundled resources, and sends the user either to
 * LoginActivityV2 or into a TrueSDK profile-sharing sign-up. onCreate copies routing extras
 * (origin, deeplink, push model, target screen) into fields that are forwarded to whichever login
 * screen is started. TrueSDK is initialised with trueCallback in each onResume; a shared profile
 * is posted through ApiUtils, whose reply arrives on loginSignupHandler, and rejected or unusable
 * paths fall back to startLoginFlow. onDestroy cancels the requests started under both tags.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.LandingPageData;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplr.views.frescoImageViews.WooplrImageView;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.nordalia.targetact.client.TargetActClient;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TrueSDK;
import com.truecaller.android.sdk.TrueSdkScope;

import java.util.Locale;

public class LandingActivity extends WooplrBaseActivity implements View.OnClickListener {

    /**
     * Tag passed to handleTrueCallerLoginSignupResponse and cancelled in onDestroy.
     */
    public static final String TAG_PROFILE_API = "tag_profile_api";
    public static final int PAGES_COUNT = 4;

    private WooplrTextView loginText;
    private WooplrTextView messageText;
    private WooplrCommonButton storeButton;
    private WooplrImageView backgroundImage;

    private String deeplink;
    private String origin;
    private String nordaliaPushModel;
    private String targetScreen = null;
    private String utmCampaign;
    /**
     * Debounce timestamps in milliseconds; starting at 0 lets the first click or callback always
     * through.
     */
    private long lastClickTime = 0;
    private long lastProfileSharedTime = 0;
    /**
     * Written by trueCallback and read later by loginSignupHandler when the server reply arrives.
     */
    private TrueProfile trueProfile;

    /**
     * Receives TrueSDK results; the success and failure callbacks share one 1.5 s debounce on
     * lastProfileSharedTime.
     */
    private final ITrueCallback trueCallback = new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(@NonNull TrueProfile trueProfile1) {
            WooplrLogger.e("onSuccessProfileShared");

            // Drops repeated callbacks: if the last accepted one was at 10,000 ms, a callback at
            // 11,000 ms is ignored (11,000 < 11,500) and one at 11,600 ms is handled.
            if (System.currentTimeMillis() < lastProfileSharedTime + 1500) {
                return;
            }
            lastProfileSharedTime = System.currentTimeMillis();

            trueProfile = trueProfile1;


            try {
                if (trueProfile != null) {
                    WooplrLogger.d("Verified Successfully : " + trueProfile1.firstName);
                    showProgress();
                    // The progress shown here is dismissed in loginSignupHandler; the
                    // "true_caller_signup" tag is cancelled in onDestroy.
                    ApiUtils.callApiToLoginSignupViaTrueCaller(trueProfile.payload, trueProfile.signature, trueProfile.signatureAlgorithm, null, LandingActivity.this, loginSignupHandler, "true_caller_signup");
                } else {
                    WooplrLogger.d("Verified Successfully : " + "null profile");
                    startLoginFlow();
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }

        @Override
        public void onFailureProfileShared(@NonNull TrueError trueError) {
            try {
                WooplrLogger.e("onFailureProfileShared");

                if (System.currentTimeMillis() < lastProfileSharedTime + 1500) {
                    return;
                }
                lastProfileSharedTime = System.currentTimeMillis();

                WooplrLogger.e("onFailureProfileShared: " + trueError.getErrorType());
                // Error type 2 leaves the user on this screen; every other error type opens
                // LoginFlowActivity.
                if (trueError.getErrorType() != 2) {
                    //Start login flow
                    startLoginFlow();
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }

        @Override
        public void onOtpRequired() {
        }
    };

    /**
     * Handles the reply of the profile-based login/sign-up call started in onSuccessProfileShared.
     */
    private Handler loginSignupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Once the activity is finishing, the reply is ignored so no dialog is touched and
                // no screen is started.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                // When the screen is not visible the activity finishes instead of navigating; when
                // the response is not handled, the regular login flow starts.
                if (isActivityVisibleToUser) {
                    if (!handleTrueCallerLoginSignupResponse(msg, trueProfile, LandingActivity.this.deeplink, nordaliaPushModel, "landing", TAG_PROFILE_API)) {
                        //Start simple login flow
                        startLoginFlow();
                    }
                } else {
                    finish();
                }
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_v3);

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin"))
                    origin = getIntent().getStringExtra("origin");

                if (getIntent().hasExtra("deeplink"))
                    deeplink = getIntent().getStringExtra("deeplink");

                if (getIntent().hasExtra("nordalia_push_open_req_model"))
                    nordaliaPushModel = getIntent().getStringExtra("nordalia_push_open_req_model");

                if (getIntent().hasExtra("utm_campaign")) {
                    utmCampaign = getIntent().getStringExtra("utm_campaign");
                }

                if (getIntent().hasExtra("target_screen")) {
                    targetScreen = getIntent().getStringExtra("target_screen");
                    // Removing the extra means later reads of this intent no longer see the target
                    // screen.
                    getIntent().removeExtra("target_screen");
                }
            }
        }

        try {
            storeButton = findViewById(R.id.tvOpenMyStore);
            loginText = findViewById(R.id.tvLoginIn);
            backgroundImage = findViewById(R.id.ivBackground);
            messageText = findViewById(R.id.tvMsg);

            loadLandingPage();

            try {
                // A failure here is only logged so the rest of the screen setup still runs.
                TargetActClient.getInstance().initialize(LandingActivity.this);
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }

            storeButton.setOnClickListener(this);
            loginText.setOnClickListener(this);

            // "target_login" simulates a tap on the login text; "target_signup_via_mobile"
            // initialises TrueSDK first, because onResume has not run yet, then taps the store
            // button so isUsable can be checked. Both taps pass the onClick debounce because
            // lastClickTime is still 0.
            if (Utils.isNonNullAndNonEmpty(targetScreen)) {
                if (targetScreen.equalsIgnoreCase("target_login")) {
                    loginText.performClick();
                } else if (targetScreen.equalsIgnoreCase("target_signup_via_mobile")) {
                    initTrueSdk(trueCallback);
                    storeButton.performClick();
                }
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
        try {
            Global.getInstance().getAnalyticsHelper().init().withScreenName("landing").withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    /**
     * An empty cached string or a parse error shows the bundled fallback content instead.
     */
    private void loadLandingPage() {
        String landingPageDataStr = Global.getInstance().getLandingPageData();
        try {
            if (Utils.isNonNullAndNonEmpty(landingPageDataStr)) {
                LandingPageData landingPageData = WooplrJSONParser.getInstance().fromJSON(landingPageDataStr, LandingPageData.class);
                applyLandingPageData(landingPageData);
            } else {
                showFallbackContent();
            }
        } catch (Exception ex) {
            showFallbackContent();
        }
    }

    /**
     * Picks text for the preferred language code and falls back to the "en" entry; for example, if
     * the maps hold only "en" and the preferred code is "hi", the English text is shown. If the
     * description, button text or banner URL is empty, nothing is set and the layout's defaults
     * remain; an exception shows the fallback.
     */
    private void applyLandingPageData(LandingPageData landingPageData) {
        try {
            String currentLanguage = Utils.getPreferredLanguageCode(this, true);

            String description;
            String buttonText;

            if (landingPageData.getDescriptionLanguageMap().containsKey(currentLanguage))
                description = landingPageData.getDescriptionLanguageMap().get(currentLanguage);
            else
                description = landingPageData.getDescriptionLanguageMap().get("en");

            if (landingPageData.getButtonTextLanguageMap().containsKey(currentLanguage))
                buttonText = landingPageData.getButtonTextLanguageMap().get(currentLanguage);
            else
                buttonText = landingPageData.getButtonTextLanguageMap().get("en");

            if (Utils.isNonNullAndNonEmpty(description) && Utils.isNonNullAndNonEmpty(buttonText) && Utils.isNonNullAndNonEmpty(landingPageData.getBannerUrl())) {
                messageText.setText(description);
                storeButton.setText(buttonText);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(landingPageData.getBannerUrl())
                        .setAutoPlayAnimations(true)
                        .build();
                backgroundImage.setController(controller);
            }
        } catch (Exception ex) {
            showFallbackContent();
        }
    }

    private void showFallbackContent() {
        String description = getString(R.string.lbl_start_your_online_business_and_start_earning);
        String buttonText = getString(R.string.lbl_create_my_account);
        // Points to the bundled img_landing drawable in the com.app.wooplr package through an
        // android.resource URI.
        Uri uri = Uri.parse("android.resource://com.app.wooplr/drawable/img_landing");
        backgroundImage.setImageURI(uri);
        messageText.setText(description);
        storeButton.setText(buttonText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume so TrueSDK is set up with trueCallback before the store button
            // is tapped.
            initTrueSdk(trueCallback);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    private void initTrueSdk(ITrueCallback cb) {
        try {
            // Below Lollipop TrueSDK is never initialised, and onClick's version check sends the
            // store button straight to startLoginFlow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TrueSDK.init(new TrueSdkScope.Builder(this, cb)
                        .consentMode(4)
                        .consentTitleOption(4)
                        .footerType(2)
                        .build());

                // set locale
                Locale locale = new Locale(Utils.getPreferredLanguageCode(this, true));
                TrueSDK.getInstance().setLocale(locale);
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 results are forwarded to TrueSDK so it can deliver the outcome to
        // trueCallback; super is called for every request code.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TrueSDK.getInstance().onActivityResultObtained(LandingActivity.this, resultCode, data);
            } catch (Exception ex) {
                WooplrLogger.d(ex);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        try {
            // One 1.5 s debounce covers both buttons, so a second tap on either within that window
            // is ignored.
            if (System.currentTimeMillis() < lastClickTime + 1500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.tvOpenMyStore:
                    // TrueSDK is used only when it reports itself usable; otherwise the user goes
                    // to LoginFlowActivity.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && TrueSDK.getInstance().isUsable()) {
                        AnalyticsHelper.logLoginSignUpFlowEvents("signup_flow", "btn_TC_click", null, this);
                        TrueSDK.getInstance().getUserProfile(this);
                    } else {
                        startLoginFlow();
                    }
                    break;

                case R.id.tvLoginIn:
                    // Forwards origin and any deeplink or push model so the login screen can route
                    // the user after sign-in.
                    Intent intent = new Intent(this, LoginActivityV2.class);
                    intent.putExtra("origin", "landing");
                    if (Utils.isNonNullAndNonEmpty(deeplink))
                        intent.putExtra("deeplink", deeplink);
                    if (Utils.isNonNullAndNonEmpty(nordaliaPushModel))
                        intent.putExtra("nordalia_push_open_req_model", nordaliaPushModel);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
            }
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    private void startLoginFlow() {
        try {
            Intent intent = new Intent(this, LoginFlowActivity.class);
            intent.putExtra("origin", "landing");
            if (Utils.isNonNullAndNonEmpty(deeplink))
                intent.putExtra("deeplink", deeplink);
            if (Utils.isNonNullAndNonEmpty(nordaliaPushModel))
                intent.putExtra("nordalia_push_open_req_model", nordaliaPushModel);
            // Fragment type 2 is passed as the key_fragment_type extra to LoginFlowActivity.
            intent.putExtra("key_fragment_type", 2);
            startActivity(intent);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancels the requests started under both tags once the screen is destroyed.
            cancelTasksWithTag("true_caller_signup");
            cancelTasksWithTag(TAG_PROFILE_API);
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }
}

/*
 * Lets the user pick an app language from the list in the dynamic headers. Tapping the current
 * language saves it again and either continues (origin "splash") or closes; tapping a different
 * one opens a confirmation screen, and that screen's RESULT_OK clears stored notifications and
 * applies the change, locally for guests or through a tagged server update whose reply arrives in
 * messageHandler. navigateAfterLanguageChange sets the locale, logs the change and restarts into
 * SplashActivity or LandingActivity in a fresh task. Intent extras read in onCreate (origin,
 * restart flag, back-button flag, target screen) decide which route is taken.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.LanguageChangeAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.database.NotificationDBHelper;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.AppBarStateChangeListener;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.LocaleHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class LanguageChangeActivity extends WooplrBaseActivity {

    /**
     * Filled from the dynamic headers in onCreate; it stays null when the headers have no
     * languages.
     */
    private List<Language> languages;
    private String preferredLanguageCode, origin, targetScreen;
    /**
     * The language of the last tapped row; the confirmation result and the server reply both read
     * its code.
     */
    private Language selectedLanguage;
    private RecyclerView languageRecyclerView;
    private LanguageChangeAdapter languageAdapter;
    public static final String IS_RESTART = "is_restart";
    public static final String SHOW_BACK_BUTTON = "show_back_button";
    public static final String KEY_TARGET_SCREEN = "target_screen";
    public static final String TARGET_SCREEN_LOGIN = "target_login";
    public static final String TARGET_SCREEN_SIGNUP_VIA_MOBILE = "target_signup_via_mobile";
    /**
     * Both default to false when the launching intent lacks the extras.
     */
    private boolean isRestart = false, showBackButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }
            // The restart, back-button and target extras are removed after reading, so they are
            // not carried along when navigation later copies getIntent().getExtras() into the
            // restart intent.
            if (getIntent().hasExtra(IS_RESTART)) {
                isRestart = getIntent().getBooleanExtra(IS_RESTART, false);
                getIntent().removeExtra(IS_RESTART);
            }
            if (getIntent().hasExtra(SHOW_BACK_BUTTON)) {
                showBackButton = getIntent().getBooleanExtra(SHOW_BACK_BUTTON,
                        false);
                getIntent().removeExtra(SHOW_BACK_BUTTON);
            }
            if (getIntent().hasExtra(KEY_TARGET_SCREEN)) {
                targetScreen = getIntent().getStringExtra(KEY_TARGET_SCREEN);
                getIntent().removeExtra(KEY_TARGET_SCREEN);
            }
        }

        try {
            // From Lollipop on, a collapsing app bar layout is used whose listener makes the
            // status bar transparent when expanded and red_4 in the intermediate state; older
            // devices get the kitkat layout without the listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setContentView(R.layout.activity_language_change);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
                appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout,
                                               State state) {
                        try {
                            if (state == State.EXPANDED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                                WooplrLogger.e("Expanded");
                            } else if (state == State.COLLAPSED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    WooplrLogger.e("Collapsed");
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_4));
                                WooplrLogger.e("Collapsed");
                            }
                        } catch (Exception e) {
                            WooplrLogger.d(e);
                        }
                    }
                });
            } else {
                setContentView(R.layout.activity_language_change_kitkat);
            }
            // The up arrow appears only when the caller asked for it, as LandingLoginActivity
            // does.
            if (showBackButton) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            getSupportActionBar()
                    .setTitle(Global.getSpannableCustomFontString(
                            "montserrat_regular", getString(R.string.title_language_change)));

            // get languages from the dynamic headers
            try {
                DynamicHeaders dynamicHeaders = DynamicHeadersUtil.getInstance(
                        LanguageChangeActivity.this).getDynamicHeadersFromJSON();

                if (dynamicHeaders != null
                        && dynamicHeaders.getLanguages() != null) {
                    languages = dynamicHeaders.getLanguages();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
            // if languages empty then return
            if (!Utils.isListNonNullAndNonEmpty(languages)) {
                showShortToast(getResources().getString(R.string.error_occurred));
                return;
            }
            // This code both marks the current entry in the adapter and is compared with each
            // tapped row.
            preferredLanguageCode = Utils
                    .getPreferredLanguageCode(LanguageChangeActivity.this,
                            true);

            languageRecyclerView = (RecyclerView) findViewById(R.id.rvLanguages);
            languageRecyclerView.setHasFixedSize(true);
            languageRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));

            languageAdapter = new LanguageChangeAdapter(
                    LanguageChangeActivity.this, languages,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The clicked row's view carries its Language as its tag.
                                selectedLanguage = (Language) view.getTag();

                                // The comparison ignores case, so "EN" and "en" count as the same
                                // language.
                                if (selectedLanguage.getCode().equalsIgnoreCase(
                                        preferredLanguageCode)) {
                                    // tapped on same as current language
                                    Global.getInstance()
                                            .setPreferredLanguagePreference(
                                                    selectedLanguage.getCode());
                                    // From splash, choosing the current language continues along
                                    // the restart route instead of just closing the screen.
                                    if (Utils.isNonNullAndNonEmpty(origin)
                                            && origin
                                            .equalsIgnoreCase("splash")) {
                                        navigateAfterLanguageChange();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    // open the language change info screen
                                    Utils.openLanguageChangeInfoActivity(
                                            LanguageChangeActivity.this,
                                            "language_change",
                                            selectedLanguage.getCode(), true,
                                            false, null);
                                }

                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }, preferredLanguageCode);
            languageRecyclerView.setAdapter(languageAdapter);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("language_change")
                    .withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK with the matching request code applies the change; a cancelled
            // confirmation leaves the language untouched.
            if (resultCode == RESULT_OK
                    && requestCode == LanguageChangeInfoActivity.REQUEST_CODE) {
                try {
                    if (!Utils
                            .isNonNullAndNonEmpty(selectedLanguage.getCode())) {
                        showShortToast(getResources().getString(
                                R.string.error_occurred));
                        return;
                    }
                    // clear notifications on language change
                    try {
                        // Stored notifications are deleted before the new language is applied; a
                        // failure here is only logged and does not stop the change.
                        new NotificationDBHelper(LanguageChangeActivity.this)
                                .deleteAllNotification(LanguageChangeActivity.this);
                        WooplrLogger.d("Notifications cleared");
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                    // Guests have the language saved locally and move on at once; logged-in users
                    // have it sent to the server under the tag "Update_Preferred_Language", which
                    // onDestroy cancels, and the reply arrives in messageHandler.
                    if (Global.getInstance().isGuestUser()) {
                        // Guest user
                        Global.getInstance().setPreferredLanguagePreference(
                                selectedLanguage.getCode());
                        navigateAfterLanguageChange();
                    } else {
                        // Logged in user, update on server
                        AnalyticsHelper.logUserAttribute(
                                "language",
                                selectedLanguage.getEnglishName());
                        showProgress();
                        Utils.updateLanguageOnServer(
                                LanguageChangeActivity.this,
                                selectedLanguage.getCode(), messageHandler,
                                "Update_Preferred_Language");
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    // result of the language update on server
    private Handler messageHandler = new Handler() {
        // The preference is saved whatever the server replied, and before the isFinishing check,
        // so the choice is kept even when the screen is closing. Only what 1 moves on; 3 shows the
        // network error and 2 a generic error, leaving the user on this screen.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                dismissProgress();
                Global.getInstance().setPreferredLanguagePreference(
                        selectedLanguage.getCode());

                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    // updated on server
                    navigateAfterLanguageChange();
                } else if (msg.what == 3) {
                    showShortToast(Global.NETWOR_ERROR);
                } else if (msg.what == 2) {
                    showShortToast(getResources().getString(R.string.something_went_wrong));
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };

    /**
     * Does nothing unless the selected code is non-empty. It sets the locale, logs the event, then
     * builds the restart intent: SplashActivity when isRestart, otherwise LandingActivity with the
     * target screen added when one was given. The remaining extras are copied, origin is
     * overwritten with "language_change", and the new cleared task leaves no earlier screen in the
     * back stack.
     */
    private void navigateAfterLanguageChange() {
        try {
            if (Utils.isNonNullAndNonEmpty(selectedLanguage.getCode())) {
                LocaleHelper.setLocale(LanguageChangeActivity.this,
                        selectedLanguage.getCode());
                AnalyticsHelper.logLanguageSelectedEvent(
                        LanguageChangeActivity.this,
                        selectedLanguage.getEnglishName(), origin, null, "language_changed");
                Intent resetActivity;
                if (isRestart) {
                    resetActivity = new Intent(LanguageChangeActivity.this,
                            SplashActivity.class);
                } else if (Utils.isNonNullAndNonEmpty(targetScreen)) {
                    resetActivity = new Intent(LanguageChangeActivity.this,
                            LandingActivity.class);
                    resetActivity.putExtra(KEY_TARGET_SCREEN, targetScreen);
                } else {
                    resetActivity = new Intent(LanguageChangeActivity.this,
                            LandingActivity.class);
                }
                if (getIntent() != null && getIntent().getExtras() != null) {
                    resetActivity.putExtras(getIntent().getExtras());
                }

                resetActivity.putExtra("origin", "language_change");
                resetActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(resetActivity);
                finish();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from splash, back does not return there; it opens LandingActivity in a new
        // cleared task with the same extras, as a language change would.
        if (Utils.isNonNullAndNonEmpty(origin)
                && origin.equalsIgnoreCase("splash")) {
            Intent resetActivity = new Intent(LanguageChangeActivity.this,
                    LandingActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                resetActivity.putExtras(getIntent().getExtras());
            }
            resetActivity.putExtra("origin", "language_change");
            resetActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(resetActivity);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any server update still running under the tag given to updateLanguageOnServer
        // when the screen goes away.
        cancelTasksWithTag("Update_Preferred_Language");
    }
}

/*
 * Shows a bottom sheet listing share languages taken from the dynamic headers and hands the tapped
 * language back to the caller. onCreate reads the optional origin, selected-language and
 * share-type extras, expands the sheet, loads the list and builds the adapter. The adapter's click
 * listener sets RESULT_OK with the language as JSON and closes the screen. Touching the top area
 * or the close control runs onBackPressed. Closing that way leaves the caller with
 * RESULT_CANCELED.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.adapters.ShareLanguageSelectAdapter;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.DynamicHeadersUtil;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class ShareLangSelectActivity extends WooplrBaseActivity implements View.OnTouchListener {

    /**
     * The same key carries a language code string in and a JSON-encoded Language object back out.
     */
    public static final String SELECTED_LANGUAGE = "selected_language";
    public static final int REQUEST_CODE = 23;
    public static final String SHARE_TYPE = "share_type";
    private List<Language> languages;
    private RecyclerView languageRecycler;
    private String selectedLanguage;
    private ShareLanguageSelectAdapter languageAdapter;
    private String shareType;
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_share_language_select);

            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin"))
                    origin = getIntent().getStringExtra("origin");

                if (getIntent().hasExtra(SELECTED_LANGUAGE))
                    selectedLanguage = getIntent().getStringExtra(SELECTED_LANGUAGE);

                if (getIntent().hasExtra(SHARE_TYPE))
                    shareType = getIntent().getStringExtra(SHARE_TYPE);
            }

            // BottomSheetBehavior.from throws if the view has no bottom-sheet behavior in its
            // layout params, and the outer catch then only logs it.
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this));

            // Touch rather than click listeners are used here, and onTouch returns true, so these
            // views consume every touch they get.
            findViewById(R.id.viewTopPart).setOnTouchListener(this);
            findViewById(R.id.llClose).setOnTouchListener(this);

            try {
                DynamicHeadersUtil dynamicHeadersUtil = DynamicHeadersUtil.getInstance(this);
                DynamicHeaders dynamicHeaders = dynamicHeadersUtil.getDynamicHeadersFromJSON();
                if (dynamicHeaders != null && dynamicHeaders.getLanguages() != null) {
                    languages = dynamicHeaders.getLanguages();
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            // With no languages, onCreate returns here. That skips the adapter setup and also the
            // screen-view analytics below, leaving an empty sheet that the user can still close.
            if (!Utils.isListNonNullAndNonEmpty(languages)) {
                showShortToast(getResources().getString(R.string.error_occurred));
                return;
            }

            // With no language passed in, the user's preferred language code is used. The adapter
            // gets it and the click listener compares against it.
            if (!Utils.isNonNullAndNonEmpty(selectedLanguage))
                selectedLanguage = Utils.getPreferredLanguageCode(this, true);

            languageRecycler = (RecyclerView) findViewById(R.id.rvShareLangSelect);
            languageRecycler.setHasFixedSize(true);
            languageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            languageAdapter = new ShareLanguageSelectAdapter(this, languages, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Language lang = (Language) v.getTag();
                        // The selection event is logged only when the tapped language differs,
                        // ignoring case. For example, with "en" selected, tapping "EN" logs
                        // nothing but still returns a result.
                        if (lang != null && !lang.getCode().equalsIgnoreCase(selectedLanguage)) {
                            AnalyticsHelper.logLanguageSelectedEvent(ShareLangSelectActivity.this, lang.getEnglishName(), origin, shareType, "share_language_selected");
                        }

                        Intent intent = new Intent();
                        // The whole Language object is serialized to JSON, not just its code.
                        intent.putExtra(SELECTED_LANGUAGE, WooplrJSONParser.getInstance().toJSON(lang));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        // This is called right after finish() so that the exit uses the slide-down
                        // animation instead of the default one.
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            }, selectedLanguage);
            languageRecycler.setAdapter(languageAdapter);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // This has its own try so that an analytics failure cannot affect the screen.
        try {
            AnalyticsHelper analyticsHelper = Global.getInstance().getAnalyticsHelper();
            analyticsHelper.init().withScreenName("language_select_share").withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (v.getId()) {
                case R.id.viewTopPart:
                case R.id.llClose:
                    // Only ACTION_DOWN triggers closing, so one gesture closes the screen once
                    // rather than on every move or up event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onBackPressed();
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

/*
 * Shows a bottom sheet about a language change and returns a result to the screen that started it.
 * onCreate reads the extras and expands the sheet. When a locale code is supplied, it loads the
 * close, info and continue texts for that locale instead of the current one. Continue, close and
 * the area above the sheet end the activity through closeWithResult with RESULT_OK. The exception
 * is when the activity was opened from the language screen: then close and the top area go through
 * onBackPressed with RESULT_CANCELED. Both exits play the stay/slide_down transition.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Locale;

public class LanguageChangeInfoActivity extends WooplrBaseActivity implements View.OnClickListener {

    private WooplrTextView closeView;
    private WooplrTextView infoView;
    private WooplrCommonButton continueButton;
    private String requestedLocaleCode;
    private String originScreen;
    /**
     * Decides how close and the top area behave in onClick: true makes them cancel, false makes
     * them confirm the same way continue does.
     */
    private boolean fromLanguageScreen = false;

    public static final String REQUESTED_LOCALE_CODE = "req_locale_code";
    public static final String FROM_LANGUAGE_SCREEN = "from_language_screen";
    public static final int REQUEST_CODE = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change_info);

        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if(getIntent().hasExtra("origin")){
                    originScreen = getIntent().getStringExtra("origin");
                }
                if(getIntent().hasExtra(FROM_LANGUAGE_SCREEN)){
                    fromLanguageScreen = getIntent().getBooleanExtra(FROM_LANGUAGE_SCREEN, false);
                }
                if (getIntent().hasExtra(REQUESTED_LOCALE_CODE)) {
                    requestedLocaleCode = getIntent().getStringExtra(REQUESTED_LOCALE_CODE);
                }
            }

            // The sheet is forced open as soon as the screen is created, and later state changes
            // go to BottomSheetBehaviourCallback.
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this));

            continueButton = findViewById(R.id.tvContinue);
            closeView = findViewById(R.id.tvClose);
            infoView = findViewById(R.id.tvInfo);

            continueButton.setOnClickListener(this);
            closeView.setOnClickListener(this);
            findViewById(R.id.llTopPart).setOnClickListener(this);

            // Without a locale code the layout texts stay in the app's current language. For
            // example, code "hi" builds Locale("hi") and the three labels are fetched for it.
            if(Utils.isNonNullAndNonEmpty(requestedLocaleCode)){
                Locale requestedLocale = new Locale(requestedLocaleCode);
                closeView.setText(Utils.getLocaleStringResource(requestedLocale, R.string.lbl_close, this));
                infoView.setText(Utils.getLocaleStringResource(requestedLocale, R.string.lab_language_change_info, this));
                continueButton.setText(Utils.getLocaleStringResource(requestedLocale, R.string.lbl_continue, this));
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.llTopPart:
                case R.id.tvClose:
                    // When opened from the language screen, dismissing counts as a cancel;
                    // otherwise it gives the same RESULT_OK as continue.
                    if(fromLanguageScreen){
                        onBackPressed();
                    }else{
                        // Disables the tapped view for a span of 150 * 10 = 1500 before closing.
                        disableViewTemporary(v, 150 * 10);
                        closeWithResult();
                    }

                    break;
                case R.id.tvContinue:
                    disableViewTemporary(continueButton, 150 * 10);
                    closeWithResult();
                    break;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void closeWithResult() {
        try {
            Intent returnIntent = new Intent();
            // The result is set before finish so the caller receives RESULT_OK with an empty
            // Intent.
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            // Called after finish to replace the default exit animation: this screen slides down
            // while the one below stays.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

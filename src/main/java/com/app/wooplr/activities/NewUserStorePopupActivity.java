/*
 * Shows a bottom-sheet popup for a new user with a store-link row and an action button. The
 * boolean "store" extra picks the button's text and style. The button stores false under
 * "show_popup_add_link" and returns RESULT_OK to the caller. Closing the sheet or tapping above it
 * returns RESULT_CANCELED, and every exit path uses the slide-down animation.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NewUserStorePopupActivity extends WooplrBaseActivity {
    /**
     * Key of the boolean extra choosing the store style (true, the default) or the link style.
     */
    public static final String type = "store";
    private boolean isStoreFlow = true;

    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_store_popup);

        // Extras are read only when "origin" is present, so without it isStoreFlow stays true.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
            if (getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }
            isStoreFlow = getIntent().getBooleanExtra(type, true);
        }

        // The sheet opens fully expanded; the callback closes the activity when the sheet is
        // closed.
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(NewUserStorePopupActivity.this, new BottomSheetBehaviourCallback.BottomSheetCloseListener() {
            @Override
            public void onBottomSheetClose() {
                closeScreen();
            }
        }));

        //Set Title
        WooplrTextView title = (WooplrTextView) findViewById(R.id.title);
        title.setText(getString(R.string.lbl_new_title) + " \ud83d\ude0d");

        //Set Action
        WooplrTextView action = (WooplrTextView) findViewById(R.id.screenAction);
        // Store flow: a transparent black-outlined button with an icon and 6 dp of padding. Other
        // flow: a red button with white text and no icon.
        if (isStoreFlow) {
            action.setText(getResources().getString(R.string.lbl_existion_store));
            action.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_to_store_icon, 0, 0, 0);
            action.setCompoundDrawablePadding(Utils.convertdpToPixels(6, NewUserStorePopupActivity.this));
            action.setBackgroundResource(R.drawable.bg_btn_black_rounded_transparent);
            action.setTextColor(getResources().getColor(R.color.black_light));
        } else {
            action.setText(getResources().getString(R.string.lbl_existion_link));
            action.setBackgroundResource(R.drawable.btn_red_rounded_selector);
            action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            action.setTextColor(getResources().getColor(R.color.pure_white));
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records that this popup has been acted on, then returns RESULT_OK so the caller
                // can tell this choice from a dismissal.
                SharedPreferencesHelper.getInstance(NewUserStorePopupActivity.this).addPreference("show_popup_add_link", false);
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

        findViewById(R.id.llSubDomain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Global.getInstance().getAnalyticsHelper().init().withScreenName("store_home").
                            withOrigin("new_user_store_popup").sendScreenViewedEvent(NewUserStorePopupActivity.this);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                // The profile URL is used both to build the https address and as the web view's
                // title, followed by the view-store suffix.
                ProfileDetails profileDetails = Global.getInstance().getProfile(NewUserStorePopupActivity.this);
                try {
                    openWebView(Utils.getSubDomainUrlWithHttps(NewUserStorePopupActivity.this, profileDetails.getProfileUrl()), profileDetails.getProfileUrl() + " " + getString(R.string.me_tab_btn_view_store_suffix), "new_user_store_popup", true);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

        WooplrTextView tvSubDomain = (WooplrTextView) findViewById(R.id.tvSubDomain);
        // The row shows the user's subdomain address without the https prefix.
        tvSubDomain.setText(Utils.getSubDomainUrlWithoutHttps(this));

        // Tapping the area above the sheet dismisses the popup in the same way as closing the
        // sheet.
        findViewById(R.id.llTopPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        findViewById(R.id.tvClose).setVisibility(View.GONE);

        try {
            Global.getInstance().getAnalyticsHelper().init().withScreenName("new_user_store_popup").
                    withOrigin(origin).sendScreenViewedEvent(NewUserStorePopupActivity.this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void closeScreen() {
        try {
            WooplrLogger.d("Close screen called");
            // RESULT_CANCELED marks a dismissal, as opposed to the action button's RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same slide-down exit; no result is set here, so the caller gets the
        // default RESULT_CANCELED.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);

    }
}

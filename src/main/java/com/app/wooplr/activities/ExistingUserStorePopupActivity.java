/*
 * Shows a bottom-sheet popup for existing users. It has a switch that toggles price visibility and
 * pushes each change to the server, plus one action button styled for store or link mode. The
 * action button records that the popup was seen and returns RESULT_OK to the caller. Swiping the
 * sheet closed or tapping the area above it returns RESULT_CANCELED. The switch starts from the
 * stored profile settings, and the boolean extra keyed by type picks the mode.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.BottomSheetBehaviourCallback;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ExistingUserStorePopupActivity extends WooplrBaseActivity {

    /**
     * Used as the intent extra key for the mode flag, not as a value.
     */
    public static final String type = "store";
    /**
     * True gives the add-to-store styling and false gives the link styling. Stays true when the
     * extra is missing.
     */
    private boolean storeMode = true;

    private String origin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_user_store_popup);

        // The mode extra is read only when an origin extra is also present. Without origin,
        // storeMode stays true.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("origin")) {
            if (getIntent().hasExtra("origin"))
                origin = getIntent().getStringExtra("origin");
            storeMode = getIntent().getBooleanExtra(type, true);
        }

        // The sheet opens fully expanded. When the callback reports it closed, closePopup returns
        // the canceled result.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehaviourCallback(this, new BottomSheetBehaviourCallback.BottomSheetCloseListener() {
            @Override
            public void onBottomSheetClose() {
                closePopup();
            }
        }));

        final SwitchCompat sw = (SwitchCompat) findViewById(R.id.switchprice);
        final WooplrTextView switchState = (WooplrTextView) findViewById(R.id.switchState);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean Ischecked) {
                // The boolean sent is the inverse of the switch: checked sends false and unchecked
                // sends true. This matches the start-up mapping below, where isHidePrice true
                // leaves the switch off. The current profile settings object is passed along too.
                if (Ischecked) {
                    switchState.setText(getResources().getString(R.string.lbl_existing_price_on));
                    Utils.updateStoreSettingsOnServer(ExistingUserStorePopupActivity.this, false, null, "Existing_popup", Global.getInstance().getProfile(ExistingUserStorePopupActivity.this).getSettings());
                } else {
                    switchState.setText(getResources().getString(R.string.lbl_existing_price_off));
                    Utils.updateStoreSettingsOnServer(ExistingUserStorePopupActivity.this,true, null, "Existing_popup", Global.getInstance().getProfile(ExistingUserStorePopupActivity.this).getSettings());

                }

            }
        });

        // The listener is already attached, so if setChecked changes the switch from its layout
        // state, onCheckedChanged runs and also sends a server update.
        if (Global.getInstance().getProfile(this).getSettings().isHidePrice()) {
            sw.setChecked(false);
            switchState.setText(getResources().getString(R.string.lbl_existing_price_off));
        } else {
            sw.setChecked(true);
            switchState.setText(getResources().getString(R.string.lbl_existing_price_on));
        }

        WooplrTextView title = (WooplrTextView) findViewById(R.id.title);
        title.setText(getString(R.string.lbl_existing_title));

        final WooplrTextView screenAction = (WooplrTextView) findViewById(R.id.screenAction);

        // Each mode sets the text, background and text colour. Store mode adds a left icon with 6
        // dp padding converted to pixels, while link mode clears any icon.
        if (storeMode) {
            screenAction.setText(getResources().getString(R.string.lbl_existion_store));
            screenAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_to_store_icon, 0, 0, 0);
            screenAction.setCompoundDrawablePadding(Utils.convertdpToPixels(6, this));
            screenAction.setBackgroundResource(R.drawable.bg_btn_black_rounded_transparent);
            screenAction.setTextColor(getResources().getColor(R.color.black_light));
        } else {
            screenAction.setText(getResources().getString(R.string.lbl_existion_link));
            screenAction.setBackgroundResource(R.drawable.btn_red_rounded_selector);
            screenAction.setTextColor(getResources().getColor(R.color.pure_white));
            screenAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        screenAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores show_popup_add_link as false before returning, then hands back RESULT_OK
                // with an empty intent.
                SharedPreferencesHelper.getInstance(ExistingUserStorePopupActivity.this).addPreference("show_popup_add_link", false);
                Intent data = new Intent();
                ExistingUserStorePopupActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

        // Tapping the area above the sheet cancels the popup, just like swiping it down.
        findViewById(R.id.llTopPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopup();
            }
        });

        findViewById(R.id.tvClose).setVisibility(View.GONE);

        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("existing_user_store_popup")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }


    }

    private void closePopup() {
        try {
            WooplrLogger.d("Close screen called");
            // Unlike the action button, this path leaves the show_popup_add_link preference
            // untouched.
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the default handling, so the caller gets the activity's default result unless
        // the switch or button has already set one.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

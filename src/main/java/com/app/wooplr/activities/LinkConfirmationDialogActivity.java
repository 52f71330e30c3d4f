/*
 * Confirmation dialog for adding a link that also decides whether the dialog should stop
 * appearing. Each onCreate raises a show counter kept in shared preferences. Confirming with the
 * checkbox ticked, or once the counter exceeds 2, stores false under
 * show_popup_add_link_confirmation. Confirming returns RESULT_OK, while back closes with the
 * stay/slide_down transition and leaves both preferences as they are.
 */
package com.app.wooplr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.views.WooplrCommonButton;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrCheckBox;

public class LinkConfirmationDialogActivity extends WooplrBaseActivity {

    private String origin;
    private WooplrCommonButton confirmButton;
    private WooplrCheckBox dontShowAgainCheckBox;
    private SharedPreferencesHelper preferencesHelper;
    private int popupShowCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_confirmation_dialog);
        preferencesHelper=SharedPreferencesHelper.getInstance(this);

        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().hasExtra("origin")) {
                origin = getIntent().getStringExtra("origin");
            }
        }

        // The counter survives restarts and is raised before any click, so it counts openings
        // rather than confirmations; a recreation of the activity also counts.
        popupShowCount=preferencesHelper.getPreferences().getInt("show_popup_add_link_confirmation_count",0);
        popupShowCount++;
        preferencesHelper.addPreference("show_popup_add_link_confirmation_count",popupShowCount);


        confirmButton = findViewById(R.id.dialog_confirm);
        dontShowAgainCheckBox = findViewById(R.id.dialog_checkbox);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the third opening the counter reads 3, and 3 > 2, so confirming turns the
                // popup off even with the box unticked.
                if(dontShowAgainCheckBox.isChecked() || popupShowCount>2){
                    preferencesHelper.addPreference("show_popup_add_link_confirmation", false);
                }

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        try {
            // Reported as a screen view; origin is null when the extra was absent, and a failure
            // is only logged.
            Global.getInstance().getAnalyticsHelper().init().withScreenName("link_confirmation_popup").withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}

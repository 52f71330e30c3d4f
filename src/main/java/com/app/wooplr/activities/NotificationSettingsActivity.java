/*
 * Shows one switch that turns app notifications on or off and stores its state in the
 * "notifications_enabled" preference. onCreate reads the optional "origin" extra, sets the switch
 * from the preference, shows the state in a label, and installs a listener that saves each change,
 * updates the label and reports it to analytics. A screen-view event tagged with the origin is
 * sent last, in its own try block.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

@SuppressWarnings("ALL")
public class NotificationSettingsActivity extends WooplrBaseActivity {



    private SwitchCompat notificationSwitch;
    private WooplrTextView stateText;
    private String origin;
    private ProfileDetails profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_notification_settings);


            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin")) {
                    this.origin = getIntent().getStringExtra("origin");
                }

            }

            profile = Global.getInstance().getProfile(this);

            stateText = findViewById(R.id.switchState);

            notificationSwitch = findViewById(R.id.switchnotif);
            // An unset preference reads as true, so the switch starts on until the user turns it
            // off.
            notificationSwitch.setChecked(Global.getInstance()
                    .getBooleanFromPreference("notifications_enabled", true));

            stateText.setText(notificationSwitch.isChecked() ? getResources().getString(R.string.lbl_existing_price_on) :
                    getResources().getString(R.string.lbl_existing_price_off));

            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // The preference is written before the analytics calls, so if those throw,
                        // the new setting is still saved and the exception is only logged.
                        Global.getInstance().setToPreference("notifications_enabled"
                        , isChecked);
                        stateText.setText(isChecked ? getResources().getString(R.string.lbl_existing_price_on) :
                                getResources().getString(R.string.lbl_existing_price_off));

                        AnalyticsHelper.logUserAttribute("show_notification",
                                ""+isChecked);

                        // The change event carries the reseller id, profile URL and preferred
                        // domain from the profile loaded in onCreate, plus the new state as the
                        // string "true" or "false".
                        AnalyticsHelper.logNotificationSettingsChangeEvent(NotificationSettingsActivity.this,
                                profile.getResellerId(), profile.getProfileUrl(), profile.getPreferredDomain(),
                                ""+ isChecked);
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }
                }
            });

        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // This is outside the first try, so the screen-view event is still sent when layout setup
        // fails; origin stays null if the extra was absent.
        try {
            Global.getInstance().getAnalyticsHelper()
                    .init()
                    .withScreenName("notification_settings")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

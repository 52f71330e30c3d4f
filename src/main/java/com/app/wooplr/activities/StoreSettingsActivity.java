/*
 * Shows and edits a reseller's store settings: the store name, the WhatsApp number, whether prices
 * are shown, and whether a WhatsApp ask button appears when prices are hidden. onCreate loads the
 * profile from Global and closes the screen if there is none. It then calls initViews, which binds
 * the views, fills in the texts, syncs the switches and attaches the listeners. Each switch
 * listener changes the profile's settings in place, sends the settings to the server through
 * Utils, logs an analytics event, and then calls applyPriceState(false) to redraw the texts.
 * applyPriceState chooses one of three display cases from hidePrice and showWhatsApp. onResume
 * re-reads the profile so the store name and phone label follow its current values whenever the
 * screen returns to the front.
 */
package com.app.wooplr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class StoreSettingsActivity extends WooplrBaseActivity {

    private WooplrTextView subDomainView,priceStateText,priceStateText_WhatsApp,tvPhone,msgView,info_msg_1,info_msg_2,info_msg_3,info_msg_4;


    /**
     * Loaded from Global in onCreate and reloaded in onResume. The listeners change the settings
     * held by this reference, but the server calls read settings from a fresh
     * Global.getInstance().getProfile call. The sent values include the change only if both calls
     * return the same settings object.
     */
    private ProfileDetails profile;
    private SwitchCompat switch_price,switch_Whatsapp;

    private LinearLayout llchangestore,llwhatsapp,llChangeWhatsapp,llphone;
    private ImageView imageview_PDP;
    /**
     * Analytics origin taken from the "origin" intent extra; it stays null when the extra is
     * absent and is passed to withOrigin as is.
     */
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Global.getSpannableCustomFontString("montserrat_regular", getString(R.string.title_store_settings)));
        // getExtras is checked before hasExtra so an intent with no extras skips the lookup.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().hasExtra("origin")) {
            origin = getIntent().getStringExtra("origin");
        }
        profile = Global.getInstance().getProfile(this);
        // initViews and applyPriceState dereference profile without checks, so the method must
        // return before reaching them when no profile is available.
        if (profile == null) {
            finish();
            return;
        }
        initViews();
        // A failure while sending the screen-view event is only logged, so the screen still opens.
        try {
            Global.getInstance().getAnalyticsHelper().init().withScreenName("store_settings").withOrigin(origin).sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    private void initViews() {
        switch_price=(SwitchCompat)findViewById(R.id.switchprice);
        switch_Whatsapp=(SwitchCompat)findViewById(R.id.switchWhatsapp);
        priceStateText=(WooplrTextView) findViewById(R.id.switchState);
        priceStateText_WhatsApp=(WooplrTextView) findViewById(R.id.switchStateWhatsapp);
        subDomainView = (WooplrTextView) findViewById(R.id.tvSubDomain);
        tvPhone = (WooplrTextView) findViewById(R.id.tvphone);
        msgView =(WooplrTextView)findViewById(R.id.tv_pricing_messeging);
        info_msg_1 =(WooplrTextView)findViewById(R.id.tv_msg_1);
        info_msg_2 =(WooplrTextView)findViewById(R.id.tv_msg_2);
        info_msg_3 =(WooplrTextView)findViewById(R.id.tv_msg_3);
        info_msg_4 =(WooplrTextView)findViewById(R.id.tv_msg_4);
        llchangestore = (LinearLayout) findViewById(R.id.llchangestore);
        llwhatsapp = (LinearLayout) findViewById(R.id.ll_whatsapp_switch);
        llChangeWhatsapp = (LinearLayout) findViewById(R.id.ll_change_whatsapp);
        llphone = (LinearLayout) findViewById(R.id.ll_change_phone_number);
        imageview_PDP = (ImageView) findViewById(R.id.iv_image_pdp);

        // The label is derived from the profile URL by Utils rather than read from a separate name
        // field.
        subDomainView.setText(Utils.getStoreName(this, profile.getProfileUrl()));
        // A missing WhatsApp number concatenates to "+91 null" and does not throw; the placeholder
        // appears only if the lookup throws, for example when getSettings returns null.
        try {
            tvPhone.setText("+91 "+profile.getSettings().getWhatsAppNo());
        }catch(Exception e)
        {
            tvPhone.setText("##########");
            e.printStackTrace();
        }
        // Runs before either listener is attached, so the setChecked calls made during this first
        // sync reach no listener and send nothing to the server.
        applyPriceState(true); //true: also sync the switches with the saved settings.

        switch_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The second argument to updateStoreSettingsOnServer equals the new hidePrice
                // value here: false when shown, true when hidden. In the WhatsApp listener it
                // equals the new showWhatsApp value instead.
                if (isChecked) {
                    // price switch on: prices are shown
                    profile.getSettings().setHidePrice(false);
                    Utils.updateStoreSettingsOnServer(StoreSettingsActivity.this, false, null, "Store_Settings", Global.getInstance().getProfile(StoreSettingsActivity.this).getSettings());
                    AnalyticsHelper.logStoreSettingsChangeEvent(StoreSettingsActivity.this,profile.getResellerId(),profile.getProfileUrl(),profile.getPreferredDomain(),"show", null);
                } else {
                    // price switch off: prices are hidden
                    profile.getSettings().setHidePrice(true);
                    Utils.updateStoreSettingsOnServer(StoreSettingsActivity.this, true, null, "Store_Settings", Global.getInstance().getProfile(StoreSettingsActivity.this).getSettings());
                    AnalyticsHelper.logStoreSettingsChangeEvent(StoreSettingsActivity.this,profile.getResellerId(),profile.getProfileUrl(),profile.getPreferredDomain(),"hide",null);
                }
                // Passing false keeps applyPriceState from calling setChecked again from inside a
                // checked-change callback.
                applyPriceState(false);//false: only refresh the texts, the switch changed itself.
            }
        });

        // The row holding this switch is GONE while prices are shown, so it can only be toggled in
        // the hidden-price cases. Turning prices back on leaves showWhatsApp as it was. For
        // example, if the price is hidden and WhatsApp is on, switching prices on and then off
        // again returns to the WhatsApp case.
        switch_Whatsapp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // WhatsApp switch on
                    profile.getSettings().setShowWhatsApp(true);
                    Utils.updateStoreSettingsOnServer(StoreSettingsActivity.this, true, null, "whatsappSetting", Global.getInstance().getProfile(StoreSettingsActivity.this).getSettings());
                    AnalyticsHelper.logStoreSettingsChangeEvent(StoreSettingsActivity.this,profile.getResellerId(),profile.getProfileUrl(),profile.getPreferredDomain(),null,"show");
                } else {
                    // WhatsApp switch off
                    profile.getSettings().setShowWhatsApp(false);
                    Utils.updateStoreSettingsOnServer(StoreSettingsActivity.this, false, null, "whatsappSetting", Global.getInstance().getProfile(StoreSettingsActivity.this).getSettings());
                    AnalyticsHelper.logStoreSettingsChangeEvent(StoreSettingsActivity.this,profile.getResellerId(),profile.getProfileUrl(),profile.getPreferredDomain(),null,"hide");
                }
                applyPriceState(false);//false: only refresh the texts, the switch changed itself.
            }
        });

        // Hands the current profile URL to the name editor. The label is refreshed from the
        // reloaded profile in onResume when this screen comes back.
        llchangestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(StoreSettingsActivity.this, StoreNameEditActivity.class);
                    intent.putExtra("store_name", profile.getProfileUrl());
                    intent.putExtra("origin", "store_settings");
                    startActivity(intent);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });

        llphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The EditText is found inside the inflated dialog view rather than the
                    // activity layout, because the dialog's views are not part of the activity's
                    // hierarchy.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.storeSetttings_change_number));
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    final View dialogView = layoutInflater.inflate(R.layout.change_number_alert, null);
                    final EditText number = (EditText) dialogView.findViewById(R.id.project_name);
                    builder.setView(dialogView)
                            .setPositiveButton(R.string.lbl_save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    String phone = number.getText().toString();
                                    // The checks run in order: empty input, then length under 9,
                                    // then Utils.validatePhoneNumber. For example, "12345" passes
                                    // the empty check but fails on length with the "should be"
                                    // message, and "123456789" reaches the Utils check. An
                                    // AlertDialog button dismisses the dialog even when validation
                                    // fails, so the user must reopen it to retry.
                                    if (!Utils.isNonNullAndNonEmpty(phone)) {
                                        showLongToast(getResources().getString(R.string.on_board_1_validation_phone));
                                    } else if (phone.length()<9) {
                                        showLongToast(getResources().getString(R.string.msg_mobile_number_should_be));
                                    } else if (!Utils.validatePhoneNumber(phone)) {
                                        showLongToast(getResources().getString(R.string.on_board_1_validation_phone));
                                    } else {
                                        try {
                                            // Only the label and the server are updated here.
                                            // onResume rebuilds this label from the profile
                                            // settings, which this handler does not change itself.
                                            tvPhone.setText("+91 "+phone);
                                        }catch(Exception e)
                                        {
                                            tvPhone.setText("##########");
                                            e.printStackTrace();
                                        }
                                        Utils.updateWhatsappNoOnServer(StoreSettingsActivity.this, phone, null, "whatsappSettingnumber");
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        });
    }

    /**
     * When stateAtStart is true, the switches are also set to match the saved settings. When it is
     * false, only the texts, icons, images and visibilities are redrawn. The case is chosen with
     * hidePrice first: prices shown means case 1 whatever showWhatsApp is; otherwise showWhatsApp
     * picks case 2 or case 3.
     */
    private void applyPriceState(boolean stateAtStart) {
        if (!profile.getSettings().isHidePrice()) {
            // 1st case: prices are shown, the WhatsApp switch is not offered.
            if (stateAtStart) {
                switch_price.setChecked(true);
                // When showWhatsApp is true, the WhatsApp switch is left at its layout default
                // here; its row is hidden in this case anyway.
                if(profile.getSettings().isShowWhatsApp()==false) {
                    switch_Whatsapp.setChecked(false);
                }
            }
            // Both state labels use the "on" text in this case, including the WhatsApp one.
            priceStateText.setText(getResources().getString(R.string.lbl_existing_price_on));
            priceStateText_WhatsApp.setText(getResources().getString(R.string.lbl_existing_price_on));
            // Hides the WhatsApp switch row and the change-number row together, so neither can be
            // used while prices are shown.
            llwhatsapp.setVisibility(View.GONE);
            imageview_PDP.setImageResource(R.drawable.ask_button_show_price);
            msgView.setText(getResources().getString(R.string.storeSettingswamsg1a));
            llChangeWhatsapp.setVisibility(View.GONE);
            info_msg_1.setText(getResources().getString(R.string.storeSetting_info_msg1a));
            info_msg_2.setText(getResources().getString(R.string.storeSetting_info_msg1b));
            info_msg_3.setText(getResources().getString(R.string.storeSetting_info_msg1c));
            info_msg_4.setText(getResources().getString(R.string.storeSetting_info_msg1d));
            info_msg_1.setVisibility(View.VISIBLE);
            info_msg_2.setVisibility(View.VISIBLE);
            info_msg_3.setVisibility(View.VISIBLE);
            info_msg_4.setVisibility(View.VISIBLE);
            info_msg_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            // The fourth point is marked with a cross icon and red text; the first three use a
            // green tick and green text.
            info_msg_4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_cross_icon,0,0,0);
            info_msg_1.setTextColor(Color.parseColor("#228a0d"));
            info_msg_2.setTextColor(Color.parseColor("#228a0d"));
            info_msg_3.setTextColor(Color.parseColor("#228a0d"));
            info_msg_4.setTextColor(Color.parseColor("#e96161"));

        } else if(profile.getSettings().isShowWhatsApp()) {
            // 2nd case: prices are hidden and the WhatsApp ask button is shown.
            if (stateAtStart) {
                // Price unchecked and WhatsApp checked, matching hidePrice true and showWhatsApp
                // true.
                switch_price.setChecked(false);
                switch_Whatsapp.setChecked(true);
            }
            priceStateText.setText(getResources().getString(R.string.lbl_existing_price_off));
            priceStateText_WhatsApp.setText(getResources().getString(R.string.lbl_existing_price_on));
            // The change-number row is visible only in this case, so the phone dialog can only be
            // opened while the WhatsApp ask button is on.
            llwhatsapp.setVisibility(View.VISIBLE);
            imageview_PDP.setImageResource(R.drawable.ask_best_price_on_image);
            msgView.setText(getResources().getString(R.string.storeSettingswamsg2a));
            llChangeWhatsapp.setVisibility(View.VISIBLE);
            info_msg_1.setText(getResources().getString(R.string.storeSetting_info_msg2a));
            info_msg_2.setText(getResources().getString(R.string.storeSetting_info_msg2b));
            info_msg_3.setText(getResources().getString(R.string.storeSetting_info_msg2c));
            info_msg_4.setText(getResources().getString(R.string.storeSetting_info_msg2d));
            info_msg_1.setVisibility(View.VISIBLE);
            info_msg_2.setVisibility(View.VISIBLE);
            info_msg_3.setVisibility(View.VISIBLE);
            info_msg_4.setVisibility(View.VISIBLE);
            info_msg_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            // All four points use a green tick in this case.
            info_msg_4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_1.setTextColor(Color.parseColor("#228a0d"));
            info_msg_2.setTextColor(Color.parseColor("#228a0d"));
            info_msg_3.setTextColor(Color.parseColor("#228a0d"));
            info_msg_4.setTextColor(Color.parseColor("#228a0d"));

        }
        else {
            // 3rd case: prices and the WhatsApp ask button are both hidden.
            if (stateAtStart) {
                // Both switches are unchecked, matching hidePrice true and showWhatsApp false.
                switch_price.setChecked(false);
                switch_Whatsapp.setChecked(false);
            }
            priceStateText.setText(getResources().getString(R.string.lbl_existing_price_off));
            priceStateText_WhatsApp.setText(getResources().getString(R.string.lbl_existing_price_off));
            // The WhatsApp switch row stays visible so the button can be turned on, but the
            // change-number row is hidden.
            llwhatsapp.setVisibility(View.VISIBLE);
            imageview_PDP.setImageResource(R.drawable.ask_button_price_off);
            msgView.setText(getResources().getString(R.string.storeSettingswamsg3a));
            llChangeWhatsapp.setVisibility(View.GONE);
            info_msg_1.setText(getResources().getString(R.string.storeSetting_info_msg3a));
            info_msg_2.setText(getResources().getString(R.string.storeSetting_info_msg3b));
            info_msg_1.setVisibility(View.VISIBLE);
            info_msg_2.setVisibility(View.VISIBLE);
            // Points 3 and 4 are hidden rather than rewritten. Cases 1 and 2 set all four texts
            // again before making them visible.
            info_msg_3.setVisibility(View.GONE);
            info_msg_4.setVisibility(View.GONE);
            info_msg_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_tick,0,0,0);
            info_msg_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_cross_icon,0,0,0);
            info_msg_1.setTextColor(Color.parseColor("#228a0d"));
            info_msg_2.setTextColor(Color.parseColor("#e96161"));

        }
    }


    @Override
    protected void onResume()
    {
        // subDomainView is non-null only after initViews has run, so this guard skips the refresh
        // when the views were never bound.
        if(subDomainView!=null) {
            profile = Global.getInstance().getProfile(this);
            subDomainView.setText(Utils.getStoreName(this, profile.getProfileUrl()));
        }

        // Uses the same placeholder fallback as initViews, with the profile just reloaded above.
        if(tvPhone!=null)
        {
            try {
                tvPhone.setText("+91 "+profile.getSettings().getWhatsAppNo());
            }catch(Exception e)
            {
                tvPhone.setText("##########");
                e.printStackTrace();
            }
        }
        // super.onResume is called after the labels are refreshed rather than first.
        super.onResume();
    }



}

/*
 * Login screen built on BaseLoginActivity. It relabels the inherited title, subtitle and button,
 * and hides the name field and the forgot-password link. It also shows a language row with the
 * preferred language, or English when none is set. Tapping the row opens LanguageChangeActivity
 * tagged with target_login and origin login.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.R;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

public class LoginActivityV2 extends BaseLoginActivity {

    private WooplrTextView languageValueView;
    private WooplrTextView languageLabelView;
    private LinearLayout languageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so both fields already hold "login" while the base
        // onCreate runs.
        eventName = "login";
        childScreenName = "login";

        super.onCreate(savedInstanceState);

        try{
            tvTitle.setText(getString(R.string.lbl_welcome_back)+"!");
            tvSubTitle.setText(getString(R.string.lbl_fresh_catalog_added_daily_sell_n_earn_now));

            tilName.setVisibility(View.GONE);
            tvForgotPassword.setVisibility(View.GONE);
            tvLoginButton.setText(getString(R.string.login_title_lbl));

            languageLayout = findViewById(R.id.llLanguageChange);
            languageLayout.setVisibility(View.VISIBLE);
            languageValueView = findViewById(R.id.tvLanguageValue);
            languageLabelView = findViewById(R.id.tvLanguageLabel);

            languageLabelView.setText(getString(R.string.lbl_language)+":");


            // A null preferred language falls back to the literal English label.
            if (Utils.getPreferredLanguage(this) == null) {
                languageValueView.setText("English");
            } else {
                languageValueView.setText(Utils.getPreferredLanguage(this).getEnglishAndTranslatedName()+"");
            }

            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginActivityV2.this, LanguageChangeActivity.class);
                    if (getIntent().getExtras() != null) {
                        // All extras this screen received are forwarded first. target_screen,
                        // origin and show_back_button are put afterwards, so they replace any
                        // forwarded values under the same keys.
                        intent.putExtras(getIntent().getExtras());
                    }

                    intent.putExtra("target_screen", "target_login");
                    intent.putExtra("origin", "login");
                    intent.putExtra("show_back_button", true);

                    startActivity(intent);
                }
            });
        }catch(Exception e){
            WooplrLogger.d(e);
        }

    }
}

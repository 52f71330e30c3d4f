/*
 * Reuses the login screen for sign-up. It sets the screen name before the base setup, then
 * relabels the title, subtitle and button, shows the name field and hides forgot-password.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.view.View;

import com.app.wooplr.R;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class SignUpActivity extends BaseLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate so the value is already in place while the base
        // onCreate runs.
        childScreenName = "sign_up";
        super.onCreate(savedInstanceState);

        // These views come from the base class. An exception is only logged, leaving the base
        // login labels in place.
        try {
            tvTitle.setText(getString(R.string.signup_title_lbl));
            tvSubTitle.setText(getString(R.string.signup_sub_title_lbl));
            tilName.setVisibility(View.VISIBLE);
            tvForgotPassword.setVisibility(View.GONE);
            tvLoginButton.setText(getString(R.string.signup_btn_next));
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }
}

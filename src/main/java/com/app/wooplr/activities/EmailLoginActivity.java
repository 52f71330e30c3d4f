/*
 * Signs a user in with email and password: input is checked locally, the form is swapped for a
 * progress bar, and a LoginTask reports its outcome to loginHandler as a message code. Code 1
 * leads to openNextScreen, which opens either a deeplink target or InfluencerHomeActivity and then
 * finishes this screen. Codes 2 and 3 bring the form back, with an optional toast. The isLoggingIn
 * flag is shared by the click handler, setFormVisible and the handler, and it must be cleared
 * before the form can be shown again. The launch extras origin, deeplink and the push model are
 * forwarded to the next screen.
 */
package com.app.wooplr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.tasks.LoginTask;
import com.app.wooplr.utils.ErrorTextWatcher;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrProgressBar;
import com.app.wooplrwidgets.WooplrTextInputEditText;
import com.app.wooplrwidgets.WooplrTextInputLayout;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.login.LoginManager;

public class EmailLoginActivity extends WooplrBaseActivity implements View.OnClickListener {
    /**
     * Passed to executeEmailLogin as the tag for the email login request.
     */
    public static final String TAG_LOGIN_VIA_EMAIL = "tag_login_via_email";
    private String origin, deeplink, pushRequestModel;
    /**
     * True from the moment a login request is sent until loginHandler receives its result. While
     * it is set, the back arrow does nothing and setFormVisible keeps the form hidden.
     */
    private boolean isLoggingIn = false;
    private WooplrTextInputEditText emailInput, passwordInput;
    private WooplrTextInputLayout emailLayout, passwordLayout;
    private WooplrProgressBar progressBar;
    private LinearLayout fieldContainer;
    private LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_email_login);
            // Each extra is optional. A missing extra leaves its field null, which openNextScreen
            // treats as no deeplink or no push model.
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().hasExtra("origin"))
                    origin = getIntent().getStringExtra("origin");
                if (getIntent().hasExtra("deeplink"))
                    deeplink = getIntent().getStringExtra("deeplink");
                if (getIntent().hasExtra("nordalia_push_open_req_model")) {
                    pushRequestModel = getIntent().getStringExtra("nordalia_push_open_req_model");
                }
            }
            emailLayout = (WooplrTextInputLayout) findViewById(R.id.tilEmail);
            passwordLayout = (WooplrTextInputLayout) findViewById(R.id.tilPassword);
            emailInput = (WooplrTextInputEditText) findViewById(R.id.etEmail);
            passwordInput = (WooplrTextInputEditText) findViewById(R.id.etPassword);
            progressBar = (WooplrProgressBar) findViewById(R.id.pbLogin);
            fieldContainer = (LinearLayout) findViewById(R.id.llFieldContainer);


            findViewById(R.id.ivBack).setOnClickListener(this);
            findViewById(R.id.tvForgotPassword).setOnClickListener(this);
            findViewById(R.id.tvLoginButton).setOnClickListener(this);


            WooplrTextView tvTitle = (WooplrTextView) findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.lbl_welcome_back) + "!");

            // Each watcher is bound to the same layout that validateInputs marks through
            // setEditTextError.
            emailInput.addTextChangedListener(new ErrorTextWatcher(emailLayout, "montserrat_regular"));
            passwordInput.addTextChangedListener(new ErrorTextWatcher(passwordLayout, "montserrat_regular"));

            // The task is handed loginHandler, whose handleMessage reads message codes 1 to 3.
            // Field initialisers run before onCreate, so the handler already exists here.
            loginTask = new LoginTask(this, loginHandler, "login");
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

        // This sits in a separate try, so the screen view is still sent when view setup failed. In
        // that case origin may be null.
        try {
            Global.getInstance().getAnalyticsHelper().init()
                    .withScreenName("email_login")
                    .withOrigin(origin)
                    .sendScreenViewedEvent(this);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivBack:
                    // While a request is in flight the back arrow is ignored. Hardware back still
                    // goes straight to onBackPressed.
                    if (!isLoggingIn)
                        onBackPressed();
                    break;
                case R.id.tvForgotPassword:
                    startActivity(new Intent(EmailLoginActivity.this, ForgotPasswordActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
                    break;
                case R.id.tvLoginButton:
                    // The form is hidden and the flag is set before the request goes out. Both
                    // stay that way until loginHandler clears the flag. Email and password are
                    // trimmed before they are sent.
                    if (validateInputs()) {
                        setFormVisible(false);
                        isLoggingIn = true;
                        loginTask.executeEmailLogin(WooplrUrls.LOGIN_VIA_EMAIL.getUrl(), null, emailInput.getText().toString().trim(), passwordInput.getText().toString().trim(), TAG_LOGIN_VIA_EMAIL);
                    }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }

    /**
     * While isLoggingIn is true this always hides the form, whatever the argument. A caller that
     * wants the form back must clear the flag first, as loginHandler does.
     */
    private void setFormVisible(boolean isVisible) {
        if (isLoggingIn)
            isVisible = false;
        try {
            if (isVisible) {
                fieldContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                fieldContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Checks the email first, then the password, and stops at the first failure, so at most one
     * field shows an error per tap. Any exception counts as invalid input.
     */
    private boolean validateInputs() {
        try {
            String email = emailInput.getText().toString();
            if (email == null || Utils.isEmpty(email) || !Utils.validateEmail(email)) {
                setEditTextError(emailLayout, getString(R.string.login_validation_email), null);
                return false;
            }

            String pass = passwordInput.getText().toString();
            if (pass == null || Utils.isEmpty(pass)) {
                setEditTextError(passwordLayout, getString(R.string.login_validation_password), null);
                return false;
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
            return false;
        }
        return true;
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, the main thread. Clearing isLoggingIn before handleLoginResult is what lets
     * setFormVisible(true) take effect.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                isLoggingIn = false;
                handleLoginResult(msg);
            } catch (Exception e) {
                WooplrLogger.d(e);
                handleLoginResult(msg);
            }
        }
    };


    /**
     * Dispatches on msg.what: 1 means success, 2 means failure plus a Facebook logout, and 3 means
     * plain failure. Any other code does nothing and leaves the progress bar up. If the activity
     * is finishing or not visible, the result is dropped and the activity finishes.
     */
    private void handleLoginResult(Message msg) {
        try {
            if (isFinishing() || !isActivityVisibleToUser) {
                finish();
                return;
            }
            if (msg.what == 1) {  //open next screen
                openNextScreen();
            } else if (msg.what == 2) { //logout from facebook
                //show login form
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    WooplrLogger.e(e);
                }
                setFormVisible(true);
                // msg.obj is optional. When its text is non-empty it is shown as a toast alongside
                // the restored form.
                if (msg.obj != null && msg.obj.toString() != null && !Utils.isEmpty(msg.obj.toString()))
                    showShortToast(msg.obj.toString());

            } else if (msg.what == 3) { //show login form
                setFormVisible(true);
                if (msg.obj != null && msg.obj.toString() != null && !Utils.isEmpty(msg.obj.toString()))
                    showShortToast(msg.obj.toString());
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }


    /**
     * With a deeplink, the push-open event is sent and Utils builds the target intent. For
     * example, a deeplink with a null pushRequestModel calls sendNordaliaPushOpenEvent(null) and
     * forwards only origin and deeplink. If the built intent is null, nothing starts, but this
     * screen still finishes.
     */
    private void openNextScreen() {
        try {
            Intent homeIntent = null;
            if (Utils.isNonNullAndNonEmpty(deeplink)) {
                sendNordaliaPushOpenEvent(pushRequestModel);
                homeIntent = Utils.getTargetScreenIntent(deeplink, this, getOAuthString(), "email_login", true);
                WooplrLogger.i("BaseLoginActivity", "Open deeplink activity ==> " + deeplink);
            } else {
                homeIntent = new Intent(EmailLoginActivity.this, InfluencerHomeActivity.class);
            }
            if (homeIntent != null) {
                homeIntent.putExtra("origin", "email_login");
                if (Utils.isNonNullAndNonEmpty(deeplink))
                    homeIntent.putExtra("deeplink", deeplink);
                if (Utils.isNonNullAndNonEmpty(pushRequestModel))
                    homeIntent.putExtra("nordalia_push_open_req_model", pushRequestModel);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This setFlags call replaces the flags set on the line above, leaving CLEAR_TASK
                // with NEW_TASK. The next screen therefore starts in a fresh task, and earlier
                // screens are cleared from the back stack.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                EmailLoginActivity.this.startActivity(homeIntent);
            }
            EmailLoginActivity.this.finish();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly after the default back handling, then slides this screen out to the
        // right while the screen beneath stays in place.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }
}

/*
 * Shared base activity that every screen in the app extends; it gives subclasses common lifecycle
 * setup, progress dialogs, toasts and snackbars, and network calls for adding items to a store.
 * onCreate must run first: it builds the progress dialog, the shared-preferences helper, the OAuth
 * string and the Google sign-in client, and the other methods read these fields later. Requests go
 * through RequestQueueSingleton under string tags, so the same tag can later be passed to
 * cancelTasksWithTag. Results reach callers through a Handler message (1 for success, 2 with a
 * reason) and through local broadcasts. Entry from a push (a "source" extra) changes back and up
 * navigation so they return to SplashActivity.
 */
package com.app.wooplr.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.wooplr.Global;
import com.app.wooplr.R;
import com.app.wooplr.activities.CheckoutActivity;
import com.app.wooplr.activities.InfluencerHomeActivity;
import com.app.wooplr.activities.LoginFlowActivity;
import com.app.wooplr.activities.MultipleAccountsListActivity;
import com.app.wooplr.activities.NoInternetActivity;
import com.app.wooplr.activities.SplashActivity;
import com.app.wooplr.activities.UpdateVersionActivity;
import com.app.wooplr.activities.WebViewActivity;
import com.app.wooplr.crash.DefaultErrorActivity;
import com.app.wooplr.enums.EcommUrls;
import com.app.wooplr.enums.WooplrUrls;
import com.app.wooplr.fragments.dialog.PaymentFailureDialogFragment;
import com.app.wooplr.models.NordaliaPushOpenReqModel;
import com.app.wooplr.models.ProfileDetails;
import com.app.wooplr.models.UserInfoSmall;
import com.app.wooplr.network.ApiUtils;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.network.SignPostVolleyOAuthRequest;
import com.app.wooplr.network.VolleyOAuthRequestScribe;
import com.app.wooplr.tasks.CheckLatestVersionTask;
import com.app.wooplr.utils.AnalyticsHelper;
import com.app.wooplr.utils.LocaleHelper;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextInputLayout;
import com.app.wooplrwidgets.WooplrTextView;
import com.crashlytics.android.Crashlytics;
import com.nordalia.targetact.client.TargetActClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.snackbar.Snackbar;
import com.truecaller.android.sdk.TrueProfile;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract, so it is only created through subclasses; several methods use instanceof checks on
 * this to act only for particular subclasses such as CheckoutActivity or InfluencerHomeActivity.
 */
public abstract class WooplrBaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate and reused for the activity's whole life; showProgress and
     * dismissProgress toggle this single instance instead of creating new dialogs.
     */
    protected ProgressDialog progressDialog;
    /**
     * Cached result of VolleyOAuthRequestScribe.getOauthParams; getOAuthString refills it lazily
     * when it is null or empty.
     */
    private String oAuthString;
    /**
     * Starts false and is only set to true by setShouldActivityIgnorableForNotificationHeaders;
     * nothing in this class reads it.
     */
    protected boolean shouldIgnoreActivity;
    public SharedPreferencesHelper mSharedPreferencesHelper;
    /**
     * Non-null only when the activity is an InfluencerHomeActivity; onDestroy uses that to decide
     * whether the version-check request needs cancelling.
     */
    private CheckLatestVersionTask latestVersionTask;
    /**
     * Set again on every onResume: true when a silent in-app download link is stored in
     * preferences, false otherwise.
     */
    public boolean showingWooplrInAPP = false;

    /**
     * Built in onCreate with email, profile and id scopes, so subclasses can start Google sign-in
     * without configuring it themselves.
     */
    protected GoogleSignInClient mGoogleSignInClient;
    /**
     * Cleared only by onUserLeaveHint and set again on every onResume.
     */
    protected boolean isActivityVisibleToUser = true;

    /**
     * True when the launching intent had a "source" extra; onBackPressed and the home/up item then
     * restart SplashActivity instead of just closing this screen.
     */
    private boolean pushed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup is inside one try block, so a failure partway through is only logged and later
        // steps are skipped; fields such as mGoogleSignInClient may then stay null.
        try {
            super.onCreate(savedInstanceState);

            // Only the presence of the "source" extra matters here, not its value.
            if (this.getIntent().hasExtra("source")) {
                pushed = true;
            }

            // A Crashlytics setup failure is logged and does not stop the rest of onCreate.
            try {
                Fabric.with(this, new Crashlytics());
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            progressDialog = new ProgressDialog(this);
            // The dialog's message is styled with the montserrat_regular font through
            // Global.getSpannableCustomFontString; showProgress applies the same styling every
            // time it shows the dialog.
            progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", getResources().getString(R.string.please_wait)));
            progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by a touch outside it; only dismissProgress or
            // onDestroy closes it.
            progressDialog.setCanceledOnTouchOutside(false);

            mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
            // Needs mSharedPreferencesHelper, so it must come after the line above.
            setOAuthString();

            try {
                // These four activities are exempt from the offline check; any other screen opened
                // without a connection is closed and replaced by NoInternetActivity.
                if (!(this instanceof NoInternetActivity) && !(this instanceof SplashActivity) && !(this instanceof DefaultErrorActivity) && !(this instanceof InfluencerHomeActivity)) {
                    boolean isOnline = Utils.isNetworkConnected(this);
                    if (!isOnline) {
                        // Calling finish before starting the replacement removes this screen from
                        // the back stack, so Back from NoInternetActivity does not return to an
                        // offline screen.
                        finish();
                        Intent intentNoNet = new Intent(this, NoInternetActivity.class);
                        intentNoNet.putExtra(NoInternetActivity.Companion.getIS_MAIN_ACTIVITY(), this instanceof InfluencerHomeActivity);
                        // Passes the caller's "origin" extra through so NoInternetActivity can
                        // tell where the user came from.
                        if (getIntent().hasExtra("origin")) {
                            intentNoNet.putExtra("origin", getIntent().getStringExtra("origin"));
                        }
                        startActivity(intentNoNet);
                        // A transition of (0, 0) swaps screens without animation.
                        overridePendingTransition(0, 0);
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }

            mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().requestId().build());

            // Only the home activity starts the version check; the request is tagged
            // "checkUpdateVersionTask", which is the tag onDestroy cancels.
            if (this instanceof InfluencerHomeActivity) {
                latestVersionTask = new CheckLatestVersionTask(this, versionCheckHandler);
                latestVersionTask.executeCheckLatestVersionTask(WooplrUrls.CHECK_LATEST_APP_VERSION.getUrl(), "checkUpdateVersionTask");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Gets the version-check result from CheckLatestVersionTask. Messages with what == 1 carry a
     * JSON string holding "versionCodes" and "versionNames", and any other what value is ignored.
     */
    private Handler versionCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    String msgObject = msg.obj.toString();
                    JSONObject jsonObject = new JSONObject(msgObject);
                    // Read as a string and parsed with Integer.valueOf below, so a non-numeric
                    // value throws and is caught by the catch block, and no update screen appears.
                    final String latest = jsonObject.getString("versionCodes");
                    String latestVersion = jsonObject.getString("versionNames");
                    // Only passed along to the update screen; the comparison below does not use
                    // it.
                    String existingVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                    // The installed side of the comparison is this fixed value, not a value read
                    // from the package manager.
                    int existing = Integer.valueOf(1100);

                    // For example, a latest code of "1105" gives 1105 > 1100 and opens
                    // UpdateVersionActivity, while "1100" or anything lower does nothing.
                    if (Integer.valueOf(latest) > existing) {
                        Intent upgradeIntent = new Intent(WooplrBaseActivity.this, UpdateVersionActivity.class);
                        upgradeIntent.putExtra("existingVersion", String.valueOf(existing));
                        upgradeIntent.putExtra("latestVersion", latest);
                        upgradeIntent.putExtra("existingVersionName", existingVersionName);
                        upgradeIntent.putExtra("latestVersionName", latestVersion);
                        startActivity(upgradeIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns this activity typed as the base class, for code that needs a WooplrBaseActivity
     * reference.
     */
    protected WooplrBaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty here; a call has no effect unless a subclass overrides it.
     */
    public void showFeaturedMessage(String msg) {

    }


    /**
     * If building the toast on the activity context throws, the same text is shown with the
     * application context.
     */
    public void showShortToast(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A single toast can only be LENGTH_SHORT or LENGTH_LONG. Re-showing a LENGTH_LONG toast on
     * each one-second tick keeps it on screen for durationMillis, and onFinish cancels it. For
     * example, 5000 ms re-shows it about once a second for five seconds.
     */
    public void showToast(String toast, int durationMillis) {
        try {
            final Toast t = Toast.makeText(this, toast, Toast.LENGTH_LONG);
            CountDownTimer timer = new CountDownTimer(durationMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    t.show();
                }

                public void onFinish() {
                    t.cancel();
                }
            };

            // The first show happens right away; the timer then keeps it visible.
            t.show();
            timer.start();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Does nothing when the anchor view or the text is null, and swallows any exception, so
     * callers need no null checks.
     */
    public void showShortSnackBar(View coordinatorLayout, CharSequence txt) {
        try {
            if (coordinatorLayout != null && txt != null) {
                Snackbar.make(coordinatorLayout, Global.getSpannableCustomFontString("montserrat_regular", txt), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            //Ignore exception
        }
    }

    /**
     * Long snackbar with a "dismiss" action in the complementary_blue color; a null view or text
     * shows nothing.
     */
    protected void showLongSnackBar(View coordinatorLayout, CharSequence txt) {
        try {
            if (coordinatorLayout != null && txt != null) {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, Global.getSpannableCustomFontString("montserrat_regular", txt), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.lbl_dismiss), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });

                // The color is read through the anchor view's context.
                int actionColor = coordinatorLayout.getContext().getResources().getColor(R.color.complementary_blue);
                snackbar.setActionTextColor(actionColor);

                snackbar.show();
            }
        } catch (Exception e) {
            //Ignore exception
        }
    }

    /**
     * The snackbar is created as LENGTH_INDEFINITE, but the delayed dismiss below closes it after
     * 3000 ms unless the action or the user closes it first.
     */
    public void showCustomLongSnackBar(View coordinatorLayout, String txt, final String okButtonText, View.OnClickListener okListener) {
        try {
            if (coordinatorLayout != null && txt != null) {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, Global.getSpannableCustomFontString("montserrat_regular", txt), Snackbar.LENGTH_INDEFINITE);
                final View view = snackbar.getView();
                // Looks up the snackbar's built-in message and action views by their library ids
                // so it can restyle them: 20 px top padding, 14 sp text, white message text.
                TextView tvMessage = (TextView) view.findViewById(R.id.snackbar_text);
                tvMessage.setPadding(0, 20, 0, 0);
                tvMessage.setTextSize(14);
                tvMessage.setTextColor(Color.parseColor("#FFFFFF"));
                TextView tvAction = (TextView) view.findViewById(R.id.snackbar_action);
                tvAction.setTextSize(14);
                // okListener runs on an action tap; the snackbar dismisses itself after an action
                // click, as Snackbar does by default.
                snackbar.setAction(Global.getSpannableCustomFontString("montserrat_regular", okButtonText), okListener);
                int actionColor = coordinatorLayout.getContext().getResources().getColor(R.color.complementary_blue);
                snackbar.setActionTextColor(actionColor);
                snackbar.show();
                // The Handler posts to the looper of the calling thread, so this method must be
                // called on a thread that has a looper, such as the main thread.
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Same as the three-argument overload, plus an optional Snackbar.Callback for shown and
     * dismissed events.
     */
    public void showCustomLongSnackBar(View coordinatorLayout, String txt, final String okButtonText, View.OnClickListener okListener, Snackbar.Callback callback) {
        try {
            if (coordinatorLayout != null && txt != null) {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, Global.getSpannableCustomFontString("montserrat_regular", txt), Snackbar.LENGTH_INDEFINITE);
                final View view = snackbar.getView();
                TextView tvMessage = (TextView) view.findViewById(R.id.snackbar_text);
                tvMessage.setPadding(0, 20, 0, 0);
                tvMessage.setTextSize(14);
                tvMessage.setTextColor(Color.parseColor("#FFFFFF"));
                TextView tvAction = (TextView) view.findViewById(R.id.snackbar_action);
                tvAction.setTextSize(14);
                snackbar.setAction(Global.getSpannableCustomFontString("montserrat_regular", okButtonText), okListener);
                int actionColor = coordinatorLayout.getContext().getResources().getColor(R.color.complementary_blue);
                snackbar.setActionTextColor(actionColor);
                // The callback is added before show, so it also receives the show event; a null
                // callback is skipped.
                if (callback != null) {
                    snackbar.addCallback(callback);
                }
                snackbar.show();
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Replaces the snackbar's content with the layout_snackbar_with_two_actions layout so it can
     * have two buttons. Each button has its own click listener, and the bar closes after 3000 ms.
     */
    public void showCustomLongSnackBar(View coordinatorLayout, String text, String okButtonText1, String okButtonText2, View.OnClickListener snackBarLeftButtonClick, View.OnClickListener snackBarRightButtonClick) {
        try {
            if (coordinatorLayout != null && text != null) {
                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Made with empty text because the built-in message view is hidden below and the
                // inflated layout supplies the buttons.
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                // Removing the default padding lets the custom layout fill the whole bar.
                snackBarView.setPadding(0, 0, 0, 0);
                TextView tvMessage = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                // INVISIBLE, not GONE, so the built-in text view still takes up its space while
                // the inflated view is added beside it.
                tvMessage.setVisibility(View.INVISIBLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View snackView = getLayoutInflater().inflate(R.layout.layout_snackbar_with_two_actions, null);
                WooplrTextView tvSnakeMessage = (WooplrTextView) snackView.findViewById(R.id.tvMessage);
                WooplrTextView tvAction1 = (WooplrTextView) snackView.findViewById(R.id.tvAction1);
                WooplrTextView tvAction2 = (WooplrTextView) snackView.findViewById(R.id.tvAction2);

                tvAction1.setText(okButtonText1);
                tvAction2.setText(okButtonText2);
                tvAction1.setOnClickListener(snackBarLeftButtonClick);
                tvAction2.setOnClickListener(snackBarRightButtonClick);
                // The custom view is added to the SnackbarLayout with MATCH_PARENT width and
                // WRAP_CONTENT height.
                snackBarView.addView(snackView, parentParams);

                snackbar.show();
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (snackbar != null) {
                            snackbar.dismiss();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Cancels every queued or running request added under this tag with RequestQueueSingleton;
     * onDestroy uses it for the version check.
     */
    protected void cancelTasksWithTag(String TAG) {
        try {
            RequestQueueSingleton.getInstance(this).cancelPendingRequests(TAG);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Empty here; onResume calls it on every resume, so a subclass override refreshes its cart
     * badge then.
     */
    public void updateCartCount() {
    }

    @Override
    protected void onPause() {
        // Any exception from super.onPause is printed and not rethrown.
        try {
            super.onPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disables the view right away and enables it again after millis, which blocks repeat taps
     * during that window. The delayed Runnable runs on the calling thread's looper.
     */
    public void disableViewTemporary(final View view, int millis) {
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }, millis);
    }

    /**
     * MenuItem version of the method above, with the same timing.
     */
    public void disableViewTemporary(final MenuItem view, int millis) {
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
            }
        }, millis);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // This is the only place the flag is cleared, so it reflects only user-started departures
        // such as pressing Home.
        isActivityVisibleToUser = false;
        WooplrLogger.e(this + " onUserLeaveHint");
    }

    public boolean isActivityVisibleToUser() {
        return isActivityVisibleToUser;
    }

    /**
     * Empty here: onResume gathers the stored silent in-app values and calls it, but nothing is
     * displayed by this class.
     */
    private void showSilentInApp(final String downloadLink, final String url, final String screen, final int imageHeight, final int imageWidth) {
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Set again on each resume, which undoes onUserLeaveHint once the user returns.
            isActivityVisibleToUser = true;
            WooplrLogger.e(this + " activity is visible");
            // Runs the updateCartCount hook on each resume, so subclasses can refresh counts that
            // changed while they were hidden.
            updateCartCount();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        // This part is outside the try block above and needs mSharedPreferencesHelper, which
        // onCreate sets.
        String silentInAppDl = mSharedPreferencesHelper.getPreferences().getString("SILENT_IN_APP_DL", "");
        // An empty or missing SILENT_IN_APP_DL preference means no silent in-app is pending. The
        // other four values are read only when it is present, and the image sizes default to -1.
        if (!TextUtils.isEmpty(silentInAppDl)) {
            showingWooplrInAPP = true;
            String silentInAppUrl = mSharedPreferencesHelper.getPreferences().getString("SILENT_IN_APP_URL", "");
            String silentInAppScreen = mSharedPreferencesHelper.getPreferences().getString("SILENT_IN_APP_SCREEN", "");
            int imageWidth = mSharedPreferencesHelper.getPreferences().getInt("SILENT_IN_APP_IMAGE_WIDTH", -1);
            int imageHeight = mSharedPreferencesHelper.getPreferences().getInt("SILENT_IN_APP_IMAGE_HEIGHT", -1);
            // Height is passed before width, in the order of showSilentInApp's parameters. These
            // preferences are not cleared here, so the same values are passed again on every
            // resume until something else removes them.
            showSilentInApp(silentInAppDl, silentInAppUrl, silentInAppScreen, imageHeight, imageWidth);
        } else {
            showingWooplrInAPP = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the toolbar home/up button; other items go to the superclass.
            case android.R.id.home:
                // A screen opened from a push may be the only one in its task, so up restarts
                // SplashActivity with CLEAR_TOP and NEW_TASK instead of just closing and leaving
                // the app.
                if (pushed) {
                    Intent intent = new Intent(WooplrBaseActivity.this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same rule as the up button: push-opened screens go back through SplashActivity, and
            // others use the normal back behavior.
            if (pushed) {
                Intent intent = new Intent(WooplrBaseActivity.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles order-result broadcasts with an "order_status" extra. It is protected so subclasses
     * can reach it, and nothing in this class registers it.
     */
    protected BroadcastReceiver orderSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getExtras() != null && intent.hasExtra("order_status")) {
                    String status = intent.getStringExtra("order_status");
                    // Only a status equal to "success", ignoring case, counts as success; any
                    // other non-empty or empty value takes the failure branch.
                    if (Utils.isNonNullAndNonEmpty(status) && status.equalsIgnoreCase("success")) {

                        // On success, a CheckoutActivity is notified first, and then any activity
                        // that got the broadcast finishes.
                        if (WooplrBaseActivity.this instanceof CheckoutActivity) {
                            ((CheckoutActivity) WooplrBaseActivity.this).onPaymentSuccess();
                        }

                        finish();
                    } else {

                        // On failure only a CheckoutActivity reacts: it is notified and then shows
                        // PaymentFailureDialogFragment. Other activities ignore the failure and
                        // stay open.
                        if (WooplrBaseActivity.this instanceof CheckoutActivity) {
                            ((CheckoutActivity) WooplrBaseActivity.this).onPaymentFailure();
                            try {
                                // A failure while showing the dialog is caught on its own, so the
                                // payment-failure notice above has already been given.
                                PaymentFailureDialogFragment paymentFailureDialogFragment = PaymentFailureDialogFragment.newInstance((CheckoutActivity) WooplrBaseActivity.this);
                                paymentFailureDialogFragment.show(getSupportFragmentManager(), "PaymentFailureDialogFragment");
                            } catch (Exception e) {
                                WooplrLogger.d(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                WooplrLogger.d(e);
            }
        }
    };


    public void showProgress() {
        try {
            // Skips showing while the activity is finishing, because showing a dialog then can
            // fail. Skips it when already visible, so repeated calls do not stack.
            if (!isFinishing() && !progressDialog.isShowing()) {
                // The message is reset to the default text each time because showProgress(String)
                // may have left a custom message on the shared dialog.
                progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", getResources().getString(R.string.please_wait)));
                progressDialog.show();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void showProgress(String msg) {
        try {
            if (!isFinishing() && !progressDialog.isShowing()) {
                // A null or empty msg falls back to the default "please wait" string.
                if (Utils.isNonNullAndNonEmpty(msg)) {
                    progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", msg));
                } else {
                    progressDialog.setMessage(Global.getSpannableCustomFontString("montserrat_regular", getResources().getString(R.string.please_wait)));
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void dismissProgress() {
        try {
            // Safe to call when nothing is showing or before onCreate has built the dialog; both
            // cases are skipped.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets subclasses see whether this screen was opened from a push, meaning it had a "source"
     * extra.
     */
    public boolean isPushed() {
        return pushed;
    }


    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the cleanup below is wrapped in its own try blocks so one
        // failure does not skip the other.
        super.onDestroy();
        try {
            // Only InfluencerHomeActivity creates latestVersionTask, so other screens do not
            // cancel this tag.
            if (latestVersionTask != null) {
                cancelTasksWithTag("checkUpdateVersionTask");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        try {
            // A dialog still showing when its activity is destroyed leaks its window, so it is
            // closed here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Marks this activity with the shouldIgnoreActivity flag; the flag is never reset in this
     * class.
     */
    public void setShouldActivityIgnorableForNotificationHeaders() {
        this.shouldIgnoreActivity = true;
    }

    /**
     * Any earlier request with the same tag is cancelled first, so only the latest pincode lookup
     * can reach the listeners.
     */
    public void getEstimatedDeliveryTime(String pincode, String productId, String tag, Response.Listener listener, Response.ErrorListener errorListener) {
        try {
            RequestQueueSingleton.getInstance(this).cancelPendingRequests(tag);
            VolleyOAuthRequestScribe verifyPincodeTask = new VolleyOAuthRequestScribe(this, Request.Method.GET, EcommUrls.GET_ESTIMATED_DELIVERY_TIME, listener, errorListener);
            verifyPincodeTask.addParameter("pincode", pincode);
            verifyPincodeTask.addParameter("shortMsg", "false");
            // With a null productId the method returns after the cancel above, so nothing is
            // queued and neither listener is ever called.
            if (productId == null) return;
            verifyPincodeTask.addParameter("productIds", productId);
            // Timeout of 30000 ms, up to 3 retries, and a backoff multiplier of 1.0, so each retry
            // keeps the same 30-second timeout. The store and profile requests below use the same
            // policy.
            verifyPincodeTask.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(verifyPincodeTask, tag, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Logs the add-to-store analytics event, then adds the product to the user's favorite
     * collection with the progress dialog shown.
     */
    public void addProductToMyStore(final String productId, final Handler handler, String origin, final boolean showToast, Object productModel) {
        AnalyticsHelper.logAddToStoreEventToFirebase(productId, null, null, origin, this, productModel);
        final boolean showProgress = true;
        addProductToFavoriteCollection(productId, handler, showProgress, showToast);
    }

    private void addProductToFavoriteCollection(final String productId, final Handler handler,
                                                final boolean showProgress, final boolean showToast) {
        try {
            // The target collection is the favorite collection from the cached profile. Without
            // one there is nothing to add to, so the method stops with an optional toast and sends
            // no handler message.
            String collectionId = Global.getInstance().getProfile(this).getFavoriteCollectionId();
            if (collectionId == null || Utils.isEmpty(collectionId)) {
                if (showToast) {
                    showShortToast(getResources().getString(R.string.msg_cant_add_to_my_store));
                }
                return;
            }

            final Map<String, String> params = new HashMap<>();
            params.put("collId", collectionId);
            // productId may be a comma-separated list; the toasts below are shown only when it
            // holds a single id.
            params.put("productIds", productId);

            // Each request parameter is written to the debug log before sending.
            Iterator<String> itr = params.keySet().iterator();
            String key;
            while (itr.hasNext()) {
                key = itr.next();
                WooplrLogger.d("key is %s,value is %s", key, params.get(key));
            }

            if (showProgress) {
                showProgress();
            }

            VolleyOAuthRequestScribe addFavoriteProductTask = new VolleyOAuthRequestScribe(this, Request.Method.POST,
                    WooplrUrls.ADD_PRODUCT_TO_COLLECTION.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (showProgress) {
                            dismissProgress();
                        }
                        // A null or empty body is treated like a failure: optional error toast and
                        // a handler message with what 2.
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // With status true, the product id is passed to
                            // Utils.sendMessageToHandlr with what 1, and a product-added broadcast
                            // and a last-added timestamp user attribute follow.
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));

                                if (!productId.contains(",")) {
                                    if (showToast) {
                                        showShortToast(getString(R.string.lbl_product_added_to_store));
                                    }
                                }
                                Utils.sendMessageToHandlr(handler, productId, 1);
                                // The broadcast goes to local receivers in this app so other
                                // screens can update their store state.
                                LocalBroadcastManager.getInstance(WooplrBaseActivity.this).sendBroadcast(Utils.getProductAddedToStoreBroadcastIntentNew(productId));
                                Map<String, Object> userAttributes = new HashMap<>(1);
                                // Stored as the current epoch milliseconds turned into a string.
                                userAttributes.put("last_product_added_date", System.currentTimeMillis() + "");
                                AnalyticsHelper.logUserAttributes(userAttributes);
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(handler, jsonObject.optString("reason"), 2);
                                // The product-added broadcast is sent even when status is false,
                                // because a reason saying the product was already added still
                                // leaves it in the store.
                                LocalBroadcastManager.getInstance(WooplrBaseActivity.this).sendBroadcast(Utils.getProductAddedToStoreBroadcastIntentNew(productId));

                                // A reason containing "You have successfully added" is shown as
                                // the "already in store" toast, and any other reason as the
                                // failure toast.
                                if (jsonObject.optString("reason") != null && !Utils.isEmpty(jsonObject.optString("reason"))
                                        && jsonObject.optString("reason").contains("You have successfully added")) {
                                    if (!productId.contains(",")) {
                                        if (showToast) {
                                            showShortToast(getString(R.string.lbl_product_exists_to_store));
                                        }
                                    }
                                } else {
                                    if (!productId.contains(",")) {
                                        if (showToast) {
                                            showShortToast(getString(R.string.lbl_product_failed_to_add_to_store));
                                        }
                                    }
                                }
                            }
                        } else {
                            if (showToast) {
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            }
                            Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        if (showToast) {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                        Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (showProgress) {
                            dismissProgress();
                        }
                        // The network-error toast appears only when the failure is a NetworkError
                        // and the device really is offline, and it ignores showToast. Every error
                        // still ends with a what 2 handler message.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(WooplrBaseActivity.this)) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    // The server expects form-encoded fields, so the params map is sent as the
                    // body through getParams below.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

            };

            addFavoriteProductTask.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(addFavoriteProductTask, "adding_to_collection", false);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Logs the add-to-store analytics event with the collection id, then sends the add request
     * with the progress dialog shown.
     */
    public void addCollectionToMyStore(final String mCollectionId,
                                       final Handler handler, String origin, final boolean showToast) {
        AnalyticsHelper.logAddToStoreEventToFirebase(null, mCollectionId, null, origin, this, null);
        final boolean showProgress = true;
        sendAddCollectionToStoreRequest(mCollectionId, handler, showProgress, showToast);
    }

    private void sendAddCollectionToStoreRequest(final String mCollectionId, final Handler handler, final boolean showProgress, final boolean showToast) {
        try {
            final JSONObject paramsObj = new JSONObject();
            JSONArray idsArray = new JSONArray();
            // The id must be numeric: "42" becomes the body {"ids":[42]}, while a non-numeric id
            // throws here, before any progress dialog, and goes to the outer catch.
            idsArray.put(Long.parseLong(mCollectionId));
            paramsObj.put("ids", idsArray);

            final String requestBody = paramsObj.toString();
            WooplrLogger.d("addCollectionToMyStore request body json => " + requestBody);

            if (showProgress) {
                showProgress();
            }

            VolleyOAuthRequestScribe addFavoriteCollectionTask = new VolleyOAuthRequestScribe(this, Request.Method.POST,
                    WooplrUrls.ADD_COLLECTION_TO_STORE.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        if (showProgress) {
                            dismissProgress();
                        }
                        WooplrLogger.d("addCollectionToMyStore response => " + response.toString());
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // With status true, the collection id is passed to the handler with
                            // what 1, and a collection-added broadcast follows.
                            if (jsonObject.getBoolean("status")) {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                if (showToast) {
                                    showShortToast(getString(R.string.lbl_collection_added_to_store));
                                }
                                Utils.sendMessageToHandlr(handler, mCollectionId, 1);
                                LocalBroadcastManager.getInstance(WooplrBaseActivity.this).sendBroadcast(Utils.getCollectionAddedToStoreBroadcastIntent(mCollectionId));
                            } else {
                                WooplrLogger.d(jsonObject.optString("reason"));
                                Utils.sendMessageToHandlr(handler, jsonObject.optString("reason"), 2);
                                // As for products, the collection-added broadcast also goes out on
                                // a false status.
                                LocalBroadcastManager.getInstance(WooplrBaseActivity.this).sendBroadcast(Utils.getCollectionAddedToStoreBroadcastIntent(mCollectionId));

                                if (showToast) {
                                    if (jsonObject.optString("reason") != null && !Utils.isEmpty(jsonObject.optString("reason"))) {
                                        // A reason such as "Collection already exists" shows the
                                        // "exists" toast, but one containing "not exists" falls
                                        // through and shows the server's reason as is.
                                        if (jsonObject.optString("reason").contains("exists") && !jsonObject.optString("reason").contains("not exists")) {
                                            showShortToast(getString(R.string.lbl_collection_exists_to_store));
                                        } else {
                                            showShortToast(jsonObject.optString("reason"));
                                        }
                                    } else {
                                        // An empty reason shows a generic failure string.
                                        showShortToast(getString(R.string.lbl_collection_failed_to_add_to_store));
                                    }
                                }
                            }
                        } else {
                            if (showToast) {
                                showShortToast(getResources().getString(R.string.something_went_wrong));
                            }
                            Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        if (showToast) {
                            showShortToast(getResources().getString(R.string.something_went_wrong));
                        }
                        Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (showProgress) {
                            dismissProgress();
                        }
                        // Same rule as for products: the offline toast shows only for a
                        // NetworkError with no connection, regardless of showToast.
                        if (error instanceof NetworkError) {
                            if (!Utils.isNetworkConnected(WooplrBaseActivity.this)) {
                                showShortToast(Global.NETWOR_ERROR);
                            }
                        }
                        WooplrLogger.d("addCollectionToMyStore error => " + error.getLocalizedMessage());
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                    }

                    Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    // Unlike the product call, this endpoint takes a raw JSON body, supplied by
                    // getBody below.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes with no argument uses the platform default charset.
                    return requestBody.getBytes();
                }
            };

            addFavoriteCollectionTask.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            RequestQueueSingleton.getInstance(this).addToRequestQueue(addFavoriteCollectionTask, "adding_collection_to_store", false);

        } catch (Exception e) {
            // Reached mainly when the collection id is not a number; the caller still gets the
            // what 2 message and an optional toast.
            WooplrLogger.d(e);
            if (showToast) {
                showShortToast(getResources().getString(R.string.something_went_wrong));
            }
            Utils.sendMessageToHandlr(handler, getResources().getString(R.string.something_went_wrong), 2);
        }
    }

    /**
     * Records the add against a feed item first, then does the real store add. The store add runs
     * from both the success and error callbacks, so a failed feed log does not block it.
     */
    public void addFeedItemToMyStore(final String feedId, final String productId,
                                     final String collectionId, final Handler handler, String origin, final boolean showProgress, final boolean showToast) {
        try {
            AnalyticsHelper.logAddToStoreEventToFirebase(productId, collectionId, feedId, origin, this, null);

            JSONObject data = new JSONObject();
            data.put("feedId", feedId);
            data.put("isAdded", "1");
            data.put("userId", Global.getInstance().getLoggedInUserID());
            // productId wins when both ids are given, and the follow-up call picks the same
            // branch. If both are empty, only the feed log is sent and no store add follows.
            if (Utils.isNonNullAndNonEmpty(productId)) {
                data.put("productId", productId);
            } else if (Utils.isNonNullAndNonEmpty(collectionId)) {
                data.put("collectionId", collectionId);
            }

            final String requestBody = data.toString();

            WooplrLogger.d("addFeedItemToMyStore request body json => " + requestBody);

            // The progress dialog shown here is not dismissed by this request's callbacks. It
            // stays up through the chained add, and that add's own callbacks dismiss it.
            if (showProgress) {
                showProgress();
            }

            SignPostVolleyOAuthRequest addFeedItemToStoreTask = new SignPostVolleyOAuthRequest(this, Request.Method.POST, WooplrUrls.FEED_USERLOG_API.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    WooplrLogger.d("addFeedItemToMyStore response => " + response.toString());
                    // Passes the same showProgress flag on. Because showProgress skips a dialog
                    // that is already showing, the chained call does not open a second one.
                    if (Utils.isNonNullAndNonEmpty(productId)) {
                        addProductToFavoriteCollection(productId, handler, showProgress, showToast);
                    } else if (Utils.isNonNullAndNonEmpty(collectionId)) {
                        sendAddCollectionToStoreRequest(collectionId, handler, showProgress, showToast);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WooplrLogger.d("addFeedItemToMyStore error => " + error.getLocalizedMessage());
                    if (Utils.isNonNullAndNonEmpty(productId)) {
                        addProductToFavoriteCollection(productId, handler, showProgress, showToast);
                    } else if (Utils.isNonNullAndNonEmpty(collectionId)) {
                        sendAddCollectionToStoreRequest(collectionId, handler, showProgress, showToast);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }
            };

            // Caching is turned off for this POST so the log entry is always sent to the server.
            addFeedItemToStoreTask.setShouldCache(false);
            addFeedItemToStoreTask.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            // Queued under the "add_feed_item_to_store" tag, so cancelTasksWithTag with that tag
            // can stop the feed log.
            RequestQueueSingleton.getInstance(this).addToRequestQueue(addFeedItemToStoreTask, "add_feed_item_to_store", true);

        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens the page without a close (cross) button.
     */
    public void openWebView(String urlToOpen, String titleOfUrl, String origin) {
        openWebView(urlToOpen, titleOfUrl, origin, false);
    }

    public void openWebView(String urlToOpen, String titleOfUrl, String origin, boolean showCross) {
        try {
            // Chooses the page viewer by API level: when Utils.isApiBelowLollipop is true the URL
            // opens in Chrome Custom Tabs, and otherwise in the app's WebViewActivity with the
            // same title, cross-button and origin values.
            if (Utils.isApiBelowLollipop()) {
                Utils.openUrlInChromeCustomTabs(this, urlToOpen, this, origin, titleOfUrl, showCross);
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url_to_load", urlToOpen);
                intent.putExtra("screen_title", titleOfUrl);
                intent.putExtra("SHOWCrossButton", showCross);
                intent.putExtra("origin", origin);
                startActivity(intent);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Always uses WebViewActivity, with the checksum added only when it is non-empty and the order
     * data sent under the "product_id" key.
     */
    public void openWebViewForPayment(String urlToOpen, String titleOfUrl, String origin, boolean showCross, String checksum, String orderData) {
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url_to_load", urlToOpen);
            intent.putExtra("screen_title", titleOfUrl);
            intent.putExtra("SHOWCrossButton", showCross);
            if (Utils.isNonNullAndNonEmpty(checksum)) {
                intent.putExtra("checksum", checksum);
            }
            intent.putExtra("product_id", orderData);
            intent.putExtra("origin", origin);
            startActivity(intent);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public String getOAuthString() {
        // Lazily rebuilds the OAuth string if onCreate could not. setOAuthString only logs
        // failures, so this can still return null.
        if (!Utils.isNonNullAndNonEmpty(oAuthString)) {
            setOAuthString();
        }
        return oAuthString;
    }

    public void setOAuthString() {
        try {
            // Built from the saved tokens in preferences and the production API base URL.
            oAuthString = VolleyOAuthRequestScribe.getOauthParams(mSharedPreferencesHelper,
                    WooplrUrls.BASE_URL_API_PRODUCTION.getUrl());
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void setEditTextError(WooplrTextInputLayout mEditTextParentLayout, String error, String font_name) {
        try {
            // A null error clears the message and turns off the error area so the layout gives
            // back the space; a non-null error is styled with the given font, or
            // montserrat_regular when font_name is null.
            if (error == null) {
                mEditTextParentLayout.setError(error);
                mEditTextParentLayout.setErrorEnabled(false);
            } else {
                if (font_name == null) {
                    font_name = "montserrat_regular";
                }
                mEditTextParentLayout.setError(Global.getSpannableCustomFontString(font_name, error));
                mEditTextParentLayout.setErrorEnabled(true);
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public void sendNordaliaPushOpenEvent(String deeplinkSource) {
        try {
            // deeplinkSource must be JSON for NordaliaPushOpenReqModel. A failed client initialize
            // is logged, but the open event is still attempted.
            if (Utils.isNonNullAndNonEmpty(deeplinkSource)) {
                try {
                    TargetActClient.getInstance().initialize(this);
                } catch (Exception e) {
                    WooplrLogger.d(e);
                }
                NordaliaPushOpenReqModel nordaliaPushOpenReqModel = WooplrJSONParser.getInstance().fromJSON(deeplinkSource, NordaliaPushOpenReqModel.class);
                // The four tracking fields of the parsed model are copied into extras on an
                // otherwise empty Intent, which is what onPushOpened receives.
                Intent pushIntent = new Intent();
                pushIntent.putExtra("device", nordaliaPushOpenReqModel.getDevice());
                pushIntent.putExtra("__run_id", nordaliaPushOpenReqModel.getRunId());
                pushIntent.putExtra("__trace_id", nordaliaPushOpenReqModel.getTraceId());
                pushIntent.putExtra("trig_id", nordaliaPushOpenReqModel.getTrigId());
                TargetActClient.getInstance().onPushOpened(pushIntent);
                WooplrLogger.d("Push opened event sent");
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    public boolean hasStoragePermission() {

        try {
            // Runtime permission checks only exist from Android M on; on older versions
            // permissions are granted at install time, so true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Returns false only when both read and write storage are denied; if either one is
                // granted the result is true.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
        // Reached only when the permission check throws.
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass gets its base context passed through LocaleHelper.onAttach before it is
        // attached, so resources are loaded with whatever context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Handles the server reply to a Truecaller login. Returns true once it has started the next
     * screen or profile fetch, and false when the message is not a usable success, the token save
     * fails, or the reply is neither a token nor a non-empty account list.
     */
    protected boolean handleTrueCallerLoginSignupResponse(Message obj, TrueProfile trueCallerProfile, String deeplink, String pushOpenModel, String origin, String flow) {
        try {
            if (obj.what == 1 && obj.obj != null && Utils.isNonNullAndNonEmpty(obj.obj.toString())) {

                // A reply with "oauth_token" is a direct login. Any other non-empty reply is read
                // as a JSON list of accounts to choose from.
                if (obj.obj.toString().contains("oauth_token")) {
                    boolean isSavedSuccessfully = ApiUtils.saveAccessTokenToPreferences(obj.obj.toString(), mSharedPreferencesHelper);
                    if (isSavedSuccessfully) {
                        JSONObject objj = new JSONObject(obj.obj.toString());
                        // For new users with both a first name and an email from Truecaller, the
                        // profile is fetched with includeName true. Otherwise LoginFlowActivity
                        // opens at fragment type 4, prefilled with whatever name or email exists.
                        if (objj.has("newUser") && objj.optString("newUser").equalsIgnoreCase("true")) {

                            if (trueCallerProfile != null && Utils.isNonNullAndNonEmpty(trueCallerProfile.firstName) && Utils.isNonNullAndNonEmpty(trueCallerProfile.email)) {
                                fetchProfileForTrueCaller(flow, true, origin, deeplink, pushOpenModel);
                            } else {
                                Intent intent = new Intent(this, LoginFlowActivity.class);
                                intent.putExtra("origin", origin);
                                if (Utils.isNonNullAndNonEmpty(deeplink)) {
                                    intent.putExtra("deeplink", deeplink);
                                }
                                if (Utils.isNonNullAndNonEmpty(pushOpenModel)) {
                                    intent.putExtra("nordalia_push_open_req_model", pushOpenModel);
                                }
                                intent.putExtra("key_fragment_type", 4);
                                if (trueCallerProfile != null && Utils.isNonNullAndNonEmpty(trueCallerProfile.firstName)) {
                                    intent.putExtra("key_first_name", trueCallerProfile.firstName);
                                }
                                if (trueCallerProfile != null && Utils.isNonNullAndNonEmpty(trueCallerProfile.email)) {
                                    intent.putExtra("key_email", trueCallerProfile.email);
                                }
                                intent.putExtra("IS_TRUE_CALLER_FLOW", true);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // Existing users go straight to the profile check, with includeName
                            // false.
                            fetchProfileForTrueCaller(flow, false, origin, deeplink, pushOpenModel);
                        }
                        return true;
                    }
                } else {
                    List<UserInfoSmall> accountsList = WooplrJSONParser.getInstance().fromJSONToList(obj.obj.toString(), UserInfoSmall.class);
                    // Two or more matching accounts come back as a list.
                    // MultipleAccountsListActivity gets the raw list plus the Truecaller payload,
                    // signature and algorithm so the chosen account can be verified again.
                    if (Utils.isListNonNullAndNonEmpty(accountsList)) {
                        Intent intent = new Intent(this, MultipleAccountsListActivity.class);
                        intent.putExtra("origin", origin);
                        if (Utils.isNonNullAndNonEmpty(deeplink)) {
                            intent.putExtra("deeplink", deeplink);
                        }
                        if (Utils.isNonNullAndNonEmpty(pushOpenModel)) {
                            intent.putExtra("nordalia_push_open_req_model", pushOpenModel);
                        }
                        intent.putExtra("accounts_list", obj.obj.toString());
                        intent.putExtra("true_payload", trueCallerProfile.payload);
                        intent.putExtra("true_signature", trueCallerProfile.signature);
                        intent.putExtra("true_signature_algo", trueCallerProfile.signatureAlgorithm);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Clears the task so the account chooser becomes the root screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
        return false;
    }

    /**
     * Fetches the signed-in user's profile and sends them to the success screen when it has both a
     * first name and an email, and to the login flow otherwise. Every failure also ends in the
     * login flow, so the user is never left on this screen.
     */
    private void fetchProfileForTrueCaller(final String flow, final boolean includeName, final String origin, final String deeplink, final String pushOpenModel) {
        try {
            showProgress();
            VolleyOAuthRequestScribe getMyPrifileTask = new VolleyOAuthRequestScribe(this, Request.Method.GET, WooplrUrls.ME_URL.getUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        dismissProgress();
                        if (response != null && !Utils.isEmpty(response.toString())) {
                            WooplrLogger.d("callProfileApiCallForTrueCaller response =>" + response.toString());
                            JSONObject obj = new JSONObject(response.toString());
                            JSONObject profileObj = obj.getJSONObject("profileDetails");
                            ProfileDetails profileDetails = WooplrJSONParser.getInstance().fromJSON(profileObj.toString(), ProfileDetails.class);
                            if (profileDetails != null) {
                                if (Utils.isNonNullAndNonEmpty(profileDetails.getFname()) && Utils.isNonNullAndNonEmpty(profileDetails.getEmail())) {
                                    // The name is passed only when includeName is true, so
                                    // existing users get the success screen without it.
                                    Utils.openLoginSignupSuccessScreen(WooplrBaseActivity.this, origin, deeplink, pushOpenModel, includeName ? profileDetails.getFname() : null, includeName, true);
                                    WooplrBaseActivity.this.finish();
                                } else {
                                    // Partial profiles prefill the login flow with whatever name
                                    // or email they hold.
                                    openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, profileDetails.getFname(), profileDetails.getEmail());
                                }
                            } else {
                                openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, null, null);
                            }
                        } else {
                            openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, null, null);
                        }
                    } catch (Exception e) {
                        WooplrLogger.d(e);
                        openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, null, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    if (error instanceof NetworkError) {
                        if (!Utils.isNetworkConnected(WooplrBaseActivity.this)) {
                            openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, null, null);
                            return;
                        }
                    }
                    openLoginFlowForTrueCaller(deeplink, pushOpenModel, origin, null, null);
                }
            });
            getMyPrifileTask.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f));
            // Queued under the caller's flow string as its tag, so cancelTasksWithTag(flow) can
            // cancel it.
            RequestQueueSingleton.getInstance(this)
                    .addToRequestQueue(getMyPrifileTask, flow, false);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

    /**
     * Opens LoginFlowActivity at fragment type 4 in Truecaller mode, passing deeplink, push model,
     * first name and email only when they are non-empty, then finishes this screen.
     */
    private void openLoginFlowForTrueCaller(String deeplink, String pushOpenModel, String origin, String firstName, String email) {
        try {
            Intent intent = new Intent(this, LoginFlowActivity.class);
            intent.putExtra("origin", origin);
            if (Utils.isNonNullAndNonEmpty(deeplink)) {
                intent.putExtra("deeplink", deeplink);
            }
            if (Utils.isNonNullAndNonEmpty(pushOpenModel)) {
                intent.putExtra("nordalia_push_open_req_model", pushOpenModel);
            }
            intent.putExtra("key_fragment_type", 4);
            if (Utils.isNonNullAndNonEmpty(firstName)) {
                intent.putExtra("key_first_name", firstName);
            }
            if (Utils.isNonNullAndNonEmpty(email)) {
                intent.putExtra("key_email", email);
            }
            intent.putExtra("IS_TRUE_CALLER_FLOW", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            WooplrLogger.d(e);
        }
    }

}

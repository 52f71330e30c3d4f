/*
 * Lets a developer point the app at staging or production, using either the default server or a
 * typed host, and then restarts the app. A click on the restart view reads the checked radio
 * button and calls updateUrls, which either switches mode straight away or builds a full URL from
 * the typed host and pings a header endpoint with Volley. Only a response that parses into
 * DynamicHeaders saves the host through DebugTools. Both paths end in logout, whose handler clears
 * Google, Facebook, preference and request-cache state before restarting. The stagingMode field is
 * set first in updateUrls and read later by the URL checks.
 */
package com.app.wooplr.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.wooplr.R;
import com.app.wooplr.base.WooplrBaseActivity;
import com.app.wooplr.models.headers.DynamicHeaders;
import com.app.wooplr.network.RequestQueueSingleton;
import com.app.wooplr.tasks.LogoutTask;
import com.app.wooplr.utils.DebugTools;
import com.app.wooplr.utils.DebugToolsImpl;
import com.app.wooplr.utils.Utils;
import com.app.wooplr.utils.WooplrJSONParser;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrCheckBox;
import com.app.wooplrwidgets.WooplrEditText;
import com.app.wooplrwidgets.WooplrTextView;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Debug screen to switch the app between staging and production servers.
 */
public class DebugToolsActivity extends WooplrBaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {



  private RadioGroup appTypeGroup;
  private RadioButton stagingRadio;
  private RadioButton productionRadio;

  private WooplrEditText wooplrUrlInput;
  private WooplrEditText walletUrlInput;
  private WooplrTextView restartAppView;
  private WooplrCheckBox useDefaultUrlCheckBox;
  private WooplrCheckBox useDefaultWalletUrlCheckBox;

  private DebugTools debugTools;

  private boolean stagingMode;


  /**
   * The DebugTools singleton is fetched at construction, so it is ready before onCreate and
   * onResume read it.
   */
  public DebugToolsActivity() {
    debugTools = DebugToolsImpl.getInstance();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug_tools);
    appTypeGroup = this.findViewById(R.id.app_type);
    stagingRadio = this.findViewById(R.id.staging);
    productionRadio = this.findViewById(R.id.production);
    wooplrUrlInput = this.findViewById(R.id.wooplr_url_to_use);
    walletUrlInput = this.findViewById(R.id.tv_wallet_url_to_use);
    restartAppView = this.findViewById(R.id.tv_restart_app);
    useDefaultUrlCheckBox = this.findViewById(R.id.cb_use_default_url);
    useDefaultWalletUrlCheckBox = this.findViewById(R.id.cb_use_default__wallet_url);
    // Only this view applies changes; the radio buttons and checkboxes are read at click time
    // rather than on change.
    restartAppView.setOnClickListener(settingsClickListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshing in onResume makes the controls show the stored settings each time the screen
    // returns.
    updateViews();
  }

  private void updateViews() {
    productionRadio.setChecked(debugTools.isProduction());
    stagingRadio.setChecked(!debugTools.isProduction());

    useDefaultUrlCheckBox.setChecked(debugTools.isUsingDefaultUrl());

    String currentUrl = debugTools.getBaseUrlToUse(false);
    currentUrl = StringUtils.removeEnd(currentUrl, "/");
    currentUrl = StringUtils.removeStart(currentUrl, "https://");

    wooplrUrlInput.setText(currentUrl);
    walletUrlInput.setText("");
    wooplrUrlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

  }


  View.OnClickListener settingsClickListener = (v) -> {

    verifyAppUrlChanging();

    verifyChangeInStethoUsage();
  };

  /**
   * Returns false only when no radio button is checked; either mode returns true even though the
   * custom-URL path finishes later in a network callback.
   */
  public boolean verifyAppUrlChanging() {
    boolean needToRestart = true;

    switch (appTypeGroup.getCheckedRadioButtonId()) {
      case R.id.production:
        updateUrls(false);
        break;
      case R.id.staging:
        updateUrls(true);
        break;
      default:
        needToRestart = false;
        break;
    }

    return needToRestart;
  }

  public boolean verifyChangeInStethoUsage() {
    return true;
  }

  public void updateUrls(boolean staging) {
    // Stored before branching because checkUrlToUse, validateUrl and gotValidUrl read this field
    // instead of taking a parameter.
    stagingMode = staging;
    if (useDefaultUrlCheckBox.isChecked()) {
      if (staging) {
        debugTools.changeModeToStaging();
      } else {
        debugTools.changeModeToProduction();
      }
      // The default-URL path skips validation and logs out at once.
      logout();
    } else {
      // The progress dialog shown here is dismissed by the ping callbacks or by showErrorMessage.
      progressDialog.setTitle("Validating url");
      showProgress();
      checkUrlToUse();
    }
  }

  public void checkUrlToUse() {
    String url = wooplrUrlInput.getText().toString();
    if (!Utils.isEmpty(url)) {
      String completeUrl;

      if (stagingMode) {
        completeUrl = String.format(Locale.ENGLISH, "http://%s/", url);
      } else {
        completeUrl = String.format(Locale.ENGLISH, "https://%s/", url);
      }
      validateUrl(completeUrl);

      pingUrl(completeUrl);

    } else {
      showErrorMessage("enter a url or select use default");
    }
  }

  /**
   * Plain substring check: in staging mode either staging fragment anywhere in the URL matches,
   * otherwise only the production fragment does.
   */
  public boolean validateUrl(String completeUrl) {
    if (stagingMode) {
      if (completeUrl.contains("staging-api.example") || completeUrl.contains("staging-site.example")) {
        return true;
      }
    } else {
      if (completeUrl.contains("shop.example")) {
        return true;
      }
    }
    return false;
  }

  public void showErrorMessage(String error) {
    // The dialog is dismissed first so it does not cover the snack bar; the message is a fixed
    // prefix and the error joined by "!".
    dismissProgress();
    showShortSnackBar(restartAppView, String.format(Locale.ENGLISH, "%s!%s", "Dude", error));
  }


  private void pingUrl(String completeUrl) {
    String url = completeUrl + "rest/v2/app-layout/header";

    StringRequest headersRequest = new StringRequest(Request.Method.GET, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            handleResponse(response);
          }

          public void handleResponse(String response) {
            dismissProgress();

            // An empty body, a null parse result, a parse exception and a network error all end in
            // "Wrong Url"; only a parsed DynamicHeaders saves the URL.
            if (TextUtils.isEmpty(response)) {
              showErrorMessage("Wrong Url");
            } else {
              try {
                DynamicHeaders dynamicHeaders = WooplrJSONParser
                    .getInstance().fromJSON(response, DynamicHeaders.class);
                if (dynamicHeaders != null) {
                  gotValidUrl(completeUrl);
                } else {
                  showErrorMessage("Wrong Url");
                }
              } catch (Exception e) {
                WooplrLogger.d(e);
                showErrorMessage("Wrong Url");
              }
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        dismissProgress();
        showErrorMessage("Wrong Url");
      }
    });

    // 12000 ms timeout with 2 retries; a backoff multiplier of 1.0 keeps each retry at the same
    // timeout.
    headersRequest.setRetryPolicy(new DefaultRetryPolicy(12000,
        2, 1.0f));
    headersRequest.setShouldCache(true);

    // The "Pinging" tag lets onDestroy cancel this request.
    RequestQueueSingleton.getInstance(this).addToRequestQueue(headersRequest, "Pinging", false);
  }

  public void gotValidUrl(String completeUrl) {
    String url;
    if (completeUrl.contains("https://")) {
      url = completeUrl.replace("https://", "");
    } else {
      url = completeUrl;
    }
    if (url.contains("http://")) {
      url = url.replace("http://", "");
    }

    if (stagingMode) {
      debugTools.changeModeToStagingWithUrl(url);
    } else {
      debugTools.changeModeToProductionWithUrl(url);
    }
    showLongToast("Url saved,restarting app");
    logout();
  }


  // Clears the session data and restarts the app once the logout task reports back
  private Handler restartHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Any other message code leaves the app running on this screen.
      if (msg.what == 1) {
        // Session state is cleared before restartApp so the restarted app starts without old
        // logins, preferences or cached responses.
        clearSessionData();
        debugTools.restartApp(DebugToolsActivity.this);
      }
    }
  };

  private void logout() {
    // Both the default path and the validated-URL path reach here, so the progress dialog is
    // closed before the logout task starts.
    dismissProgress();
    new LogoutTask(this, restartHandler, true)
        .executeLogoutTask();
  }


  private void clearSessionData() {
    // Sign out of google signin
    try {
      // Sign-out runs asynchronously with an empty listener; exceptions are only logged so the
      // Facebook logout and cache clearing below still run.
      mGoogleSignInClient.signOut()
          .addOnCompleteListener(this,
              new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
              });
    } catch (Exception e) {
      WooplrLogger.d(e);
    }

    try {
      LoginManager.getInstance().logOut();
    } catch (Exception e) {
      WooplrLogger.d(e);
    }
    // clear request queues and clear caches.
    RequestQueueSingleton.getInstance(this).resetQueue(this);
    // commit() writes synchronously, so the cleared preferences are on disk before the restart.
    mSharedPreferencesHelper.getPreferences().edit().clear().commit();

    // Caches of both the plain and signed queues are cleared, between two queue resets.
    RequestQueueSingleton.getInstance(this).getRequestQueue().getCache().clear();
    RequestQueueSingleton.getInstance(this).getRequestQueueSigned().getCache().clear();
    RequestQueueSingleton.getInstance(this).resetQueue(this);
  }

  /**
   * The Google API client callbacks are implemented with empty bodies, so connection events cause
   * no work here.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling the in-flight ping keeps its callbacks from running against a destroyed activity.
    cancelTasksWithTag("Pinging");
  }


}

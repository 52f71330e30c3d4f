/*
 * Stand-in written for this project (not the vendor's code). Replaces TrueSDK of the Truecaller SDK 0.x
 * (com.truecaller.android.sdk), which no package registry serves. Only the calls the app makes are here.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Locale;

/**
 * Sign-in through the Truecaller app. The SDK is usable only when that app is installed; getUserProfile starts
 * the app's consent screen for a result (request code {@link #REQUEST_CODE}), and the activity hands that result
 * to onActivityResultObtained, which calls the callback given at init.
 *
 * <p>The consent request is an intent with action {@link #ACTION_PROFILE_CONSENT} aimed at the Truecaller package.
 * It carries the partner's package name, the locale's language and the scope's consent options. The app answers
 * RESULT_OK with the profile in the EXTRA_* string extras below; any other answer, or an {@link #EXTRA_ERROR_TYPE}
 * extra, is a failure (RESULT_CANCELED without an error type means the user declined).
 */
public class TrueSDK {

    private static final String TAG = "TrueSDK";

    /** Package of the Truecaller app. */
    public static final String TRUECALLER_PACKAGE = "com.truecaller";
    /** Request code of the consent request; the app's onActivityResult checks it. */
    public static final int REQUEST_CODE = 100;

    public static final String ACTION_PROFILE_CONSENT = "com.truecaller.android.sdk.action.PROFILE_CONSENT";
    public static final String EXTRA_PARTNER_PACKAGE = "partnerPackage";
    public static final String EXTRA_LOCALE = "locale";
    public static final String EXTRA_CONSENT_MODE = "consentMode";
    public static final String EXTRA_CONSENT_TITLE_OPTION = "consentTitleOption";
    public static final String EXTRA_FOOTER_TYPE = "footerType";

    public static final String EXTRA_FIRST_NAME = "firstName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_SIGNATURE = "signature";
    public static final String EXTRA_SIGNATURE_ALGORITHM = "signatureAlgorithm";
    public static final String EXTRA_ERROR_TYPE = "errorType";

    private static TrueSDK instance;

    private final TrueSdkScope scope;
    private Locale locale;

    private TrueSDK(TrueSdkScope scope) {
        this.scope = scope;
    }

    /** Each call replaces the previous instance, so the latest activity's callback receives the results. */
    public static void init(TrueSdkScope scope) {
        instance = new TrueSDK(scope);
    }

    public static TrueSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TrueSDK.init was not called");
        }
        return instance;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** True when the Truecaller app is installed on this device. */
    public boolean isUsable() {
        Context context = scope.context;
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the Truecaller app for the user's consent to share the profile. */
    public void getUserProfile(Activity activity) {
        Intent intent = new Intent(ACTION_PROFILE_CONSENT);
        intent.setPackage(TRUECALLER_PACKAGE);
        // Only the package name identifies the partner here; the Truecaller SDK also reads a
        // partner key from the app manifest's meta-data.
        intent.putExtra(EXTRA_PARTNER_PACKAGE, activity.getPackageName());
        if (locale != null) {
            intent.putExtra(EXTRA_LOCALE, locale.getLanguage());
        }
        intent.putExtra(EXTRA_CONSENT_MODE, scope.consentMode);
        intent.putExtra(EXTRA_CONSENT_TITLE_OPTION, scope.consentTitleOption);
        intent.putExtra(EXTRA_FOOTER_TYPE, scope.footerType);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "The Truecaller app cannot take the consent request", e);
            if (scope.callback != null) {
                scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_INTERNAL));
            }
        }
    }

    /** Hands the Truecaller app's answer to the callback. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        ITrueCallback callback = scope.callback;
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_TYPE)) {
            callback.onFailureProfileShared(new TrueError(data.getIntExtra(EXTRA_ERROR_TYPE, TrueError.ERROR_TYPE_INTERNAL)));
        } else if (resultCode == Activity.RESULT_OK) {
            TrueProfile profile = TrueProfile.fromResult(data);
            if (profile != null) {
                callback.onSuccessProfileShared(profile);
            } else {
                callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_INTERNAL));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_USER_DENIED));
        } else {
            callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_INTERNAL));
        }
        return true;
    }
}

/*
 * Stand-in written for this project (not the vendor's code). Replaces Crashlytics of the Fabric-era crash
 * reporting SDK (com.crashlytics.android), which no package registry serves. Nothing is sent anywhere: what the
 * app reports is written to the Android log under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile String userIdentifier;
    private static volatile String userName;
    private static volatile String userEmail;

    public Crashlytics() {
    }

    /** Writes the message at the given priority under the given tag. */
    public static void log(int priority, String tag, String msg) {
        // Writes to logcat only, where the real SDK also keeps the line for its crash report.
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
    }

    /** Writes a non-fatal exception, with the user set so far, at error level. */
    public static void logException(Throwable throwable) {
        // Logs only, where the real SDK queues a non-fatal report for upload.
        Log.e(TAG, "Non-fatal exception (user id=" + userIdentifier + ", name=" + userName + ", email=" + userEmail + ")", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "User identifier: " + identifier);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.d(TAG, "User name: " + name);
    }

    public static void setUserEmail(String email) {
        userEmail = email;
        Log.d(TAG, "User email: " + email);
    }
}

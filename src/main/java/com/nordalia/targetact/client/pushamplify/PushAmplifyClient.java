/*
 * Static helper over two private SharedPreferences files, one holding this install's device id and
 * the other a set of message ids already seen. initialize must have run once before getDeviceId
 * returns non-null. markReceivedByFCM writes the key that isReceived later looks up.
 */
package com.nordalia.targetact.client.pushamplify;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps this install's PushAmplify device id and marks which messages have already arrived, so a
 * message sent both through FCM and through PushAmplify is shown only once. The push's
 * "_gmg_device_map" maps device ids to message ids.
 */
public final class PushAmplifyClient {

    /**
     * File holding the device id.
     */
    private static final String PREFS = "__pushamplify";
    /**
     * File whose keys are received message ids and whose values name the channel that delivered
     * them.
     */
    private static final String RECEIVED_PREFS = "__pushamplify_received";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String CHANNEL_FCM = "fcm";

    private PushAmplifyClient() {
    }

    /**
     * Gives this install a device id the first time and keeps it from then on. Returns the id.
     */
    public static synchronized String initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The read and the possible write both run under the class lock, so two threads calling at
        // once in this process end up with one id.
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            // A random UUID with its dashes removed: 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned and later
            // calls read the same value.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * The id that initialize gave this install, or null while it has not run.
     */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, null);
    }

    public static boolean isReceived(Context context, String messageId) {
        // Only the key's presence counts; the stored channel value is never read here.
        return received(context).contains(messageId);
    }

    /**
     * Marks the message as received, by FCM, so a later copy through PushAmplify is dropped.
     */
    public static void markReceivedByFCM(Context context, String messageId) {
        // The message id becomes the key, with "fcm" as its value; marking the same id twice just
        // rewrites that entry.
        received(context).edit().putString(messageId, CHANNEL_FCM).commit();
    }

    private static SharedPreferences received(Context context) {
        return context.getSharedPreferences(RECEIVED_PREFS, Context.MODE_PRIVATE);
    }
}

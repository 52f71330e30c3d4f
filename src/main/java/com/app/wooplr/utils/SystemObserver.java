/*
 * Supplies a device identifier. It prefers the platform ANDROID_ID; otherwise it uses a hardware
 * id stored through Utils, and when none is stored it generates one from Build fields and saves
 * it. It also flags emulators by their build fingerprint.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class SystemObserver {
    private Context context;
    private boolean initialized;

    public SystemObserver(Context context) {
        this.context = context;
        this.initialized = true;
    }

    /**
     * Passing true skips ANDROID_ID and goes straight to the stored or generated id; without a
     * context the fixed "bnc_no_value" is returned.
     */
    public String getUniqueID(boolean returnPsuedoId) {
        String id = null;

        if (this.context != null) {
            if (!returnPsuedoId) {
                id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (id == null) {
                id = Utils.getHardwareId();

                if (id == null || TextUtils.isEmpty(id)) {
                    id = getUniquePsuedoID();
                    try {
                        // The generated id is saved so that later calls read the same value; a
                        // write failure is only printed.
                        Utils.saveHardwareId(id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // initialized is cleared whenever the fallback path was taken.
                this.initialized = false;
            }
            return id;
        }
        return "bnc_no_value";
    }

    public boolean isSimulator() {
        return Build.FINGERPRINT.contains("generic");
    }

    public static String getUniquePsuedoID() {
        // Builds an ID from the device's build information; collisions are possible.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial;
        try {
            // Seven digits, each the length of a Build field mod 10, are prefixed with 35 and
            // hashed into the UUID's high half. The hash of the serial, read through reflection,
            // fills the low half.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fall back to a fixed value when the serial is unavailable
            serial = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }
}

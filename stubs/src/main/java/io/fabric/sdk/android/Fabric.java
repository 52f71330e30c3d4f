/*
 * Stand-in written for this project (not the vendor's code). Replaces Fabric of the Fabric SDK
 * (io.fabric.sdk.android), which no package registry serves. It starts nothing: it writes the names of the kits it
 * is given to the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private Fabric() {
    }

    /** Called by every activity; the first call logs the kits and later calls return the same instance. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric();
                    StringBuilder names = new StringBuilder();
                    for (Kit kit : kits) {
                        if (names.length() > 0) {
                            names.append(", ");
                        }
                        names.append(kit.getClass().getSimpleName());
                    }
                    // The kits are only named in the log here, while Fabric's own with initialises
                    // each kit it is given.
                    Log.i(TAG, "Started with kits: " + names);
                }
            }
        }
        return singleton;
    }
}

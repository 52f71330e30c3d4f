/*
 * Answers one question, isDeviceRooted, with two checks joined by ||: the build tags first, then a
 * scan of fixed paths that stops at the first file found. The class holds no state, and its
 * private constructor keeps it from being instantiated.
 */
package com.app.wooplr.utils;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a build signed with test keys, or an su binary or
 * Superuser app in one of the usual places.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    private RootUtil() {
    }

    public static boolean isDeviceRooted() {
        return isBuiltWithTestKeys() || hasSuBinary();
    }

    private static boolean isBuiltWithTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, hence the check before contains.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

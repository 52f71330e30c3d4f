/*
 * Static logging helper that sends messages, throwables, bundles, lists and arrays to
 * android.util.Log under a default tag. Each level writes only when its static final flag is true,
 * and debug output is also suppressed while the error flag is on. Convenience overloads format or
 * flatten their input and end at the tagged d or e methods, which log the text "null" in place of
 * a null message.
 */
package com.app.wooplrwidgets.Utils;

import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WooplrLogger {

    private static final boolean isDebug = false;
    private static final boolean isError = false;
    private static final boolean isWarn = false;
    private static final boolean isInfo = false;

    private static final String DEFAULT_TAG = "WooplrLog";
    private static final String ERROR_DEFAULT = "Errored";

    public static void d(String message) {
        d(DEFAULT_TAG, message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    public static void d(Throwable e) {
        d(DEFAULT_TAG, ERROR_DEFAULT, e);
    }

    public static void e(Throwable e) {
        e(DEFAULT_TAG, ERROR_DEFAULT, e);
    }

    /**
     * Each bundle value is routed by its runtime type: a list logs one line per element, an array
     * goes through d(Object), and any other value is logged via String.valueOf.
     */
    public static void d(Bundle b) {
        for (String key : b.keySet())
            if (b.get(key) instanceof List) {
                d((List) b.get(key));
            } else if (isArray(b.get(key))) {
                d(b.get(key));
            } else {
                d(DEFAULT_TAG, String.valueOf(b.get(key)));
            }
    }

    public static void d(List list) {
        for (Object o : list) {
            d(DEFAULT_TAG, o.toString());
        }
    }

    public static void d(Object o) {
        try {
            if (isArray(o)) Arrays.deepToString((Object[]) o);
            d("" + o);
        } catch (Exception e) {
            d(e);
        }
    }

    public static boolean isArray(Object obj) {
        return obj != null && obj.getClass().isArray();
    }

    /**
     * A format string that does not match its arguments gives an empty message instead of
     * throwing, and Locale.ENGLISH formats numbers the same way on every device.
     */
    private static String formatString(String format, Object... args) {
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (Exception e) {
            return "";
        }
    }

    public static void d(String format, Object... args) {
        d(formatString(format, args));
    }

    public static void w(String tag, String message) {
        if (isWarn)
            Log.w(tag, message != null ? message : "null");
    }

    public static void e(String tag, String message) {
        if (isError)
            Log.e(tag, message != null ? message : "null");

    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isError) {
            Log.e(tag, message != null ? message : "null", throwable);
        }
    }

    public static void d(String tag, String message) {
        // Debug output is dropped while error logging is on, so the two flags act as exclusive
        // modes.
        if (isDebug && !isError) {
            Log.d(tag, message != null ? message : "null");
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (isDebug && !isError) {
            Log.d(tag, message != null ? message : "null", throwable);
        }
    }

    public static void i(String tag, String message) {
        if (isInfo)
            Log.i(tag, message != null ? message : "null");
    }
}

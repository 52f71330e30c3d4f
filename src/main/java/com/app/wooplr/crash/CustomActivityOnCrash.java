/*
 * Installs a process-wide crash handler and offers helpers for the error screen. install must run
 * once, early; its handler logs the throwable, packs the stack trace into an intent under
 * EXTRA_STACK_TRACE and kills the process, falling back to the earlier handler when the screen
 * cannot start. getAllErrorDetailsFromIntent reads that same extra back into a report.
 * restartApplicationWithIntent and closeApplication end the process from the error screen.
 */
package com.app.wooplr.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.app.wooplr.Global;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Replaces the default uncaught-exception handler: a crash on any thread opens DefaultErrorActivity
 * in a new task, with the stack trace in the intent, and ends the crashed process.
 */
public final class CustomActivityOnCrash {

    /**
     * The one key shared by the writer in install and the reader in getAllErrorDetailsFromIntent.
     */
    private static final String EXTRA_STACK_TRACE = "com.app.wooplr.crash.EXTRA_STACK_TRACE";

    private CustomActivityOnCrash() {
    }

    /**
     * Called once from Global.onCreate. If the error screen cannot be started, the crash goes on to
     * the handler that was installed before.
     */
    public static void install(Global application) {
        final Context context = application.getApplicationContext();
        // Captured before it is replaced, so the fallback path can still reach it.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Logged before anything else, so the crash is recorded even when the error screen
                // fails to start.
                WooplrLogger.e("CrashError", "Uncaught exception on " + thread.getName(), throwable);
                try {
                    StringWriter stackTrace = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(stackTrace));
                    Intent intent = new Intent(context, DefaultErrorActivity.class);
                    intent.putExtra(EXTRA_STACK_TRACE, stackTrace.toString());
                    // NEW_TASK is required because an application context, not an activity, starts
                    // the screen; CLEAR_TASK drops the old activities of that task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } catch (Throwable t) {
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, throwable);
                    }
                    return;
                }
                killCurrentProcess();
            }
        });
    }

    /**
     * The app version, the device and the stack trace carried by the intent, as text.
     */
    public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A failed package lookup still yields a full report.
            versionName = "unknown";
        }
        // A missing stack trace extra shows as the text null, because Java string concatenation
        // turns a null into null.
        return "Build version: " + versionName + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "OS version: Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n\n"
                + "Stack trace:\n" + intent.getStringExtra(EXTRA_STACK_TRACE);
    }

    /**
     * Starts the given intent as a new task and ends the current process.
     */
    public static void restartApplicationWithIntent(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The activity is finished before the new start, and the kill ends the old process right
        // after the start request.
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    public static void closeApplication(Activity activity) {
        activity.finish();
        killCurrentProcess();
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}

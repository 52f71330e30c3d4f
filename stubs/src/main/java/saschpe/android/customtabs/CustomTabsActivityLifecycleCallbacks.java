/*
 * Stand-in written for this project (not the vendor's code). Replaces CustomTabsActivityLifecycleCallbacks of
 * the saschpe customtabs library (saschpe.android.customtabs), which no package registry serves. A small working
 * replacement over androidx.browser.
 */
package saschpe.android.customtabs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * While an activity is in the foreground, keeps it bound to the custom tabs service of the browser that will show
 * the tabs, and warms that browser up, so a custom tab opens quickly. Does nothing when no installed browser
 * supports custom tabs.
 */
public class CustomTabsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "CustomTabsCallbacks";

    private final Map<Activity, CustomTabsServiceConnection> connections = new HashMap<>();

    @Override
    public void onActivityResumed(Activity activity) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        if (packageName == null || connections.containsKey(activity)) {
            return;
        }
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (CustomTabsClient.bindCustomTabsService(activity, packageName, connection)) {
                connections.put(activity, connection);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Cannot bind to " + packageName, e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CustomTabsServiceConnection connection = connections.remove(activity);
        if (connection != null) {
            try {
                activity.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Was not bound", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * All work runs in onCreate in a fixed order: report the open, clear the notification, start the
 * target, finish. Because reporting comes first, the open is reported whether or not the target
 * can be started. Each step reads its own extras from the starting intent. A missing or failing
 * target falls back to the app's launcher activity, and the same "kvs" extras are added to it.
 */
package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opened by a tap on a push notification, on one of its images or on one of its action buttons
 * (PushHandler builds the intents). It shows nothing: it reports the open, removes the
 * notification with its cached images (stopping an animated banner first), starts what the push
 * names and finishes.
 *
 * The push names its target by "activity" and "typeofaction", as the in-app messages do:
 * typeofaction "1" means activity is a URL to view, anything else that it is an activity class
 * name. "kvs", a JSON object, gives the extras for the target. With no usable target the app's
 * launcher activity is opened.
 */
public class GcmActivityShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        reportOpen(intent);
        removeNotification(intent);
        openTarget(intent);
        finish();
    }

    private void reportOpen(Intent intent) {
        // onPushOpened reads the channel from "device", which only the push body carries.
        Bundle body = intent.getBundleExtra("__push_body");
        // Copied only when missing, so a device value already on the intent is kept.
        if (intent.getStringExtra("device") == null && body != null) {
            intent.putExtra("device", body.getString("device"));
        }
        TargetActClient client = TargetActClient.getInstance();
        // A missing company id only skips the report; the notification is still removed and the
        // target still opened.
        try {
            if (!client.isInitialized()) {
                client.initialize(getApplicationContext(), false);
            }
            client.onPushOpened(intent);
        } catch (CompanyIdNotInManifestException e) {
            TargetActClient.logDebugWithError(this, "NordaliaClient", "Push open not reported", e);
        }
    }

    private void removeNotification(Intent intent) {
        String pushTag = intent.getStringExtra("__push_tag");
        String runId = intent.getStringExtra("__run_id");
        // The stop payload carries the same run id and tag, which identify the banner to stop.
        if ("true".equals(intent.getStringExtra("animated_banner"))) {
            Bundle stop = new Bundle();
            stop.putString("__nordalia", "true");
            stop.putString("__stopAnimation", "true");
            stop.putString("__run_id", runId);
            stop.putString("__push_tag", pushTag);
            new PushHandler(getApplicationContext()).handlePushPayload(stop);
        }
        TargetActClient.removeRichNotifBitmap(intent.getStringExtra("__trace_id"));
        // The run id is also the notification id and must parse as an int; with no run id the
        // notification is left in place.
        if (runId != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(pushTag, Integer.parseInt(runId));
        }
    }

    private void openTarget(Intent intent) {
        String target = intent.getStringExtra("activity");
        Intent open = null;
        // A blank target goes straight to the launcher fallback.
        if (target != null && !target.trim().isEmpty()) {
            // Example: typeofaction "1" opens the URL held in activity with ACTION_VIEW; any other
            // value, or none, treats the text as a fully qualified class name and starts it
            // explicitly.
            if ("1".equals(intent.getStringExtra("typeofaction"))) {
                open = new Intent(Intent.ACTION_VIEW, Uri.parse(target.trim()));
            } else {
                try {
                    open = new Intent(this, Class.forName(target.trim()));
                } catch (ClassNotFoundException e) {
                    TargetActClient.logDebugWithError(this, "NordaliaClient", "No activity " + target, e);
                }
            }
        }
        if (open != null) {
            addExtras(open, intent.getStringExtra("kvs"));
            try {
                startActivity(open);
                return;
            } catch (ActivityNotFoundException e) {
                TargetActClient.logDebugWithError(this, "NordaliaClient", "Unable to open " + target, e);
            }
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Null when the app has no launcher activity; then nothing is started.
        if (launch != null) {
            addExtras(launch, intent.getStringExtra("kvs"));
            startActivity(launch);
        }
    }

    private void addExtras(Intent open, String kvs) {
        if (kvs == null || kvs.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject map = new JSONObject(kvs);
            Iterator<String> keys = map.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value becomes a string extra: optString turns 3 into "3" and true into
                // "true", so receivers must read them as strings.
                open.putExtra(key, map.optString(key));
            }
        } catch (JSONException e) {
            TargetActClient.logDebugWithError(this, "NordaliaClient", "kvs is not a JSON object: " + kvs, e);
        }
    }
}

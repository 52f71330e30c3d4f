/*
 * Broadcast receiver that passes a tap on a rich push's controls back to PushHandler on a worker
 * thread.
 */
package com.nordalia.targetact.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the taps on a rich push's own controls: the previous and next arrows of a carousel or
 * slider, and the play button of a GIF. PushHandler put the whole push into the intent, with the
 * image to show ("selectedImage", "imageSwitch") or "play_gif", so the push is handed back to
 * PushHandler, which posts the notification again in its place. That work may load images, so it
 * runs off the main thread.
 */
public class RichPushActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle data = intent.getExtras();
        // An intent with no extras carries no push, so there is nothing to post again.
        if (data == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast open after onReceive returns. The thread must call finish on
        // every path, including when handlePushPayload throws, which is why the call sits in
        // finally.
        final PendingResult result = goAsync();
        new Thread() {
            public void run() {
                try {
                    // A new PushHandler is made for each tap. It gets only the application
                    // context, because the thread outlives this onReceive call.
                    new PushHandler(appContext).handlePushPayload(data);
                } finally {
                    result.finish();
                }
            }
        }.start();
    }
}

package com.nordalia.targetact.client.pushamplify;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's receiver of the pushes that arrive through PushAmplify.
 */
public interface PushAmplifyHandler {

    /**
     * Called with the data of each message. Returns true when the message was handled.
     */
    boolean onMessageReceived(Context context, Bundle bundle);
}

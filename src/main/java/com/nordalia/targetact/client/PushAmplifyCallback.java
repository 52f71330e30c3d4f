/*
 * Single-method callback the app implements to see each PushAmplify message's data bundle.
 */
package com.nordalia.targetact.client;

import android.os.Bundle;

/**
 * Told of each push that arrived through PushAmplify, after the client has handled it.
 */
public interface PushAmplifyCallback {

    void onPushAmplifyMessageReceived(Bundle bundle);
}

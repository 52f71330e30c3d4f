/*
 * Callback interface through which the client hands the app server-driven actions, the result of
 * the events fetch, and incoming pushes.
 */
package com.nordalia.targetact.client;

import com.google.firebase.messaging.RemoteMessage;

/**
 * What the client hands back to the app: custom actions from the server, the events list that
 * getEvents fetched, and the pushes passed to onPushMessageReceived.
 */
public interface NordaliaCallback {

    /**
     * A "custom_action" reaction from /pm/, with its args as a JSON object string.
     */
    void onCustomActionReceived(String args);

    /**
     * The result of getEvents: the response body and the HTTP code, or null with -1 (no visitor
     * id), -2 (JSON error) or -3 (network error). Called on a background thread.
     */
    void onGetEvents(String eventsJson, int code);

    /**
     * Receives a Firebase Cloud Messaging RemoteMessage, the type FCM delivers to an app.
     */
    void onPushMessageReceived(RemoteMessage remoteMessage);
}

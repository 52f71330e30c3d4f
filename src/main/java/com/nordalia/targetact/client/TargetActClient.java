/*
 * Acts as a process-wide singleton that reports app activity to a remote backend and shows
 * server-driven in-app notifications. initialize reads hosts and flags from manifest meta-data,
 * then starts vidThread, which loads or fetches a visitor id, starts a polling thread for pending
 * server messages, fetches visitor info and only then starts senderThread. Events, properties and
 * identify requests become one-character-prefixed strings in pendingQueue, whose monitor guards
 * adds and polls; senderThread drains it with HTTP GETs and puts failed items back at the head.
 * Visitor id, previous id, visitor info and push token persist in a private SharedPreferences
 * file, while the static topActivity, kept current by ActivityLifecycleListener, supplies the
 * activity for in-app notifications and the motion-triggered info dialog. Push payloads from
 * Firebase messaging and PushAmplifyClient are turned into Bundles, deduplicated where a device
 * map is present and handed to PushHandler.
 */
package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import com.nordalia.targetact.client.pushamplify.PushAmplifyClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built eagerly and returned by getInstance; the static fields below are shared by
 * that instance and by the lifecycle listener.
 */
public class TargetActClient {
    /**
     * Monitor taken when showMobileNotification copies topActivity into the activity field and
     * when onActivityDestroyed clears topActivity, so those two steps do not interleave.
     */
    private static final Object lock = new Object();
    private static final TargetActClient instance = new TargetActClient();
    /**
     * Weak reference to the activity last seen in the foreground: set by initialize for an
     * Activity context and by every onActivityResumed, cleared by cleanUp and by
     * onActivityDestroyed for the same activity. Being weak, it lets a finished activity be
     * collected, so readers check both the reference and get() for null.
     */
    static WeakReference<Activity> topActivity;
    /**
     * Cached result of isDevelopment; null until the first debug log, after which the manifest is
     * not read again for the rest of the process.
     */
    private static Boolean develFlag = null;
    /**
     * Decided by the first initMotionSensor call and kept for the process, so switching USB
     * debugging later has no effect until the process restarts.
     */
    private static Boolean motionEnabled = null;
    /**
     * Bitmaps downloaded for image-style in-app notifications, keyed by the value placed in the
     * notification Bundle under image_key, so the bitmap itself does not travel in the Bundle.
     */
    public static HashMap<String, Bitmap> inAppImages = new HashMap<>();
    private static SensorManager sensorManager = null;
    private static Sensor accelSensor = null;
    private static MotionEventDetector motionDetector = null;
    /**
     * Session id built once per initialize by getVid from the current milliseconds followed by a
     * random number below 10000; for 123456 ms and 42 it is "12345642". Sent with events, polls
     * and event queries.
     */
    protected String sid;
    /**
     * Visitor id: null until getVid loads or fetches it, replaced when an identify reply names a
     * different id. Several threads read it, and each polling thread stops once it differs from
     * the id that thread captured.
     */
    protected String vid;
    private final int maxWaitSeconds = 45;
    private String companyId;
    private String feServer;
    private String beServer;
    private String evbkServer;
    /**
     * True when getVid had to fetch a new id; sendVisitorInfo sends its negation as repeat.
     */
    private boolean isNewVisitor;
    private boolean isDev;
    private boolean initialized;
    private String protocol;
    /**
     * Three hex digits taken from a random UUID at construction; httpGet appends it as a t
     * parameter to each request it makes in this process.
     */
    private String shortId;
    private Context appContext;
    private Thread senderThread;
    private Thread vidThread;
    private InfoDialog infoDialog;
    /**
     * Outgoing work, one string per item: a type character (e event, v property, r list removal, i
     * identify) followed by the payload. Producers add under this queue's monitor and notify;
     * senderThread polls under the same monitor. Created only by initialize, so every queueing
     * method needs initialize to have run.
     */
    private Deque<String> pendingQueue;
    /**
     * Sleep before the next send after a failure; doubled by handleSendResult on each failure and
     * reset to 100 on any success.
     */
    private int retryDelayMs;
    /**
     * Current sleep of the polling thread after a failed poll; doubled per failure, reset to 2000
     * after a successful poll, and the thread gives up once it exceeds 60000.
     */
    private int pollBackoffMs;
    private boolean vidReady;
    private SharedPreferences prefs;
    private String gcmSenderId;
    /**
     * Tri-state cache for isPushAmplifyEnabled: -1 not yet checked, 1 enabled, 0 disabled.
     */
    private int paEnabledCache;
    /**
     * Activity used for the next in-app notification; set by onActivityResumed and
     * showMobileNotification, and cleared by cleanUp and by the modal, image and web-view
     * runnables after they run.
     */
    private Activity activity;
    private PushAmplifyCallback paCallback;
    /**
     * Held weakly, so the app must keep its own strong reference to the callback; once it is
     * collected, custom actions and push messages are dropped without notice.
     */
    private WeakReference<NordaliaCallback> customActionCallback;
    private boolean activityRegistered;
    /**
     * Null before the first initialize, then that call's sendInfo; a later initialize with
     * sendInfo true sets it to true after queueing the delayed start event.
     */
    private Boolean sessionStarted;
    private String viServer;

    /**
     * Sets the defaults: 100 ms send retry, 2000 ms poll backoff, HTTPS, PushAmplifyClient check
     * still pending, no session flag yet.
     */
    protected TargetActClient() {
        retryDelayMs = 100;
        pollBackoffMs = 2000;
        vidReady = false;
        customActionCallback = null;
        isDev = false;
        activity = null;
        // Only the first three characters of the UUID string are kept; they are hex digits, so
        // they need no URL encoding.
        shortId = UUID.randomUUID().toString().substring(0, 3);
        paEnabledCache = -1;
        activityRegistered = false;
        infoDialog = null;
        sessionStarted = null;
        initialized = false;
        protocol = "https";
    }

    public static TargetActClient getInstance() {
        return instance;
    }

    /**
     * Reads a String value from the app's manifest meta-data. Returns null when the package lookup
     * fails, when there is no meta-data at all, or when the key is missing; Bundle.getString also
     * returns null for a value stored under another type, such as a number.
     */
    static String getManifestMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * Decides whether debug logging is on, reading the manifest only on the first call and caching
     * the answer in develFlag.
     */
    private static boolean isDevelopment(Context context) {
        if (develFlag != null) {
            return develFlag.booleanValue();
        }

        String devel = getManifestMetaData(context, "NORDALIA_DEVEL");
        // Only the exact lowercase "yes" enables it; "YES" or "true" leave logging off, unlike the
        // motion key, which is compared without regard to case.
        develFlag = Boolean.valueOf(devel != null && devel.equals("yes"));
        return develFlag.booleanValue();
    }

    /**
     * The logDebug and logDebugWithError calls all pass through this gate, so with the development
     * flag off they print nothing; the Log.i and Log.w calls elsewhere are not gated.
     */
    static void logDebug(Context context, String tag, String s) {
        if (isDevelopment(context)) Log.d(tag, s);
    }

    static void logDebugWithError(Context context, String tag, String s, Throwable tr) {
        if (isDevelopment(context)) Log.d(tag, s, tr);
    }

    /**
     * Name of the visitor property under which the push token is sent; a missing or empty manifest
     * value falls back to _push_regid.
     */
    String getPushKeyProperty(Context context) {
        String prop = getManifestMetaData(context, "NORDALIA_PUSH_KEY_PROPERTY");
        if (prop == null || prop.equalsIgnoreCase(""))
            prop = "_push_regid"; // default case
        return prop;
    }

    /**
     * Unlike the server getters, which fall back to built-in hosts, a missing company id throws,
     * and that surfaces from every initialize overload that reads the id from the manifest.
     */
    String getCompanyId(Context context) throws CompanyIdNotInManifestException {
        String mdData = getManifestMetaData(context, "NORDALIA_COMPANY_ID");
        if (mdData == null) {
            throw new CompanyIdNotInManifestException();
        }
        return mdData;
    }

    /**
     * This getter and the three below each return the manifest value for their key or a built-in
     * default host; the value is placed after protocol and "://", so it is expected without a
     * scheme.
     */
    String getFeServer(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_FESERVER");
        if (mdData == null) {
            return "cdn.frontend.example";
        }
        return mdData;
    }

    String getEvbkServer(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_EVBKSERVER");
        if (mdData == null) {
            return "events.backend.example";
        }
        return mdData;
    }

    String getBeServer(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_BESERVER");
        if (mdData == null) {
            return "www.backend.example";
        }
        return mdData;
    }

    String getViServer(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_VISERVER");
        if (mdData == null) {
            return "visitor.backend.example";
        }
        return mdData;
    }

    /**
     * A missing key yields null. A present value needs at least three characters, since
     * substring(3) throws StringIndexOutOfBoundsException otherwise; "abc123" becomes "123".
     */
    String getGcmSenderId(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_GCM_SENDER_ID");
        if (mdData != null) {
            // Strip the three-character prefix from the sender id
            mdData = mdData.substring(3);
            return mdData;
        }
        return mdData;
    }

    /**
     * Accepts true, 1 or yes in any letter case; any other value, or none, means false.
     */
    Boolean isDevServer(Context context) {
        String mdData = getManifestMetaData(context, "NORDALIA_ISDEV");
        if (mdData != null && (mdData.equalsIgnoreCase("true") || mdData.equalsIgnoreCase("1") || mdData.equalsIgnoreCase("yes"))) {
            return true;
        }
        return false;
    }

    /**
     * Becomes true inside the first initialize before any network work, so it does not mean a
     * visitor id exists yet.
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * False while vidThread is still fetching ids or visitor info, or while items wait in
     * pendingQueue. Because senderThread starts only after visitor info arrives, queued items keep
     * this false until then. Needs initialize first, since vidThread and pendingQueue are null
     * before it.
     */
    public boolean isInitDone() {
        if (vidThread.isAlive() || pendingQueue.size() > 0)
            return false;  // pending operation on visitor id or on the pending queue
        else
            return true;
    }

    /**
     * Overloads chain into the four-argument form: a missing server becomes getFeServer's value
     * and a missing sendInfo becomes true. For example initialize(context) reads the company id,
     * calls initialize(id, context), then initialize(id, feServer, context), then initialize(id,
     * feServer, context, true).
     */
    public void initialize(String companyId, Context context, boolean sendInfo) throws CompanyIdNotInManifestException {
        initialize(companyId, getFeServer(context), context, sendInfo);
    }

    public void initialize(String companyId, String server, Context context) throws CompanyIdNotInManifestException {
        initialize(companyId, server, context, true);
    }

    public void initialize(Context context, boolean sendInfo) throws CompanyIdNotInManifestException {
        String companyId = getCompanyId(context);
        initialize(companyId, context, sendInfo);
    }

    public void initialize(String companyId, Context context) throws CompanyIdNotInManifestException {
        initialize(companyId, getFeServer(context), context);
    }

    public void initialize(Context context) throws CompanyIdNotInManifestException {
        String companyId = getCompanyId(context);
        initialize(companyId, context);
    }

    /**
     * Does the one-time setup under this instance's monitor, so two concurrent calls cannot both
     * pass the initialized check. It returns quickly: all network work happens on vidThread and
     * the threads it starts.
     */
    public void initialize(final String companyId, String server, Context context, final boolean sendInfo) throws CompanyIdNotInManifestException {
        synchronized (this) {
            // A repeated call does only two things: it can attach the lifecycle listener when the
            // first call had no Activity, and it can send a start event the first call skipped.
            if (initialized) {
                Log.w("NordaliaClient", "Already inited, skipping init");
                if (context instanceof Activity) {
                    if (!activityRegistered) {
                        Log.w("NordaliaClient", "Already inited, but resetting top activity");
                        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(
                                new ActivityLifecycleListener(this));
                        topActivity = new WeakReference<>((Activity) context);
                        activityRegistered = true;
                    }
                }

                // Sends the start event only when the first initialize passed sendInfo false, this
                // call passes true, and visitor info from an earlier fetch is cached in vis_info;
                // the cached JSON is reused instead of fetched again. A malformed cached string is
                // printed and the event skipped.
                if (sessionStarted == false && sendInfo == true && this.prefs != null && this.prefs.getString("vis_info", null) != null) {
                    try {
                        JSONObject sessionjsonObject = null;
                        sessionjsonObject = new JSONObject(this.prefs.getString("vis_info", null));
                        // Placed at the head so the session start goes out before events queued
                        // earlier.
                        queueEvent("started session", sessionjsonObject, true);
                        sessionStarted = sendInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                return;
            }


            // Records whether the start event was requested; the repeated-call branch above checks
            // it.
            sessionStarted = sendInfo;
            Log.i("NordaliaClient", "Initializing TargetActClient with company id: " + companyId
                    + " " + this);

            // Only an Activity or a Service reaches getApplication here, so any other context
            // leaves the listener unregistered until a later initialize with an Activity. A
            // Service registers the listener but sets no topActivity.
            if (context instanceof Activity) {
                if (!activityRegistered) {
                    ((Activity) context).getApplication().registerActivityLifecycleCallbacks(
                            new ActivityLifecycleListener(this));
                    topActivity = new WeakReference<>((Activity) context);
                    activityRegistered = true;
                }
            } else if (context instanceof Service) {
                if (!activityRegistered) {
                    ((Service) context).getApplication().registerActivityLifecycleCallbacks(
                            new ActivityLifecycleListener(this));
                    activityRegistered = true;
                }
            }

            // The application context lives as long as the process, so keeping it instead of the
            // passed context holds no activity alive.
            this.appContext = context.getApplicationContext();
            // The queue exists only from here on; the queueing methods synchronize on it and throw
            // a NullPointerException if called earlier.
            this.pendingQueue = new LinkedList<String>();
            this.initialized = true;
            // Private preferences file where this class keeps vid, dvid, vis_info, pushRegId and
            // appVersion.
            this.prefs = appContext.getSharedPreferences("__nordalia", Context.MODE_PRIVATE);
            this.companyId = companyId;
            this.feServer = server;
            this.beServer = getBeServer(context);
            this.viServer = getViServer(context);
            this.isDev = isDevServer(context);
            this.gcmSenderId = getGcmSenderId(context);
            this.evbkServer = getEvbkServer(context);
            // topActivity is null here for a Service or plain context, in which case the sensor is
            // set up later by onActivityResumed.
            initMotionSensor(topActivity);

            // Drains pendingQueue forever. It is created here but started only by sendVisitorInfo
            // once visitor info has arrived, so items queued before that wait, and a failed item
            // is retried before any later one is tried.
            senderThread = new Thread() {
                public void run() {
                    while (true) {
                        // Waits only when the queue is empty; producers notify under this same
                        // monitor after adding, so an item added between the check and wait cannot
                        // be missed.
                        synchronized (pendingQueue) {
                            if (pendingQueue.isEmpty()) {
                                try {
                                    pendingQueue.wait();
                                } catch (InterruptedException e) {

                                }
                            }
                        }
                        // Each poll holds the lock briefly and the HTTP call runs outside it, so
                        // producers are not held up by a slow request.
                        while (true) {
                            String s;
                            synchronized (pendingQueue) {
                                s = pendingQueue.poll();
                            }
                            if (s == null) {
                                break;
                            }
                            boolean success = false;
                            // Dispatches on the type character added by the producers; a string
                            // starting with any other character is dropped without a request.
                            char ch = s.charAt(0);
                            if (ch == 'e') {
                                try {
                                    // With no network success stays false, so the finally block
                                    // puts the item back at the head and sleeps; being offline
                                    // delays items but does not drop them.
                                    if (isNetworkAvailable()) {
                                        // The payload after the type character is URL-safe Base64
                                        // without line breaks, so it is appended without further
                                        // encoding.
                                        httpGet(protocol + "://" + evbkServer + "/mev/?c=" + companyId + "&v=" + vid + "&s="
                                                + sid + "&t=" + "abc" + "&data=" + s.substring(1));
                                        success = true;
                                    }
                                } catch (IOException e) {
                                    logDebugWithError(appContext, "NordaliaClient", "Error pushing event", e);
                                } finally {
                                    handleSendResult(success, s);
                                }
                            } else if (ch == 'v') {
                                try {
                                    if (isNetworkAvailable()) {
                                        // Logged with Log.i, which the development flag does not
                                        // silence.
                                        Log.i("NordaliaClient", "link: " + protocol + "://" + evbkServer + "/mvpr/?c=" + companyId
                                                + "&v=" + vid + "&data=" + s.substring(1));
                                        httpGet(protocol + "://" + evbkServer + "/mvpr/?c=" + companyId + "&v=" + vid
                                                + "&data=" + s.substring(1));
                                        success = true;
                                    }
                                } catch (IOException e) {
                                    logDebugWithError(appContext, "NordaliaClient", "Error pushing visitor property", e);
                                } finally {
                                    handleSendResult(success, s);
                                }

                            } else if (ch == 'r') {
                                // Same request shape as the v branch but against the rmvpr path,
                                // carrying the payload built by removePropertyFromList.
                                try {
                                    if (isNetworkAvailable()) {
                                        Log.i("NordaliaClient", "link: " + protocol + "://" + evbkServer + "/rmvpr/?c=" + companyId
                                                + "&v=" + vid + "&data=" + s.substring(1));
                                        httpGet(protocol + "://" + evbkServer + "/rmvpr/?c=" + companyId + "&v=" + vid
                                                + "&data=" + s.substring(1));
                                        success = true;
                                    }
                                } catch (IOException e) {
                                    logDebugWithError(appContext, "NordaliaClient", "Error pushing visitor property", e);
                                } finally {
                                    handleSendResult(success, s);
                                }
                            } else if (ch == 'i') {
                                // Identify: the payload is a plain JSON array of ids, not Base64.
                                // The request carries the current vid, the stored push token and,
                                // when PushAmplifyClient is enabled, its device id, and the reply
                                // may assign a new visitor id.
                                try {
                                    if (isNetworkAvailable()) {
                                        // Empty when no token is stored or the app version
                                        // changed, in which case the r parameter is just "1:".
                                        String pushRegId = getPushRegistrationId();

                                        String deviceId = getPaDeviceIdOrNull();


                                        // Each id is URL-encoded into its own u parameter; ["a",
                                        // "b c"] gives &u=a&u=b%20c.
                                        JSONArray uniqueIds = new JSONArray(s.substring(1));
                                        String u = "";
                                        for (int i = 0; i < uniqueIds.length(); i++) {
                                            u += ("&u=" + Uri.encode(String.valueOf(uniqueIds.get(i))));
                                        }
                                        logDebug(appContext, "NordaliaClient", protocol + "://" + evbkServer + "/id/?c=" + Uri.encode(companyId) + "&v=" + Uri.encode(vid)
                                                + "&r=" + Uri.encode("1:" + pushRegId) + u + (deviceId != null ? "&d=" + Uri.encode(deviceId) : ""));

                                        JSONObject jo = null;
                                        jo = httpGet(protocol + "://" + evbkServer + "/id/?c=" + Uri.encode(companyId) + "&v=" + Uri.encode(vid)
                                                + "&r=" + Uri.encode("1:" + pushRegId) + u + (deviceId != null ? "&d=" + Uri.encode(deviceId) : ""));

                                        // httpGet wraps the body as a string under response, so it
                                        // is parsed again here; a body that is not JSON throws
                                        // JSONException and the item is retried.
                                        jo = new JSONObject(jo.getString("response"));

                                        // The old id is stored as dvid, which isIdentified checks,
                                        // and the server's id becomes the stored vid.
                                        if (jo.getString("result").equals("success")) {
                                            String newVid = jo.getString("vid");
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("dvid", vid);
                                            editor.putString("vid", newVid);
                                            editor.commit();
                                            logDebug(appContext, "NordaliaClient", "New identified visitor, visitor id: " + newVid
                                                    + ", Old visitor id: " + vid);
                                            if (!newVid.equals(vid)) {
                                                // the server assigned a different visitor id, restart polling for it
                                                vid = newVid;
                                                startPendingPoll();
                                            }
                                            // The running poll thread compares its captured id
                                            // against vid on every pass and exits once vid
                                            // changes.
                                            vid = newVid;
                                            // Re-saving the token also queues it, and the
                                            // PushAmplifyClient device id, as properties, so they
                                            // are sent with the visitor id now in vid.
                                            if (!pushRegId.isEmpty()) {
                                                savePushRegistrationId(pushRegId);
                                            }
                                        }
                                        // Reached for any parsed reply, so a result other than
                                        // success is not retried.
                                        success = true;
                                    }
                                } catch (IOException | JSONException e) {
                                    logDebugWithError(appContext, "NordaliaClient", "Error pushing visitor property", e);
                                } finally {
                                    // Runs on exceptions too, so an IO or JSON failure puts the
                                    // identify item back at the head.
                                    handleSendResult(success, s);
                                }

                            }
                        }
                    }
                }
            };
            // Runs getVid off the caller's thread because getVid blocks on network retries;
            // isInitDone watches this thread.
            vidThread = new Thread() {
                public void run() {
                    getVid(sendInfo);
                }
            };
            vidThread.start();
        }
    }

    /**
     * Motion is enabled only when ADB is on and NORDALIA_MOTION_EVENT is "yes" in any case. This is
     * decided once per process. Setup needs a live activity, and each call builds a new detector.
     */
    private void initMotionSensor(final WeakReference<Activity> activityRef) {
        if (motionEnabled == null) {
            // The null check on the manifest value comes before equalsIgnoreCase, so a missing key
            // stops the expression instead of throwing.
            motionEnabled = (Settings.Secure.getInt(appContext.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0) == 1)
                    && (getManifestMetaData(appContext, "NORDALIA_MOTION_EVENT") != null)
                    && (getManifestMetaData(appContext, "NORDALIA_MOTION_EVENT").equalsIgnoreCase("yes"));
        }

        if (!motionEnabled)
            return;

        // Without a live activity nothing is built and sensorManager stays null, which is what
        // makes onActivityResumed call this again.
        if (activityRef != null && activityRef.get() != null) {
            if (sensorManager == null)
                sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);

            if (accelSensor == null)
                accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Built afresh on each call, but registered with the sensor manager only by
            // onActivityResumed.
            motionDetector = new MotionEventDetector();
            logDebug(appContext, "NordaliaClient", " :::  Sensor inited");

            // Setup listener
            motionDetector.setOnMotionEventListener(new MotionEventDetector.OnMotionEventListener() {

                @Override
                public void onEvent(boolean isMoving) {
                    // Only the moving state opens the dialog; the still state is ignored.
                    if (isMoving) {
                        showInfoDialog(activityRef);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog with the stored visitor id, PushAmplifyClient device id, company id, app
     * name, app version and SDK version, only when developer options are on and the activity is
     * still alive.
     */
    private void showInfoDialog(WeakReference<Activity> activityRef) {
        boolean isdevModEnabled = Settings.Secure.getInt(appContext.getContentResolver(),
                Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;

        if (!isdevModEnabled)
            return;

        if (activityRef != null && activityRef.get() != null) {
            try {
                String dvid = null;
                dvid = prefs.getString("vid", null);


                // A dialog already showing is dismissed first, so repeated motion events leave one
                // dialog on screen.
                if (infoDialog != null && infoDialog.isShowing())
                    infoDialog.dismiss();


                // getCompanyId throws when the manifest lacks the company id; the catch below
                // prints it and no dialog is shown.
                infoDialog = new InfoDialog(activityRef, dvid, getPaDeviceIdOrNull(), getCompanyId(appContext), getApplicationName(appContext), getAppVersionName(appContext), appContext.getResources().getString(R.string.sdk_version));
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                infoDialog.setCancelable(true);
                infoDialog.show();


            } catch (CompanyIdNotInManifestException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the label resource when labelRes is non-zero and otherwise the non-localized label
     * string.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Returns null when the package lookup fails.
     */
    private String getAppVersionName(Context context) {
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Reads the PUSHAMPLIFY_APIKEY meta-data on the first call only; a missing or empty key
     * disables PushAmplifyClient use for the rest of the process.
     */
    private boolean isPushAmplifyEnabled() {
        if (paEnabledCache == 1) {
            return true;
        }
        if (paEnabledCache == 0) {
            return false;
        }
        String paApiKey = TargetActClient.getManifestMetaData(appContext,
                "PUSHAMPLIFY_APIKEY");
        paEnabledCache = (paApiKey != null && !paApiKey.equalsIgnoreCase("")) ? 1 : 0;
        return paEnabledCache == 1;
    }

    /**
     * Null when PushAmplifyClient is disabled, so callers can leave the device id out; otherwise
     * the id PushAmplifyClient reports.
     */
    private String getPaDeviceIdOrNull() {
        if (isPushAmplifyEnabled()) {
            return PushAmplifyClient.getDeviceId(appContext);
        }
        return null;
    }

    /**
     * Called by senderThread after every attempt. A failed item goes back to the head so order is
     * kept, and the sender itself sleeps, so nothing else is sent before the retry.
     */
    private void handleSendResult(boolean success, String s) {
        if (!success) {
            try {
                // retry the same event
                synchronized (pendingQueue) {
                    pendingQueue.addFirst(s);
                }

                Log.d("NordaliaClient", " sleep time: " + retryDelayMs);
                Thread.sleep(retryDelayMs);
                // Sleeps run 100, 200, 400 and so on up to 51200 ms; 51200 is still below the
                // limit, so the next is 102400, and every later failure sleeps 60000.
                retryDelayMs = (retryDelayMs < 60000) ? retryDelayMs * 2 : 60000;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Any success resets the delay, so one good send ends a slow retry cycle.
            retryDelayMs = 100;
        }
    }

    /**
     * Runs on vidThread. Makes a new session id, loads the stored visitor id or keeps asking the
     * server for one, then starts polling and the visitor-info step, which in turn starts the
     * sender.
     */
    protected void getVid(boolean sendVisitorInfo) {
        sid = String.valueOf(System.currentTimeMillis())
                + String.valueOf((new Random()).nextInt(10000));

        logDebug(appContext, "NordaliaClient", "Getting visitor id");
        // check if visitor id is already available
        String retVid = prefs.getString("vid", null);
        // A missing or blank stored id counts as a new visitor.
        if (retVid == null || retVid.trim().equalsIgnoreCase("")) {
            isNewVisitor = true;
            // Retry wait in seconds, doubled after each failure with no cap: 1, 2, 4, 8 and so on.
            int e_boff = 1;
            while (true) {
                // Requesting for new visitor id
                boolean success = false;
                try {
                    if (isNetworkAvailable()) {
                        JSONObject jo = httpGet(protocol + "://" + evbkServer + "/nv/");
                        retVid = jo.getString("response");
                        // Only a 16-character reply is accepted; anything else, including an error
                        // body, counts as a failure and is retried.
                        if (retVid != null && retVid.length() == 16) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("vid", retVid);
                            editor.commit();
                            vid = retVid;
                            logDebug(appContext, "NordaliaClient","New visitor, visitor id: " + retVid);
                            success = true;
                            // The finally block runs before this break takes effect; with success
                            // true it skips the sleep and breaks as well.
                            break;
                        }
                    }
                } catch (IOException e) {
                    logDebugWithError(appContext, "NordaliaClient", "Error getting new visitor id",
                            e);
                } catch (JSONException e) {
                    logDebugWithError(appContext, "NordaliaClient",
                            "Error getting new visitor id: Json exception: ", e);
                } finally {
                    try {
                        if (!success) {
                            logDebug(appContext, "NordaliaClient", "Retry getting vid after: "
                                    + String.valueOf(e_boff));
                            Thread.sleep((e_boff * 1000));
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        logDebugWithError(appContext, "NordaliaClient", "Interrupt exception", e);
                    }
                    e_boff *= 2;
                }
            }
        } else {
            isNewVisitor = false;
            vid = retVid;
            logDebug(appContext, "NordaliaClient", "Visitor id: " + retVid);
        }
        // Polling starts before visitor info is fetched, so server messages can arrive while
        // sendVisitorInfo is still retrying.
        startPendingPoll();
        // Blocks until visitor info has been fetched once, retrying without limit, so vidReady is
        // set only after senderThread has started.
        sendVisitorInfo(sendVisitorInfo);
        vidReady = true;
    }

    /**
     * Waits for vid with sleeps of 1, 2, 4, 8, 16 and 32 seconds and stops when the next wait
     * would be 64, about 63 seconds in all; it then returns null if no id arrived. The calling
     * thread is blocked for that whole time.
     */
    public String getVisitorID() {
        int timeout = 1;
        while (vid == null) {
            // wait for vid to arrive
            try {
                logDebug(appContext, "NordaliaClient", "Waiting for visitor id for " + String.valueOf(timeout) + "s");
                Thread.sleep(timeout * 1000);
            } catch (Exception ex) {
                logDebugWithError(appContext, "NordaliaClient", "Unable to retrieve vid : ", ex);
            }
            timeout *= 2;
            if (timeout >= 64) {
                logDebug(appContext, "NordaliaClient", "Max e_boff reached, error retrieving visitor id from server");
                break;
            }
        }
        return vid;
    }

    /**
     * Polls the server for pending messages and processes their actions until the visitor id changes.
     */
    private void startPendingPoll() {
        new java.lang.Thread() {
            public void run() {
                final long delay = 100;
                // The id at start; a later identify that changes vid makes the loop condition
                // false and this thread ends, while the new id gets its own polling thread.
                final String localvid = vid;
                Random rand = new Random();
                rand.setSeed(System.currentTimeMillis());
                while (localvid.equals(vid)) {
                    boolean success = false;
                    try {
                        // continue inside try still runs finally, where success is false, so being
                        // offline takes the backoff path rather than looping without pause.
                        if (!isNetworkAvailable()) {
                            continue;
                        }

                        // z joins the current milliseconds and a random int, so each request URL
                        // is distinct.
                        JSONObject jo = httpGet(protocol + "://" + evbkServer + "/pm/?c="
                                + companyId + "&v=" + localvid + "&s=" + sid + "&t=abc&z="
                                + System.currentTimeMillis() + rand.nextInt());
                        String txt = jo.getString("response");
                        logDebug(appContext, "NordaliaClient", "Got reponse for /pm/: " + txt);
                        // An empty body means no pending messages; otherwise it is a JSON array of
                        // events, each with a t string, an a array of actions and a d object.
                        if (!txt.equals("")) {
                            JSONArray evtList = new JSONArray(txt);
                            for (int i = 0; i < evtList.length(); i++) {
                                JSONObject evt = evtList.getJSONObject(i);
                                JSONArray actionlist = evt.getJSONArray("a");
                                for (int j = 0; j < actionlist.length(); j++) {
                                    // Each action gets its event's t and d; a JSON error inside
                                    // processAction is logged there and does not stop the
                                    // remaining actions.
                                    processAction(evt.getString("t"), evt.getJSONArray("a")
                                            .getJSONObject(j), evt.getJSONObject("d"));
                                }
                            } // end of processing all actions
                        } // end of has any event
                        success = true;
                        // Successful polls repeat every 100 ms.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    } catch (IOException e) {
                        logDebugWithError(appContext, "NordaliaClient", "Error getting pending messages", e);
                    } catch (JSONException e) {
                        logDebugWithError(appContext, "NordaliaClient", "Error getting pending messages", e);
                    } finally {
                        try {
                            // After failures the sleeps are 2, 4, 8, 16 and 32 seconds; the fifth
                            // doubling reaches 64000, above 60000, and the thread returns, so
                            // polling stops until a new visitor id starts another poll.
                            if (!success) {
                                Thread.sleep(pollBackoffMs);
                                pollBackoffMs *= 2;
                                if (pollBackoffMs > 60000) {
                                    return;
                                }
                            } else {
                                pollBackoffMs = 2000;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } // end of while (localvid==vid)
                logDebug(appContext, "NordaliaClient", "Visitor id changed from: " + localvid
                        + " to:" + vid + ", so stopping /pm/");

            }
        }.start();
    }

    /**
     * Fetches visitor properties, adds app, OS and country details, caches the result in vis_info,
     * optionally queues the start event, then starts senderThread and registers push tokens. It
     * retries until one attempt succeeds.
     */
    private void sendVisitorInfo(boolean sendInfo) {
        String resp = null;
        int count = 1;
        while (true) {
            boolean success = false;
            try {
                if (isNetworkAvailable()) {
                    JSONObject jo = httpGet(protocol + "://" + viServer + "/vi/");
                    resp = jo.getString("response");
                    // An empty or missing body counts as a failure and is retried after the delay
                    // in finally.
                    if (resp == null || resp.isEmpty())
                        logDebug(appContext, "NordaliaClient", "Received invalid visitor properties");
                    else {
                        logDebug(appContext, "NordaliaClient", "Got visitor info");
                        jo = new JSONObject(resp);
                        // referrer is fixed, and repeat is true when a stored visitor id was
                        // found.
                        jo.put("referrer", "(none)");
                        jo.put("repeat", !isNewVisitor);
                        String browser = "Android App";
                        String base_browser = "Android App";
                        // On a lookup failure both browser fields keep "Android App"; otherwise a
                        // label "Shop" with version 2.1 gives browser "Shop 2.1" and base browser
                        // "Shop".
                        try {
                            PackageManager pm = this.appContext.getPackageManager();
                            String packageName = this.appContext.getPackageName();
                            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                            base_browser = pm.getApplicationLabel(ai).toString();
                            browser = base_browser + " " + packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException nnfe) {
                        }
                        jo.put("browser", browser);
                        jo.put("base browser", base_browser);
                        jo.put("OS", "Android " + Build.VERSION.RELEASE);
                        jo.put("base OS", "Android");
                        try {
                            // Country is the second ", "-separated part of location: "A, B" and
                            // "A, B, C" both give "B"; a location with no ", " falls back to
                            // "?,?,?". A missing location key throws JSONException and the whole
                            // attempt is retried.
                            jo.put("country", jo.getString("location").split(", ")[1]);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            jo.put("country", "?,?,?");
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        // Cached for a later initialize that asks for the start event the first
                        // call skipped.
                        editor.putString("vis_info", jo.toString());
                        editor.commit();
                        if (sendInfo) {
                            queueEvent("started session", jo, true);
                        }
                        // The only place senderThread is started; the method returns right after,
                        // so one initialize starts it once.
                        senderThread.start();
                        // Push registration runs after the sender is running, because saving a
                        // token queues properties.
                        doPushRegistration();
                        doPaRegistration();
                        success = true;
                        return;
                    }
                }
            } catch (IOException e) {
                logDebugWithError(appContext, "NordaliaClient", "Error getting visitor info", e);
            } catch (JSONException e) {
                logDebugWithError(appContext, "NordaliaClient", "Error parsing visitor info", e);
            } finally {
                if (!success) {
                    try {
                        // count goes 1, 2, 4, 8, 16, 32 and then stays at 32.
                        Thread.sleep(100 * count);
                        // Retry delay grows up to 3.2 sec
                        if (count < 32) {
                            count *= 2;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Returns the installed versionCode, or -12345 when the package lookup fails.
     */
    private int getAppVersionCode() {
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            return pi.versionCode;
        } catch (final PackageManager.NameNotFoundException exception) {
            // Should not happen, we are looking up ourselves
            return -12345;
        }
    }

    /**
     * Returns the stored token, or an empty string when none is stored or it was saved under a
     * different app version, so callers treat an upgrade like having no token.
     */
    public String getPushRegistrationId() {
        // Printed to standard output on every call, outside the development flag.
        System.out.println(prefs.getString("pushRegId", ""));
        final String registrationId = prefs.getString("pushRegId", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        final int storedVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        if (storedVersion != getAppVersionCode()) {
            //App has been upgraded, so a new push registration may be needed
            return "";
        }
        return registrationId;
    }

    /**
     * Removes the token only; appVersion stays, and apply writes the change asynchronously.
     */
    public void clearPushRegistrationId() {
        prefs.edit().remove("pushRegId").apply();
    }

    /**
     * Saves the current Firebase token when one exists; while Firebase has produced no token,
     * getToken returns null and nothing is saved.
     */
    public void doPushRegistration() {
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            String token = null;

            token = FirebaseInstanceId.getInstance().getToken();

            if (token != null) {
                savePushRegistrationId(token);

            }

        }
    }

    /**
     * Initializes PushAmplifyClient and queues its device id as the _push_pa_devid property; does
     * nothing when no API key is configured.
     */
    public void doPaRegistration() {
        if (isPushAmplifyEnabled()) {
            String paDeviceId = PushAmplifyClient.initialize(appContext);
            TargetActClient.getInstance().pushProperty("_push_pa_devid", paDeviceId);
        }
    }

    /**
     * Stores the token with the current versionCode, so getPushRegistrationId can later tell if it
     * predates an upgrade, then queues it as a visitor property with a "1:" prefix, the same form
     * the identify request sends in its r parameter. The PushAmplifyClient device id is queued too
     * when available.
     */
    public void savePushRegistrationId(String regId) {
        SharedPreferences.Editor editor = prefs.edit();
        int appVersion = getAppVersionCode();
        editor.putString("pushRegId", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
        // Push the reg id to the server
        pushProperty(getPushKeyProperty(appContext), "1:" + regId);
        String deviceId = getPaDeviceIdOrNull();

        if (deviceId != null && !deviceId.equalsIgnoreCase("")) {
            pushProperty("_push_pa_devid", deviceId);
        }

    }

    /**
     * request an event push to the server
     */
    public void pushEvent(String event, Map map) {
        logDebug(appContext, "NordaliaClient", "Pushing event '" + event + "' with map");
        JSONArray ja = new JSONArray();
        ja.put(event);
        JSONObject jo = new JSONObject(map);
        ja.put(jo);
        String data = ja.toString();
        // Flag 10 is Base64.URL_SAFE combined with Base64.NO_WRAP, so the text has no + or / and
        // no line breaks and can sit in a query string.
        data = Base64.encodeToString(data.getBytes(), 10);
        synchronized (pendingQueue) {
            pendingQueue.add("e" + data); // the character representing type (event, property) is
            // added just before data
            pendingQueue.notify();
        }
    }

    /**
     * Delegates the removal to PushHandler with the given key.
     */
    public static void removeRichNotifBitmap(String imgKey) {
        PushHandler.removeRichNotifBitmap(imgKey);
    }

    /**
     * request an event push to the server
     */
    public void pushEvent(String event, JSONObject data) {
        queueEvent(event, data, false);
    }

    /**
     * Shared by the JSON pushEvent, the start-session event and the push tracking events.
     * addAtBegin puts the item at the head so it goes out before anything already queued; the
     * start-session calls use that.
     */
    void queueEvent(String event, JSONObject data, boolean addAtBegin) {
        logDebug(appContext, "NordaliaClient", "Pushing event '" + event + "' with json "
                + data.toString());
        JSONArray ja = new JSONArray();
        ja.put(event);
        ja.put(data);
        String d = ja.toString();
        d = Base64.encodeToString(d.getBytes(), 10);
        synchronized (pendingQueue) {
            if (addAtBegin == false)
                pendingQueue.add("e" + d); // the character representing type (event, property) is
                // added just before data
            else
                pendingQueue.addFirst("e" + d);

            // One notify is enough because senderThread is the only thread in this class that
            // waits on the queue.
            pendingQueue.notify();
        }
    }

    /**
     * This method is used to send a visitor property to the server.
     */
    public void pushProperty(String pty, Object val) {
        logDebug(appContext, "NordaliaClient", "Pushing property '" + pty + "' with val '" + val + "'");
        JSONArray ja = new JSONArray();
        ja.put(pty);
        ja.put(val);
        String d = ja.toString();
        d = Base64.encodeToString(d.getBytes(), 10);
        synchronized (pendingQueue) {
            pendingQueue.add("v" + d); // the character representing type (event, property) is
            // added just before data
            pendingQueue.notify();
        }
    }

    /**
     * Queues one v item per entry in the map's iteration order; a non-String key throws
     * ClassCastException and ends the loop, leaving earlier entries queued.
     */
    public void pushProperties(Map<String, Object> properties) {
        Iterator it = properties.entrySet().iterator();
        Map.Entry pairs = null;
        String key = null;
        Object value = null;
        while (it.hasNext()) {
            pairs = (Map.Entry) it.next();
            key = (String) pairs.getKey();
            value = pairs.getValue();
            pushProperty(key, value);
        }
    }

    /**
     * This method is used to send a list type visitor property to the server.
     */
    public void addPropertyToList(String pty, String val) {
        logDebug(appContext, "NordaliaClient", "Pushing property list '" + pty + "' with val '" + val
                + "'");
        JSONArray ja = new JSONArray();
        ja.put(pty);
        JSONArray jb = new JSONArray();
        jb.put(val);
        ja.put(jb);
        String d = ja.toString();
        d = Base64.encodeToString(d.getBytes(), 10);
        synchronized (pendingQueue) {
            pendingQueue.add("v" + d); // the character representing type (event, property) is
            // added just before data
            pendingQueue.notify();
        }
    }

    /**
     * This method is used to remove a visitor property from the list on the server.
     */
    public void removePropertyFromList(String pty, String val) {
        logDebug(appContext, "NordaliaClient", "Removing property from list '" + pty + "' with val '"
                + val + "'");
        JSONArray ja = new JSONArray();
        ja.put(pty);
        ja.put(val);
        String d = ja.toString();
        d = Base64.encodeToString(d.getBytes(), 10);
        synchronized (pendingQueue) {
            pendingQueue.add("r" + d); // the character representing type (event, property) is
            // added just before data
            pendingQueue.notify();
        }
    }

    /**
     * True once any identify reply has succeeded on this install, because only that path writes
     * dvid.
     */
    public boolean isIdentified() {
        return (prefs.getString("dvid", null) != null);
    }

    /**
     * Rejects any null or blank entry; an empty array has no entries and passes.
     */
    private boolean isValidIdList(String[] idList) {
        for (int i = 0; i < idList.length; i++) {
            if (idList[i] == null || idList[i].trim().equalsIgnoreCase("")) {
                return false;
            }
        }
        return true;
    }

    public void identify(String[] idList) throws InvalidUniqueIdException {
        if (!isValidIdList(idList))
            throw new InvalidUniqueIdException();

        JSONArray ja = new JSONArray(Arrays.asList(idList));
        logDebug(appContext, "NordaliaClient", "Identify as " + ja);
        synchronized (pendingQueue) {
            // Stored as plain JSON, not Base64, because senderThread parses this type straight
            // into a JSONArray.
            pendingQueue.add("i" + ja.toString());
            pendingQueue.notify();
        }
    }

    /**
     * Wraps a single id after the same null or blank check.
     */
    public void identify(String id) throws InvalidUniqueIdException {
        if (id == null || id.trim().equalsIgnoreCase(""))
            throw new InvalidUniqueIdException();

        identify(new String[]{id});
    }

    /**
     * Fetches the events list from the server.
     *
     * @param nordaliaCallBack - the response get posted to the application via callback  handler
     * @param eventName       - eventName to be queried
     * @param EventCount      - number of events
     * @param TimeStamp       - latest time stamp
     *                        Return - callback onGetEvents message inside the application
     */
    public void getEvents(NordaliaCallback nordaliaCallBack, String eventName, int EventCount, long TimeStamp) {
        getEvents(nordaliaCallBack, eventName, EventCount, TimeStamp, null, null);
    }


    /**
     * Fetches the events list from the server.
     *
     * @param eventName  - eventName to be queried
     * @param EventCount - number of events
     * @param TimeStamp  - latest time stamp
     *                   Return String array   0th entry Response  1st entry is code
     */
    public String[] getEvents(String eventName, int EventCount, long TimeStamp) {
        return getEvents(eventName, EventCount, TimeStamp, null, null);
    }

    /**
     * Fetches the events list from the server.
     *
     * @param eventName     - eventName to be queried
     * @param EventCount    - number of events
     * @param TimeStamp     - latest time stamp
     * @param propertyName  - server side filtering based on property name
     * @param propertyValue - server side filtering based on property value
     *                      Return String array   0th entry Response  1st entry is code
     */

    public String[] getEvents(String eventName, int EventCount, long TimeStamp, String propertyName, String propertyValue) {

        String eventsJsonString = null;
        if (vid != null && !vid.equalsIgnoreCase("")) {
            try {
                // The property filter is added only when both name and value are non-empty; the
                // event name is URL-encoded but the filter values are appended as given.
                JSONObject jo = httpGet(protocol + "://" + evbkServer + "/gev/?c="
                        + companyId + "&v=" + vid + "&s=" + sid + "&t=abc&ev=" + Uri.encode(eventName) + "&ec=" + String.valueOf(EventCount) + "&ts=" + String.valueOf(TimeStamp) +
                        (((propertyName == null || propertyName.equalsIgnoreCase("")) || (propertyValue == null || propertyValue.equalsIgnoreCase(""))) ? "" : "&propertyName=" + propertyName + "&propertyValue=" + propertyValue));

                int code = jo.getInt("code");
                eventsJsonString = jo.getString("response");

                logDebug(appContext, "NordaliaClient", "getting event list" + eventName + " successful " + code);

                return new String[]{eventsJsonString, String.valueOf(code)};

            } catch (JSONException e) {
                logDebugWithError(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : JSONException :", e);
                return new String[]{null, "-2"};
            } catch (IOException e) {
                logDebugWithError(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : IOException :", e);
                return new String[]{null, "-3"};
            }
        } else {
            logDebug(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : VID : NULL");
            return new String[]{null, "-1"};
        }

    }

    /**
     * Fetches the events list from the server.
     *
     * @param nordaliaCallBack - the response get posted to the application via callback  handler
     * @param eventName       - eventName to be queried
     * @param EventCount      - number of events
     * @param TimeStamp       - latest time stamp
     * @param propertyName    - server side filtering based on property name
     * @param propertyValue   - server side filtering based on property value
     *                        Return - callback onGetEvents message inside the application
     */

    public void getEvents(final NordaliaCallback nordaliaCallBack, final String eventName, final int EventCount, final long TimeStamp, final String propertyName, final String propertyValue) {
        Thread nordaliaClient = new Thread(new Runnable() {
            @Override
            public void run() {

                String eventsJsonString = null;
                int code;
                if (vid != null && !vid.equalsIgnoreCase("")) {
                    try {
                        JSONObject jo = httpGet(protocol + "://" + evbkServer + "/gev/?c="
                                + companyId + "&v=" + vid + "&s=" + sid + "&t=abc&ev=" + Uri.encode(eventName) + "&ec=" + String.valueOf(EventCount) + "&ts=" + String.valueOf(TimeStamp) +
                                (((propertyName == null || propertyName.equalsIgnoreCase("")) || (propertyValue == null || propertyValue.equalsIgnoreCase(""))) ? "" : "&propertyName=" + propertyName + "&propertyValue=" + propertyValue));

                        code = jo.getInt("code");
                        eventsJsonString = jo.getString("response");

                        logDebug(appContext, "NordaliaClient", "getting event list" + eventName + " successful " + code);
                        nordaliaCallBack.onGetEvents(eventsJsonString, code);


                    } catch (JSONException e) {
                        logDebugWithError(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : JSONException :", e);
                        nordaliaCallBack.onGetEvents(null, -2);
                    } catch (IOException e) {
                        logDebugWithError(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : IOException :", e);
                        nordaliaCallBack.onGetEvents(null, -3);
                    }
                } else {
                    logDebug(appContext, "NordaliaClient", "Error getting event list : " + eventName + " : VID : NULL");
                    nordaliaCallBack.onGetEvents(null, -1);
                }

            }
        });
        nordaliaClient.start();

    }

    public void registerCustomActionCallback(NordaliaCallback nordaliaCallback) {
        customActionCallback = new WeakReference<>(nordaliaCallback);
    }

    public void registerPushAmplifyCallback(PushAmplifyCallback nordaliaCallback) {
        paCallback = nordaliaCallback;
    }

    /**
     * Forwards to the registered callback, if any; without one the bundle is ignored.
     */
    public void onPushAmplifyMessageReceived(Bundle bundle) {
        if (paCallback != null) {
            paCallback.onPushAmplifyMessageReceived(bundle);
        }
    }

    public void onPushMessageReceived(RemoteMessage pushPayload) {
        if (customActionCallback != null && customActionCallback.get() != null) {
            customActionCallback.get().onPushMessageReceived(pushPayload);
        }
    }

    /**
     * Handles one server action by its r field: show_notif goes to the web notification stub,
     * show_mobile_notif shows an in-app notification, custom_action passes its args to the app
     * callback. Any other reaction, or custom_action with no live callback, is ignored.
     */
    private void processAction(String txt, JSONObject action, JSONObject eventData) {
        try {
            String reaction = action.getString("r");
            if (reaction.equals("show_notif")) {
                showWebNotification(txt, action.getJSONObject("args").getString("nid"), action.getJSONObject("args").getString("notif"));
            } else if (reaction.equals("show_mobile_notif")) {
                showMobileNotification(txt, action.getJSONObject("args").getString("mnid"), action.getJSONObject("args").getJSONObject("mobile_notif"));
            } else if (reaction.equals("custom_action") && customActionCallback != null && customActionCallback.get() != null) {
                customActionCallback.get().onCustomActionReceived(action.getJSONObject("args").toString());
            }
        } catch (JSONException e) {
            logDebugWithError(appContext, "NordaliaClient", "Error processing action", e);
        }
    }

    private void showWebNotification(String trigId, String notifId, String notifData) {
        logDebug(appContext, "NordaliaClient", "Showing web notif not supported");
    }

    /**
     * Performs a GET and returns {code, response}, the body joined line by line with line breaks
     * removed. An IOException, including the one HttpURLConnection raises from getInputStream for
     * an error status, is rethrown to the caller, which then retries or reports a failure.
     */
    private JSONObject httpGet(String url) throws IOException {
        JSONObject retVal = new JSONObject();
        HttpURLConnection conn = null;
        InputStream is = null;
        int code = -1;
        try {
            // Each request gets an extra t parameter carrying shortId; URLs that already hold
            // t=abc end up with two t values.
            Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("t", shortId).build();
            url = uri.toString();
            logDebug(appContext, "NordaliaClient", "Url call: " + url);
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            code = conn.getResponseCode();
            is = conn.getInputStream();
            // Convert the InputStream into a string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            try {
                retVal.put("code", code);
                retVal.put("response", sb.toString());
            } catch (JSONException e) {
                logDebug(appContext, "NordaliaClient", "Json exception in _make_http_get " + e);
            }
        } catch (Exception e) {
            // IOExceptions leave at once, with the stream and connection closed in finally; only
            // other exceptions reach the error-body code below.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // Read the error body, if any, into the response
            try {
                StringBuilder sb = new StringBuilder();
                if (conn != null) {
                    InputStream errorStream = conn.getErrorStream();
                    if (errorStream != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                errorStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                }
                // code is still -1 when the failure came before the status was read.
                retVal.put("code", code);
                retVal.put("response", sb.toString());
                logDebug(appContext, "NordaliaClient", "Exception in _make_http_get " + e);
            } catch (JSONException je) {
                logDebug(appContext, "NordaliaClient", "Json exception in _make_http_get " + je);
            } catch (Exception ex) {
                logDebug(appContext, "NordaliaClient", "Exception in _make_http_get " + ex);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // no-op
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ioe) {
                    // no-op
                }
            }
        }
        // If the fallback put failed too, the object is empty and callers reading response get a
        // JSONException.
        return retVal;
    }

    /**
     * Drops both activity references; the next onActivityResumed sets them again.
     */
    public void cleanUp() {
        this.activity = null;
        topActivity = null;
    }

    /**
     * Runs on the polling thread. Builds the Bundle for InAppHandler, downloads the image first
     * for image styles, picks the activity and posts the matching builder to its UI thread. Style
     * nst 0 is modal, 1 image, 2 and 3 strip, 4 web view; any other style shows nothing.
     */
    private void showMobileNotification(String trigId, String notifId, JSONObject notifData) {
        Log.i("NordaliaClient", "Show mobile notif " + trigId + " " + notifId + " " + notifData.toString());

        try {
            Bundle data = new Bundle();
            data.putString("mobile_notif", notifData.toString());
            data.putString("trig_id", trigId);
            final InAppHandler inAppHandlerData = new InAppHandler();
            String notifStyle = notifData.getString("nst");
            if (notifStyle.equals("1") || notifStyle.equals("2") || notifStyle.equals("3")) {
                // The download is synchronous, so polling pauses until it finishes.
                Bitmap bmp = BitmapFactory.decodeStream(new URL(notifData.getString("iurl")).openStream());
                // Key is milliseconds followed by a random number below 10000, so 123456 and 7
                // give "1234567"; it travels in the Bundle as image_key.
                String imgKey = String.valueOf(System.currentTimeMillis()) + String.valueOf((new Random()).nextInt(10000));
                data.putString("image_key", imgKey);
                inAppImages.put(imgKey, bmp);
            }


            // With no live top activity, the activity field keeps whatever onActivityResumed or an
            // earlier call left there, and that value may still be used below.
            if (topActivity != null && topActivity.get() != null) {
                Log.i("NordaliaClient", "Using activity '" + topActivity.get().getPackageName() + "." + topActivity.get().getLocalClassName() + "' to show in-app notification");
                synchronized (lock) {
                    activity = topActivity.get();
                }
            } else {
                logDebug(appContext, "NordaliaClient", "TAC client may not be initialized with base activity or application context!");
            }

            if (activity != null) {
                if (notifStyle.equals("0")) {
                    Log.i("NordaliaClient", "Starting modalNotification Dialog");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The runnable reads the activity field when it runs on the UI
                                // thread, not when it was posted.
                                inAppHandlerData.createModalNotification(activity, data);

                            } catch (Throwable t) {
                                String errorstacktrace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                int length = stack.length;
                                for (int i = 0; i < length; i++)
                                    errorstacktrace += stack[i].toString() + "\n";
                                Log.w("NordaliaClient", "Activity may be in state transition: " + errorstacktrace);
                            } finally {
                                activity = null;
                            }
                        }
                    });
                } else if (notifStyle.equals("1")) {
                    Log.i("NordaliaClient", "Starting inAppImageNotification Dialog");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                inAppHandlerData.createImageNotification(activity, data);
                            } catch (Throwable t) {
                                String errorstacktrace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                int length = stack.length;
                                for (int i = 0; i < length; i++)
                                    errorstacktrace += stack[i].toString() + "\n";
                                Log.w("NordaliaClient", "Activity may be in state transition: " + errorstacktrace);
                            } finally {
                                activity = null;
                            }
                        }
                    });
                } else if (notifStyle.equals("2") || notifStyle.equals("3")) {
                    Log.i("NordaliaClient", "Starting inAppStripNotification Dialog");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                inAppHandlerData.createStripNotification(activity, data);
                            } catch (Throwable t) {
                                String errorstacktrace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                int length = stack.length;
                                for (int i = 0; i < length; i++)
                                    errorstacktrace += stack[i].toString() + "\n";
                                Log.w("NordaliaClient", "Activity may be in state transition: " + errorstacktrace);
                            }
                        }
                    });
                } else if (notifStyle.equals("4")) {
                    Log.i("NordaliaClient", "Starting webview based notifications");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                inAppHandlerData.createWebView(activity, data);
                            } catch (Throwable t) {
                                String errorstacktrace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                int length = stack.length;
                                for (int i = 0; i < length; i++)
                                    errorstacktrace += stack[i].toString() + "\n";
                                Log.w("NordaliaClient", "Activity may be in state transition: " + errorstacktrace);
                            } finally {
                                activity = null;
                            }
                        }
                    });
                }
            } else {
                logDebug(appContext, "NordaliaClient", "No top activity, not showing in-app notification");
            }

        } catch (Throwable t) {
            // Any failure, such as a bad image URL or a missing nst, is logged and the
            // notification is skipped.
            Log.i("NordaliaClient", "Error in launching in-app notification activity", t);
        }
    }

    /**
     * True when the data map has a __nordalia key with any value.
     */
    public boolean isNordaliaPush(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().get("__nordalia") != null)
            return true;
        else
            return false;

    }

    /**
     * True when the data map has an _is_custom_push key with any value.
     */
    public boolean isNordaliaCustomPush(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().get("_is_custom_push") != null)
            return true;
        else
            return false;

    }

    public void onPushReceived(Bundle bundleData) {
        // Bundles may carry __nordalia as an int. Only the value 1 is turned into strings here. A
        // value such as 0 stays an Integer, so getString below returns null and no event is sent.
        if (bundleData.getInt("__nordalia", -1) != -1) {
            // Convert the keys from Integer to String ("__nordalia", "is_silent")
            if (bundleData.getInt("__nordalia") == 1) {
                boolean isGam = bundleData.getInt("__nordalia") == 1;
                boolean isSil = bundleData.getInt("is_silent") == 1;

                bundleData.putString("__nordalia", String.valueOf(isGam));
                bundleData.putString("is_silent", String.valueOf(isSil));

            }
        }

        // Reached for a converted int 1 or for a bundle that already held __nordalia as a string;
        // Bundle.getInt returns the -1 default for a string value, so such bundles skip the
        // conversion above.
        if (bundleData.getString("__nordalia") != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("trace_id", bundleData.getString("__trace_id"));
                data.put("device", "android_pa");
                data.put("device_make", android.os.Build.MANUFACTURER);
                data.put("device_model", android.os.Build.MODEL);
                // run_id is sent only when present and not "0"; otherwise a "-": "-" entry is
                // added instead.
                if (bundleData.containsKey("__run_id") && bundleData.getString("__run_id") != null && !bundleData.getString("__run_id").equals("0"))
                    data.put("run_id", bundleData.getString("__run_id"));
                else
                    data.put("-", "-");
            } catch (JSONException e) {
            }
            // Tracking event named after the trigger id, such as "^push recved - 17", queued at
            // the tail like any event.
            pushEvent("^push recved - " + bundleData.getString("trig_id"), data);
        }

    }

    public void onPushReceived(RemoteMessage remoteMessage) {
        // Same tracking as the Bundle form, but device is android_fcm and the fields come from the
        // FCM data map.
        if (remoteMessage.getData().get("__nordalia") != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("trace_id", remoteMessage.getData().get("__trace_id"));
                data.put("device", "android_fcm");
                data.put("device_make", android.os.Build.MANUFACTURER);
                data.put("device_model", android.os.Build.MODEL);
                if (remoteMessage.getData().containsKey("__run_id") && remoteMessage.getData().get("__run_id") != null && !remoteMessage.getData().get("__run_id").equals("0"))
                    data.put("run_id", remoteMessage.getData().get("__run_id"));
                else
                    data.put("-", "-");
            } catch (JSONException e) {
            }
            pushEvent("^push recved - " + remoteMessage.getData().get("trig_id"), data);
        }
    }

    /**
     * Sends an open event for the tapped notification; device make and model are included only
     * when a non-zero run_id is present, otherwise the "-" placeholder is sent.
     */
    public void onPushOpened(Intent intent) {
        JSONObject data = new JSONObject();
        try {
            data.put("trace_id", intent.getStringExtra("__trace_id"));
            data.put("device", intent.getStringExtra("device"));
            if (intent.getStringExtra("__run_id") != null && !intent.getStringExtra("__run_id").equals("0")) {
                data.put("run_id", intent.getStringExtra("__run_id"));
                data.put("device_make", android.os.Build.MANUFACTURER);
                data.put("device_model", android.os.Build.MODEL);
            } else
                data.put("-", "-");
        } catch (JSONException e) {
        }
        pushEvent("^push open - " + intent.getStringExtra("trig_id"), data);
    }

    /**
     * Copies the FCM data map and message id into a Bundle tagged android_fcm, then hands it to
     * PushHandler, deduplicating by device map as described below.
     */
    public void handleNordaliaPush(RemoteMessage remoteMessage) {
        PushHandler pushHandle = new PushHandler(appContext);
        Bundle data = new Bundle();
        String nordaliaProperties = null;
        data.putString("device", "android_fcm");
        // convert RemoteMessage to Bundle
        Iterator iterator = remoteMessage.getData().keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();

            String valITem = remoteMessage.getData().get(key);
            // Null values are copied as null entries so the key is still present in the Bundle.
            if (valITem == null) {
                data.putString(String.valueOf(key), null);

            } else {
                data.putString(String.valueOf(key), valITem);

            }
        }
        data.putString("message_id", remoteMessage.getMessageId());
        try {
            // Push-amplify dedupe. When the device map is a non-empty JSON object, this device's
            // message id is looked up in it. A payload already received by that id is skipped;
            // otherwise it is marked and handled. With no map, an empty map, or a map that fails
            // to parse before nordaliaProperties is set, the finally block handles the payload
            // instead.
            if (isPushAmplifyEnabled() && data.getString("_gmg_device_map") != null && new JSONObject(data.getString("_gmg_device_map")).length() > 0) {
                nordaliaProperties = PushAmplifyClient.getDeviceId(appContext);
                // JSONObject.get throws JSONException when the map has no entry for this device
                // id. nordaliaProperties is already set by then, so the finally block does not
                // handle the payload either.
                String messageId = (String) (new JSONObject(data.getString("_gmg_device_map")).get(nordaliaProperties));
                if (messageId != null && !messageId.equalsIgnoreCase("")) {
                    if (!PushAmplifyClient.isReceived(appContext, messageId)) {
                        PushAmplifyClient.markReceivedByFCM(appContext, messageId);
                        logDebug(appContext, "NordaliaClient", data.toString());
                        pushHandle.handlePushPayload(data);
                    }
                } else
                    pushHandle.handlePushPayload(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            logDebug(appContext, "NordaliaClient", data.toString());
            // nordaliaProperties doubles as the flag for whether the device-map branch took charge
            // of the payload. Null means it did not, so the payload is handled here.
            if (nordaliaProperties == null)
                pushHandle.handlePushPayload(data);
        }
    }

    /**
     * Same deduplication as the RemoteMessage form, applied to a Bundle the caller already built;
     * device is set to android_fcm here as well.
     */
    public void handleNordaliaPush(Bundle data) {
        PushHandler pushHandle = new PushHandler(appContext);
        String nordaliaProperties = null;
        data.putString("device", "android_fcm");
        try {
            if (isPushAmplifyEnabled() && data.getString("_gmg_device_map") != null && new JSONObject(data.getString("_gmg_device_map")).length() > 0) {
                nordaliaProperties = PushAmplifyClient.getDeviceId(appContext);
                String messageId = (String) (new JSONObject(data.getString("_gmg_device_map")).get(nordaliaProperties));
                if (messageId != null && !messageId.equalsIgnoreCase("")) {
                    if (!PushAmplifyClient.isReceived(appContext, messageId)) {
                        PushAmplifyClient.markReceivedByFCM(appContext, messageId);
                        logDebug(appContext, "NordaliaClient", data.toString());
                        pushHandle.handlePushPayload(data);
                    }
                } else
                    pushHandle.handlePushPayload(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            logDebug(appContext, "NordaliaClient", data.toString());
            if (nordaliaProperties == null)
                pushHandle.handlePushPayload(data);
        }
    }

    /**
     * Tags the bundle android_pa, turns the integer flags into "true" or "false" strings, hands it
     * to PushHandler, then forwards it to the PushAmplifyClient callback if one is registered.
     */
    public void handlePushFromPA(Bundle data) {
        PushHandler pushHandle = new PushHandler(appContext);
        data.putString("device", "android_pa");


        // Convert Integer to String
        boolean isGam = data.getInt("__nordalia") == 1;
        boolean isSil = data.getInt("is_silent") == 1;
        // getInt yields 0 for a missing or non-Integer value, so anything but an Integer 1 becomes
        // "false".
        data.putString("__nordalia", String.valueOf(isGam));
        data.putString("is_silent", String.valueOf(isSil));

        pushHandle.handlePushPayload(data);
        if (paCallback != null) {
            paCallback.onPushAmplifyMessageReceived(data);
        }
    }

    /**
     * Asks ConnectivityManager for the active network; no active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        logDebug(appContext, "NordaliaClient", ": isNetworkAvailable : " + (activeNetworkInfo != null && activeNetworkInfo.isConnected()));
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Keeps topActivity and the motion sensor in step with the foreground activity; the other
     * callbacks only log.
     */
    static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        private TargetActClient client;

        public ActivityLifecycleListener(TargetActClient client) {
            this.client = client;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            logDebug(activity, "NordaliaClient", "created: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            logDebug(activity, "NordaliaClient", "started: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume makes this activity the target for in-app notifications and the info
            // dialog.
            topActivity = new WeakReference<Activity>(activity);
            TargetActClient.getInstance().activity = activity;
            logDebug(activity, "NordaliaClient", "resumed: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
            // sensorManager is null after a pause or stop, so the detector is rebuilt here; with
            // motion disabled initMotionSensor returns early and nothing is registered.
            if (sensorManager == null)
                TargetActClient.getInstance().initMotionSensor(topActivity);
            if (sensorManager != null) {
                sensorManager.registerListener(motionDetector, accelSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            logDebug(activity, "NordaliaClient", "paused: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
            // Unregisters and drops the detector and manager, so no sensor events arrive while
            // paused and the next resume rebuilds them.
            if (sensorManager != null) {
                sensorManager.unregisterListener(motionDetector);
                motionDetector.setOnMotionEventListener(null);
                motionDetector = null;
                sensorManager = null;
                logDebug(activity, "NordaliaClient", "paused: " + activity.getLocalClassName() + ", removed the context");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            logDebug(activity, "NordaliaClient", "stopped: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());

            // Also clears the accelerometer so it is looked up again, and dismisses any open info
            // dialog so it does not outlive the activity's window.
            sensorManager = null;
            accelSensor = null;
            if (TargetActClient.getInstance().infoDialog != null && TargetActClient.getInstance().infoDialog.isShowing()) {
                TargetActClient.getInstance().infoDialog.dismiss();
                logDebug(activity, "NordaliaClient", "stopped: " + activity.getLocalClassName() + ", dismiss the dialog & null");
            }
            TargetActClient.getInstance().infoDialog = null;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            logDebug(activity, "NordaliaClient", "saveinstance: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logDebug(activity, "NordaliaClient", "destroyed: " + activity.getLocalClassName() + ", "
                    + activity.getPackageName());
            // Cleared only when the destroyed activity is the current top, so destroying a
            // background activity leaves a newer top activity in place.
            synchronized (lock) {
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }
        }
    }
}

/*
 * Holds the app's two process-wide Volley queues: a plain one and a signed one whose HTTP stack is
 * an OAuthHurlStack built around a Signpost consumer. Both are created lazily with double-checked
 * locking on the class, and each gets a 10 MB disk cache in the app cache directory and two
 * network threads. Callers choose a queue through addToRequestQueue's isSigned flag. The static
 * network helpers keep Wi-Fi and mobile-data state, computed on first read and refreshed only when
 * checkNetwork is called again.
 */
package com.app.wooplr.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.app.wooplr.Global;
import com.app.wooplr.enums.OauthKeys;
import com.app.wooplr.utils.SharedPreferencesHelper;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.concurrent.atomic.AtomicInteger;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * A singleton to manage service calls.
 */
public class RequestQueueSingleton {
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile RequestQueueSingleton instance = null;
    /**
     * Static even though instance methods set it, so every instance shares the same queues.
     */
    private static volatile RequestQueue requestQueue;
    private static volatile RequestQueue signedRequestQueue;
    private static volatile AtomicInteger requestCounter;

    /**
     * Null means not yet checked; the getters treat a null left after a check as false.
     */
    private static Boolean wifiEnabledState = null;
    private static Boolean mobileDataEnabledState = null;

    private final int networkThreadCount = 2;
    private final int diskCacheSize = 10 * 1024 * 1024; //10 megabyte
    private Context appContext;
    private SharedPreferencesHelper sharedPreferencesHelper;


    private RequestQueueSingleton() {
        //Object initialization not allowed. Please use instances provided.
    }

    /**
     * @param appContext Context used for the cache directory and preferences.
     */
    private RequestQueueSingleton(Context appContext) {
        this.appContext = appContext;
        // Builds and starts the plain queue at once, or reuses it if it already exists.
        this.requestQueue = getRequestQueue();
        this.requestCounter = new AtomicInteger(0);
    }

    /**
     * The new instance's constructor runs while requestQueue is still set, so it keeps the old
     * queue; nulling both fields afterwards makes the next getter calls build fresh queues. Call
     * this after the stored OAuth token changes, because the signed queue reads the token only
     * once.
     */
    public void resetQueue(Context context) {
        instance = new RequestQueueSingleton(context);
        signedRequestQueue = null;
        requestQueue = null;
    }

    /**
     * Method to access a singleton instance, hence the only object to be used for service calls
     *
     * @param context Context used when the instance is first created.
     * @return A singleton instance of {@link com.app.wooplr.network.RequestQueueSingleton}
     */
    public static RequestQueueSingleton getInstance(Context context) {
        // The first check avoids locking once the instance exists; the second one, inside the
        // lock, stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (RequestQueueSingleton.class) {
                if (instance == null) {
                    // Only the context given on the first call is kept; later contexts are
                    // ignored.
                    instance = new RequestQueueSingleton(context);
                }
            }
        }
        return instance;
    }

    /**
     * This method creates a {@link com.android.volley.RequestQueue} required for service calls.
     * It uses the connection stack provided by Android.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {

            synchronized (RequestQueueSingleton.class) {
                if (requestQueue == null) {
                    requestQueue = prepareQueue(new HurlStack());
                    // A queue must be started before its dispatchers process added requests.
                    requestQueue.start();
                }
            }
        }
        return requestQueue;
    }

    /**
     * This method creates a {@link com.android.volley.RequestQueue} required for OAuth service calls.
     * It uses the custom {@link com.app.wooplr.network.OAuthHurlStack} to sign each request
     */
    public RequestQueue getRequestQueueSigned() {
        if (signedRequestQueue == null) {

            synchronized (RequestQueueSingleton.class) {
                if (signedRequestQueue == null) {

                    if (sharedPreferencesHelper == null) {
                        sharedPreferencesHelper = Global.getInstance().getSharedPreferenceHelper(appContext);
                    }
                    OAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                            OauthKeys.APP_API_KEY.getAuthParams(),
                            OauthKeys.APP_API_SECRET.getAuthParams());
                    // The token is copied into the consumer once, when the queue is built.
                    // Requests keep using that token until resetQueue drops this queue.
                    consumer.setTokenWithSecret(sharedPreferencesHelper.getPreferences().getString("oauth_token_key", ""),
                            sharedPreferencesHelper.getPreferences().getString("oauth_token_secret", ""));
                    signedRequestQueue = prepareQueue(new OAuthHurlStack(consumer));
                    signedRequestQueue.start();
                }
            }
        }
        return signedRequestQueue;
    }

    /**
     * Method performs the essential actions to prepare queue for service calls.
     *
     * @param httpStack The stack to be owned by the request queue
     */
    public RequestQueue prepareQueue(HttpStack httpStack) {
        // Each call creates a new cache and network, so each queue owns its own pair over the same
        // cache directory.
        Cache cache = new DiskBasedCache(appContext.getCacheDir(), diskCacheSize);
        Network network = new BasicNetwork(httpStack);
        RequestQueue newRequestQueue = new RequestQueue(cache, network, networkThreadCount);
        return newRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag, boolean isSigned) {
        // A null or empty tag becomes the shared default tag, so such requests can still be
        // cancelled as a group.
        req.setTag((tag == null || tag.length() <= 0) ? "WooplrRequestTag" : tag);
        if (isSigned) {
            getRequestQueueSigned().add(req);
        } else {

            getRequestQueue().add(req);
        }
    }

    /**
     * Cancels only on the plain queue; requests sent with isSigned true are not touched.
     */
    public void cancelPendingRequests(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public static void checkNetwork() {
        try {
            checkWifiState();
            checkMobileDataState();
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    private static void checkWifiState() {
        try {
            // If the Wi-Fi NetworkInfo cannot be read, the exception is logged and the state keeps
            // its previous value, which is null before any successful check.
            wifiEnabledState = ((ConnectivityManager) Global.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception ex) {
            WooplrLogger.d(ex);
        }
    }

    private static void checkMobileDataState() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Global.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, mobile data counts as off.
            if (networkInfo == null) {
                mobileDataEnabledState = false;
                return;
            }
            // If the active network is Wi-Fi, the stored mobile state is left as it was; if it was
            // never set, getMobileDataEnabled returns false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileDataEnabledState = networkInfo.isConnected();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mobileDataEnabledState = false;
        }
    }

    /**
     * Checks lazily on the first call only; later calls return the stored value until checkNetwork
     * is run again.
     */
    public static boolean getWifiEnabled() {
        if (wifiEnabledState == null) {
            checkNetwork();
        }
        return wifiEnabledState != null && wifiEnabledState;
    }

    public static boolean getMobileDataEnabled() {
        if (mobileDataEnabledState == null) {
            checkNetwork();
        }
        return mobileDataEnabledState != null && mobileDataEnabledState;
    }
}

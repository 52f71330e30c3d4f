package com.app.wooplr.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/*
 * Intent service that holds a partial wake lock while an intent is being handled.
 */

public class WakefullIntentService extends IntentService {

    /*
     * The tag used for the locks.
     */
    public final static String LOCK_NAME_LOCAL = "com.app.wooplr.services.WakefullIntentService.Local";
    public final static String LOCK_NAME_STATIC = "com.app.wooplr.services.WakefullIntentService.Static";

    /*
     * The wake lock used during the handling of the intent.
     */
    private PowerManager.WakeLock lockLocal = null;
    private static PowerManager.WakeLock lockStatic = null;

    /*
     * Constructor with a name provided.
     */
    public WakefullIntentService(String name) {
        super(name);
    }

    /**
     * Acquires the shared static lock. It is reference counted, so each acquire needs one release,
     * which onStart performs once the intent is queued.
     */
    public static void acquireStaticLock(Context context) {
        getLock(context).acquire();
    }

    /**
     * Synchronized so the lock is created only once. Later calls return the same lock and do not
     * use their context.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    /*
     * Override default lifecyle callbacks to acquire/release the wake lock.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        lockLocal = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_LOCAL);
        lockLocal.setReferenceCounted(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Taken before the intent is queued so the CPU stays awake until onHandleIntent releases
        // it. Counted, so each start adds one hold.
        lockLocal.acquire();

        super.onStart(intent, startId);
        // Releasing a counted lock that is not held throws, hence the isHeld check.
        if (getLock(this) != null && getLock(this).isHeld()) {
            getLock(this).release();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        /*
         * Release the local wake lock acquired in onStart.
         */
        lockLocal.release();
    }
}

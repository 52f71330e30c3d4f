/*
 * Stand-in written for this project (not the vendor's code). Replaces KeepAliveService of the saschpe customtabs
 * library (saschpe.android.customtabs), which no package registry serves: the service that a browser binds to
 * while it shows this app's custom tab, which keeps the app's process alive. It does nothing else.
 */
package saschpe.android.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

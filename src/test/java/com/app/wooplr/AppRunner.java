/*
 * Test harness that drives the whole app under Robolectric against a ShopServer. startServer must
 * run first in every test, because it fills the static server and port fields that useStoreHosts,
 * settle and runService read. launch, start and signIn build activities through create and then
 * call settle. settle keeps the main looper, started services and started activities moving, and
 * counts new server requests as activity, until things go quiet. shown and texts walk the visible
 * view tree depth-first so tests can find views and read the screen.
 */
package com.app.wooplr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wooplr.utils.DebugToolsImpl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.provider.FirebaseInitProvider;

import io.branch.referral.Branch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import stubserver.ShopServer;

/**
 * Runs the app under Robolectric the way Android does: the launcher activity that the manifest
 * resolves, then every activity and service it starts, with the main looper running, until the
 * app settles.
 */
public final class AppRunner {

    /** The stand-in's host name under the URL setting of {@link #useStoreHosts()}; store sites are its sub-domains. */
    private static final String SERVER_HOST = "shop.test";
    /**
     * The ShopServer of the current test, replaced on each startServer call.
     */
    private static ShopServer server;
    /**
     * Port of the server's https listener, which useStoreHosts puts into the production URL.
     */
    private static int tlsPort;
    /** The port of the JVM's first stand-in: the app keeps URLs it reads once per process (ImageUtils, EcommUrls). */
    private static int port;

    private AppRunner() {
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app's server URL setting,
     * the Branch SDK's API URL and the TargetAct hosts (https only, so with a key made here and
     * trusted) at it.
     * Grants the permissions Android grants at install, and sets Fresco up as this host can run it:
     * image memory on the Java heap and the Java transcoder, for the JVM has none of Fresco's
     * native libraries.
     */
    public static ShopServer startServer() {
        try {
            // The port field starts at 0 and afterwards holds the first server's port, so every
            // later server in the same JVM is asked for that same port.
            server = ShopServer.start(port);
            port = server.getPort();
            Application app = RuntimeEnvironment.getApplication();
            DebugToolsImpl.getInstance().changeModeToStagingWithUrl("127.0.0.1:" + server.getPort() + "/");
            SSLContext tls = selfSignedTls();
            // Every HttpsURLConnection created from here on in this JVM uses the generated key.
            // The call comes before any https client of the app connects.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            String https = server.startHttps(tls);
            Uri tlsBase = Uri.parse(https);
            // The https listener has its own port, parsed out of the base URL that startHttps
            // returned.
            tlsPort = tlsBase.getPort();
            // Branch's API calls go under the branch/ path of the https listener.
            Branch.setAPIUrl(https + "branch/");
            // The TargetAct client's hosts (manifest meta-data) on the stand-in's TLS port
            Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
            for (String key : new String[]{"NORDALIA_EVBKSERVER", "NORDALIA_VISERVER", "NORDALIA_BESERVER", "NORDALIA_FESERVER"}) {
                metaData.putString(key, tlsBase.getAuthority());
            }
            // Shutting down first lets the new configuration replace whatever an earlier setup in
            // this JVM left behind.
            Fresco.shutDown();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
            // These permissions are normal ones, which Android grants at install time, and
            // Robolectric needs them granted by hand.
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK);
            // Android creates the manifest's content providers as the app starts, Robolectric none:
            // Firebase's sets up FirebaseApp from the app's settings (res/values/sdk_keys.xml)
            Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
            return server;
        } catch (IOException | GeneralSecurityException e) {
            // Setup failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the app's server URL setting, in production mode (https), at the stand-in's TLS port
     * under the name SERVER_HOST, so that the store sites the app builds on it
     * ({store}.SERVER_HOST, always https) reach the stand-in too. The JDK resolves those names from
     * the hosts file that surefire's argLine names (jdk.net.hosts.file), read on every lookup and
     * written here: the server host and the store of each of the stand-in's accounts, as 127.0.0.1.
     */
    public static void useStoreHosts() {
        StringBuilder hosts = new StringBuilder("127.0.0.1 " + SERVER_HOST);
        for (String store : server.storeSubDomains()) {
            hosts.append(' ').append(store).append('.').append(SERVER_HOST);
        }
        try {
            // Replaces the whole file on each call. The jdk.net.hosts.file property must be set,
            // because Paths.get(null) throws.
            Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), (hosts + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the file is written, so the app's first lookup of SERVER_HOST already
        // resolves to loopback.
        DebugToolsImpl.getInstance().changeModeToProductionWithUrl(SERVER_HOST + ":" + tlsPort + "/");
    }

    /**
     * A key for 127.0.0.1, SERVER_HOST and its sub-domains made by the JDK's keytool, and a TLS
     * context that uses and trusts it.
     */
    private static SSLContext selfSignedTls() throws IOException, GeneralSecurityException {
        // The key store stays under target between runs, and keytool runs only when the file is
        // missing.
        File store = new File("target/stub-tls-hosts.p12");
        if (!store.exists()) {
            try {
                // keytool comes from the running JDK's home. The subject alternative names cover
                // the loopback IP, SERVER_HOST and one level of sub-domains, which is exactly the
                // shape of the store hosts.
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                        "-alias", "stub", "-dname", "CN=127.0.0.1", "-validity", "3650",
                        "-ext", "SAN=ip:127.0.0.1,dns:" + SERVER_HOST + ",dns:*." + SERVER_HOST,
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                        .inheritIO().start().waitFor();
            } catch (InterruptedException e) {
                // An interrupted wait is wrapped as IOException to fit the method's throws clause.
                throw new IOException(e);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store is loaded as the trust store, so clients using this context accept
        // the self-signed certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider pick its default source.
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage sets the component explicitly, so start skips its own
        // resolution step.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(launcher);
        // The launcher screen hands over when its routing, partly in the background, is done: on a
        // slow machine that can outlast the quiet spell.
        if (top.getClass().getName().equals(launcher.getComponent().getClassName()) && !top.isFinishing()) {
            top = settle(top, 8000);
        }
        return top;
    }

    /** Starts the activity that the intent resolves to, as Android does. */
    public static Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Implicit intents are resolved to a class name first, because create loads the activity
        // class by name.
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, target.activityInfo.name);
        }
        return settle(create(intent));
    }

    public static Activity settle(Activity top) {
        // Default quiet spell of 2 s.
        return settle(top, 2000);
    }

    /**
     * Runs the main looper (its clock keeping pace with real time), the services and the
     * activities that are started, until no activity or service starts and no request reaches the
     * server for quietMillis, or twenty seconds have passed; returns the activity started last.
     */
    public static Activity settle(Activity top, long quietMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // Hard cap of 20 s no matter how busy the app stays.
        long deadline = System.currentTimeMillis() + 20000;
        long last = System.currentTimeMillis();
        long quietSince = last;
        // Baseline request count; a difference on a later pass marks that pass as busy.
        int requests = server.requestCount();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < quietMillis) {
            boolean busy = requests != server.requestCount();
            requests = server.requestCount();
            long now = System.currentTimeMillis();
            // Moves the looper's clock forward by the real time since the last pass, so posted
            // delays run at wall-clock pace. A 300 ms postDelayed fires once about 300 ms of real
            // time has gone by.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next;
            // All queued services run to completion on this thread before any queued activity is
            // created.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                runService(next);
                busy = true;
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Each new activity replaces top, so the value returned is the last one created.
                top = create(next);
                busy = true;
            }
            if (busy) {
                // Any service, activity or new request restarts the quiet timer. With quietMillis
                // at 2000, a request at 1.5 s moves the earliest exit to about 3.5 s.
                quietSince = System.currentTimeMillis();
            }
            // The 20 ms pause lets background threads and the server make progress between passes.
            sleep(20);
        }
        return top;
    }

    /**
     * Signs in the account of the given mobile number from the launcher, as its user does: the
     * landing screen, the phone number, the OTP the server sent; returns the screen reached.
     */
    public static Activity signIn(ShopServer server, String mobile) {
        Activity landing = launch();
        landing.findViewById(R.id.tvOpenMyStore).performClick();
        // Landing goes to the phone-number flow, and later steps stay on the activity returned
        // here.
        Activity flow = settle(landing);
        ((TextView) flow.findViewById(R.id.etPhone)).setText(mobile);
        flow.findViewById(R.id.tvNext).performClick();
        settle(flow);
        ((TextView) flow.findViewById(R.id.pinView)).setText(server.otpFor(mobile));
        // shown is used here rather than findViewById because stacked fragments can each hold a
        // tvNext, and the visible last one belongs to the OTP step.
        shown(flow, R.id.tvNext).performClick();
        // A longer 6 s quiet spell covers the loading that follows sign-in.
        return settle(flow, 6000);
    }

    /**
     * The view of that id that shows last on the screen: where fragments are stacked, the one on
     * top.
     */
    public static View shown(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        // Returns null when no visible view has that id.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void find(View view, int id, List<View> found) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there and never
        // descends.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped, so the list holds only strings that are actually
        // shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity create(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, postCreate, resume and visible, as a
            // real launch does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An IntentService of the app handles its intent and stops, as Android runs it. */
    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        if (intent.getComponent() == null) {
            return; // a service of another app, such as Google Play services: none on this device
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Only IntentService subclasses are run; any other class is taken off the queue and
            // dropped.
            if (IntentService.class.isAssignableFrom(type)) {
                // The Cloudinary SDK uploads to the stand-in: its upload prefix is set on Global's
                // instance before each service, as Global makes a new one after a reset (first start, logout)
                Global.getInstance().getCloudinary().config.uploadPrefix = "http://127.0.0.1:" + server.getPort();
                // onHandleIntent runs synchronously on the calling thread, then the service is
                // destroyed.
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the pause just ends early.
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Starts the app the way Android would start it from the launcher, against a local server with its
 * store hosts resolved, and reports what appears. It prints the class of the front screen and its
 * texts, then draws the window into a bitmap and saves it as a PNG under target. The server is
 * stopped in a finally block, so it is stopped even when launching fails.
 */
package com.app.wooplr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the server stand-in on loopback, the app's server URL setting pointed at
 * it with its store sites resolved (AppRunner.useStoreHosts), and the app started from its
 * launcher as Android starts it. Prints the screen that shows and its texts, and writes a
 * screenshot to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = AppRunner.startServer();
        // Must run before launch, so the store sites resolve when the app starts.
        AppRunner.useStoreHosts();
        try {
            Activity top = AppRunner.launch();
            System.out.println("Screen: " + top.getClass().getName());
            for (String text : AppRunner.texts(top)) {
                System.out.println("  " + text);
            }
            View root = top.getWindow().getDecorView();
            // The bitmap takes the size of the laid-out decor view, so the window must already be
            // laid out by launch.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            root.draw(canvas); // Fresco's fade-in of a loaded image starts at its first draw
            // The second draw, one idle second after the first, catches images after their fade-in
            // has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(canvas);
            // The path is relative to the working directory, so a missing target directory makes
            // the write fail.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}

/*
 * Copies the server's data directory with a config that raises the latest version code from 1100
 * to 1101, starts the server on it, signs in, and expects the update prompt instead of home. The
 * copy is passed through the "stubserver.data" system property. That property must be set before
 * startServer and is cleared after the test, so the following tests read the default data. The
 * prompt's button must start an implicit view intent on the market URI of the app's package and
 * close the prompt.
 */
package com.app.wooplr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.wooplr.activities.UpdateVersionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When the server's latest version code is above the app's (1100), home opens the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private ShopServer server;

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that servers started by later tests in this JVM use the default data
        // directory.
        System.clearProperty("stubserver.data");
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdatePromptThatSendsToTheStore() {
        System.setProperty("stubserver.data", dataWith("config.json",
                json -> json.replace("{\"versionCodes\": \"1100\", \"versionNames\": \"11.0.0\"}",
                        "{\"versionCodes\": \"1101\", \"versionNames\": \"11.0.1\"}")).toString());
        server = AppRunner.startServer();
        Activity prompt = AppRunner.signIn(server, "9876500001");

        assertEquals(UpdateVersionActivity.class, prompt.getClass());
        // The prompt receives the server's version code and name as string extras.
        assertEquals("1101", prompt.getIntent().getStringExtra("latestVersion"));
        assertEquals("11.0.1", prompt.getIntent().getStringExtra("latestVersionName"));
        prompt.findViewById(R.id.updateAppBtn).performClick();
        // The store is reached through the application's started activities, not by a new activity
        // on top.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.app.wooplr"), store.getData());
        assertTrue(prompt.isFinishing());
    }

    /** A copy of the server stand-in's data directory, with one file changed. */
    static Path dataWith(String file, UnaryOperator<String> change) {
        try {
            // The relative path is resolved against the directory the tests run in.
            Path source = Paths.get("stubs/server/data");
            Path copy = Files.createTempDirectory("stub-data");
            try (Stream<Path> files = Files.list(source)) {
                // Files.list is not recursive, so only the directory's top-level entries are
                // copied; a subdirectory would be copied as an empty directory.
                for (Path f : (Iterable<Path>) files::iterator) {
                    Files.copy(f, copy.resolve(f.getFileName()));
                }
            }
            Path changed = copy.resolve(file);
            String before = new String(Files.readAllBytes(changed), StandardCharsets.UTF_8);
            String after = change.apply(before);
            // Fails when the change matched nothing, since the copy would then equal the default
            // data and the test would check the wrong setup.
            assertTrue("the change applies to " + file, !after.equals(before));
            Files.write(changed, after.getBytes(StandardCharsets.UTF_8));
            return copy;
        } catch (IOException e) {
            // Wrapped unchecked so the helper needs no throws clause in its callers.
            throw new UncheckedIOException(e);
        }
    }
}

package com.cyvonor.jokes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cyvonor.joke1.controller.R;
import com.cyvonor.jokes.common.Utils;
import com.cyvonor.jokes.controller.Main;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.BackendStub;

/**
 * Runs the app under Robolectric against the backend stand-in, serving a fresh copy of its sample
 * data that a test may change. The JVM's proxy setting points the app's hosts at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Path data;
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        data = tmp.newFolder("data").toPath();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/backend/data"))) {
            for (Path file : files) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        backend = new BackendStub(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.port());
        // process-wide state that the app's killProcess would reset between starts
        ReflectionHelpers.setStaticField(Utils.class, "toast", null);
        Main.hasAskUpdate = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void serve(String name, String body) throws Exception {
        Files.write(data.resolve(name), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets worker threads run and the main looper handle what they post, for real millis. */
    protected static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (System.currentTimeMillis() < end);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pump(0);
        }
    }

    /** Starts Main as the launcher does and waits until the reader page replaces "waiting". */
    protected static ActivityController<Main> startMain() throws InterruptedException {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.joke_content) != null);
        return controller;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

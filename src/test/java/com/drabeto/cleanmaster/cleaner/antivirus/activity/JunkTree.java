package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.lorvono.resources.scan.InstalledApps;
import com.lorvono.resources.scan.JunkScanner;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A junk tree on a made external storage, and the engine reset between tests. */
public abstract class JunkTree {
    /**
     * Tests pass this array to onRequestPermissionsResult, so their result arrays need one entry
     * per permission, in this order.
     */
    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every activity opened through start() is kept here so tearDown can unregister it from the
     * process-wide EventBus.
     */
    private final List<Activity> started = new ArrayList<>();
    Application app;
    File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = tmp.newFolder("sdcard");
        // The scanner and CleanActivity both see the temporary folder as external storage.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Sizes are 1024, 2048 and 4096 bytes, 7168 in all. CleanActivityTest's freed-size sum
        // depends on these numbers.
        write("Download/a.apk", 1024);
        write("Download/b.apk", 2048);
        write("GDTDOWNLOAD/ad.bin", 4096);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity a : started) {
            // It is only unregistered if registered. Left registered, an activity from this test
            // would receive the next test's events.
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        resetEngine();
    }

    /** The engine's singletons would keep this test's Application and scan for the next test. */
    public static void resetEngine() throws Exception {
        for (Class<?> c : new Class<?>[] {JunkScanner.class, JunkScanManager.class, InstalledApps.class}) {
            // Each class must keep a static field named "instance"; renaming it makes every
            // tearDown throw.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            Object o = f.get(null);
            if (o != null && EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
            f.set(null, null);
        }
    }

    private void write(String path, int size) throws Exception {
        write(root, path, size);
    }

    public static void write(File root, String path, int size) throws Exception {
        File f = new File(root, path);
        // Parent folders such as Download are created first. The file holds `size` zero bytes.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        started.add(activity);
        return activity;
    }

    /** Runs the main looper (its clock included) until the condition holds. */
    static void until(BooleanSupplier done) throws Exception {
        // Each round is 5 ms of real sleep for the worker threads plus 100 ms of looper time. That
        // makes at most about 15 s real time and 300 s of looper time.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}

package com.drabeto.cleanmaster.cleaner.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app as the host does, outside the test run (its name matches no test pattern):
 * `mvn -q test-compile exec:exec [-Dto=CleanActivity]`. Robolectric builds the manifest's application
 * and the launcher activity of the manifest's MAIN/LAUNCHER entry (with this machine's disk and memory
 * figures), lets the main looper run for a few seconds, writes a PNG of the front window to target/
 * and prints its path and the window's visible texts.
 * A "to" value is handed to the launcher activity as its "to" extra; the screen it opens is shown then.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LaunchApp {

    /**
     * Started through exec rather than by the test run. The exit code is 0 only when the launch
     * passed; failure traces go to stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        useThisMachinesStorageAndMemory(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The value is empty when -Dto is not given, and then no extra is added.
        String to = System.getProperty("to", "");
        if (!to.isEmpty()) {
            intent.putExtra("to", to);
        }
        Activity front = start(intent);
        Intent next = shadowOf(front).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // runtime permission requests
            next = shadowOf(front).getNextStartedActivity();
        }
        // Only an activity started by the first screen is followed, one level deep.
        if (next != null) {
            front = start(next);
        }

        View window = front.getWindow().getDecorView();
        // The size comes from the laid-out decor view, which takes it from the qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", "launch-" + front.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
        printTexts(window);
    }

    /** Robolectric's device has no disk or memory figures of its own: it gets this machine's. */
    private static void useThisMachinesStorageAndMemory(Context app) throws Exception {
        File disk = new File("/");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Bytes shifted right by 20 give MiB: a 64 GiB disk gives 65536. Each figure has to fit in
        // an int.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() >> 20),
                (int) (disk.getFreeSpace() >> 20), (int) (disk.getUsableSpace() >> 20));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Lines split on whitespace into label, number and unit. Values are in kB, so ×1024 gives
        // bytes: 8000000 kB is 8192000000 bytes.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] f = line.split("\\s+");
            if (f[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(f[1]) * 1024;
            } else if (f[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(f[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // the screens load their figures on worker threads and post them back to the main looper
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 100 ms give three seconds, both for the worker threads and for the
            // looper's clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with everything inside it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

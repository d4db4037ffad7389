package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.HomeFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown.MainFragment;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Three installed packages are what the home card counts as 3 apps.
        for (String pkg : new String[]{"com.example.notes", "com.example.chat", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.uid = 10100 + pkg.length();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // 60 of 100 blocks used on the data partition; 3000 of 4000 bytes of memory in use
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        PrefsProvider.getLocalStatShared(app).edit().putLong("total_memory", 4000).commit();
        // 1000 of 4000 bytes are free, so 75 % is in use. That shows as occupy 75 and as progress
        // 75.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() throws Exception {
        // JunkScanManager and its peers are singletons and would otherwise carry this test's scan
        // into the next one.
        JunkTree.resetEngine();
    }

    /** Runs the main looper until the counts from MainActivity's worker threads have arrived. */
    private static void settle(MainActivity activity) throws InterruptedException {
        // Real sleep lets the worker threads run; idle() then delivers their posts. This gives up
        // after 500 rounds, about 10 s.
        for (int i = 0; i < 500 && (activity.getAppCenterCount() == 0 || activity.getSaverCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the 1.5 s memory count-up
    }

    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Fragment shown(MainActivity activity, Class<?> type) {
        // One second of looper time lets fragment transactions and their animations finish. A
        // fragment that exists but is hidden counts as not shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isVisible() ? f : null;
    }

    /** A tap where HomeFragment's gesture detector hit-tests it: the view's centre on screen. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen gives the top-left corner; half the size is added to reach the
        // centre.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms later at the same point, so it reads as a tap and not a move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void flingUp(View view) {
        long t = SystemClock.uptimeMillis();
        // This moves 300 px upward in 30 ms, fast enough to count as a fling up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The screen last started, past the storage permission requests (intents with no component). */
    private static String opened(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Permission requests start intents with no component; skipping them reaches the screen
        // itself.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeCardShowsStorageMemoryAndTheCountsFromInstalledApps() throws Exception {
        MainActivity activity = start();
        View home = shown(activity, HomeFragment.class).getView();
        assertEquals("60", text(home, R.id.text_storage));
        assertEquals(app.getString(R.string.occupy, 75), text(home, R.id.occupy_text));
        assertEquals(75, ((ProgressBar) home.findViewById(R.id.bs_progress)).getProgress());
        // The saver count is the three packages installed in setUp.
        assertEquals(app.getString(R.string.app_consume, 3), text(home, R.id.tv_saver_count));
        assertEquals("3", text(home, R.id.text_app_number));
        assertEquals(View.GONE, home.findViewById(R.id.more_apps_text).getVisibility());
        // no storage permission: the junk line asks to scan
        assertEquals(app.getString(R.string.scan), text(home, R.id.jc_text));
        assertEquals("Version 1.0", text(activity.findViewById(R.id.right_layout), R.id.version));
    }

    @Test
    public void pullingUpShowsTheFeatureListAndBackPullsItDownThenTwoBacksExit() throws Exception {
        MainActivity activity = start();
        flingUp(activity.findViewById(R.id.v_ges));
        Fragment list = shown(activity, MainFragment.class);
        assertTrue(list != null);
        assertEquals("3", text(list.getView(), R.id.text_app_number));
        assertEquals(app.getString(R.string.occupy, 75), text(list.getView(), R.id.tv_occupy_text));

        // With the list shown, back pulls it down and does not exit.
        activity.onBackPressed();
        assertTrue(shown(activity, HomeFragment.class) != null);
        assertNull(shown(activity, MainFragment.class));
        assertFalse(activity.isFinishing());

        // the arrow opens it too; the scroll view's arrow closes it
        tap(activity.findViewById(R.id.arrow_btn));
        list = shown(activity, MainFragment.class);
        list.getView().findViewById(R.id.arrow_btn).performClick();
        assertTrue(shown(activity, HomeFragment.class) != null);

        activity.onBackPressed();
        // The first back on the home card only shows the quit toast; the second back finishes the
        // activity.
        assertEquals(app.getString(R.string.main_quit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainActivity activity = start();
        View home = shown(activity, HomeFragment.class).getView();
        // The storage progress ring and the junk tile both open CleanActivity.
        int[] homeTiles = {R.id.ll_battery_saver, R.id.progress_bar_view, R.id.boost_btn, R.id.btn_app_center, R.id.junk_clean};
        Class<?>[] homeScreens = {BatteryOptimizeActivity.class, CleanActivity.class, BoostActivity.class,
                AppManagerActivity.class, CleanActivity.class};
        for (int i = 0; i < homeTiles.length; i++) {
            tap(home.findViewById(homeTiles[i]));
            assertEquals(homeScreens[i].getName(), opened(activity));
        }

        tap(home.findViewById(R.id.arrow_btn));
        View list = shown(activity, MainFragment.class).getView();
        int[] listTiles = {R.id.ll_cpu_cool_down, R.id.ll_battery_saver, R.id.ll_applock, R.id.ll_notification,
                R.id.junk_clean, R.id.btn_app_center, R.id.btn_memory_boost};
        Class<?>[] listScreens = {CpuCoolDownActivity.class, BatteryOptimizeActivity.class, LockerGuideStep1Activity.class,
                NotificationCleanerActivity.class, CleanActivity.class, AppManagerActivity.class, BoostActivity.class};
        for (int i = 0; i < listTiles.length; i++) {
            list.findViewById(listTiles[i]).performClick();
            assertEquals(listScreens[i].getName(), opened(activity));
        }
        // once the lock guide was passed, app lock opens the lock screen itself
        PrefsProvider.getLocalStatShared(app).edit().putBoolean("stat_lock_skip_guide", true).commit();
        list.findViewById(R.id.ll_applock).performClick();
        assertEquals(LockMainActivity.class.getName(), opened(activity));

        // the drawer
        activity.findViewById(R.id.more_btn).performClick();
        activity.findViewById(R.id.privacy_policy_btn).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(activity));
        activity.findViewById(R.id.update_btn).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The update button opens the market details page for this app's own package, pinned to
        // com.android.vending.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        activity.findViewById(R.id.feed_back_btn).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.rate_us_btn).performClick();
        // Rate us opens a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Some platform versions answer null for the running processes. */
    @Implements(ActivityManager.class)
    public static class ShadowNoProcesses extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            // Answering null checks that startup copes with a missing process list.
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoProcesses.class)
    public void startsWhenThePlatformListsNoRunningProcesses() throws Exception {
        // With no running processes the application reports no process name.
        assertNull(((GalaxyApplication) app).getProcessName(app));
        // The notification list is still built even then.
        assertNotNull(GalaxyApplication.getInstance().getNotificationList());
        assertTrue(shown(start(), HomeFragment.class) != null);
    }

    @Test
    public void theToExtraOpensItsScreen() throws Exception {
        // The "to" extra names the target screen by its simple class name.
        Intent intent = new Intent(app, MainActivity.class).putExtra("to", "CleanActivity");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(CleanActivity.class.getName(), opened(controller.get()));
        // Starting through "to" also starts GalaxyService.
        assertEquals(new Intent(app, com.drabeto.cleanmaster.cleaner.antivirus.service.GalaxyService.class).getComponent(),
                shadowOf(app).getNextStartedService().getComponent());

        controller.newIntent(new Intent(app, MainActivity.class).putExtra("to", "BoostActivity"));
        assertEquals(BoostActivity.class.getName(), opened(controller.get()));
        // "MainActivity" as the target opens no further screen.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("to", "MainActivity"));
        assertNull(opened(controller.get()));
    }

    @Test
    public void recreatedWithTheListShownKeepsTheListAloneAndOpensNoTargetAgain() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("to", "BoostActivity");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(BoostActivity.class.getName(), opened(controller.get()));
        tap(controller.get().findViewById(R.id.arrow_btn));
        assertTrue(shown(controller.get(), MainFragment.class) != null);

        controller.recreate();
        MainActivity again = controller.get();
        // Recreation must not open the "to" target a second time.
        assertNull(opened(again));
        // While the list is shown, recreation must not add HomeFragment back on top of it.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
        // Back from the restored list still returns to the home card and does not exit.
        again.onBackPressed();
        assertTrue(shown(again, HomeFragment.class) != null);
        assertFalse(again.isFinishing());
    }

    /** Denies the last storage request; the dialog closing resumes the screen, which asks no more. */
    private static ShadowActivity.PermissionsRequest denyAndResume(ActivityController<MainActivity> controller) {
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Pausing and resuming stands in for the permission dialog closing.
        controller.pause().resume();
        // The same request object means the resume asked for nothing new.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
        return asked;
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedForAgainOnEveryResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest home = denyAndResume(controller);
        tap(controller.get().findViewById(R.id.arrow_btn));
        assertTrue(shown(controller.get(), MainFragment.class) != null);
        // Opening the list asks once more, with a new request, and then the resume does not ask
        // again.
        assertNotSame(home, denyAndResume(controller));
    }

    @Test
    public void withStoragePermissionTheJunkLineShowsWhatTheScanFinds() throws Exception {
        File root = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // A 2 × 1024 × 1024 byte APK is the only junk, which shows as "2.00 MB".
        JunkTree.write(root, "Download/old.apk", 2 * 1024 * 1024);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = start();
        JunkScanManager manager = JunkScanManager.getInstance(app);
        // The scan runs on its own thread; this waits up to 3000 rounds of 10 ms for it to end.
        for (int i = 0; i < 3000 && manager.isInScaning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result reaches the home card in a post after the scan flag clears, so the looper
        // runs once more.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        View home = shown(activity, HomeFragment.class).getView();
        assertEquals("2.00 MB " + app.getString(R.string.cleanable), text(home, R.id.jc_text));
        assertEquals(10, ((ProgressBar) home.findViewById(R.id.jc_size_progress)).getProgress());
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.service.ForceStopAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeActivityTest {
    /**
     * The list shows a header at position 0 and then one row per app, so the apps sit at positions
     * 1 to 3.
     */
    private static final String[] APPS = {"com.example.one", "com.example.two", "com.example.three"};
    private ActivityController<BatteryOptimizeActivity> controller;
    private BatteryOptimizeActivity activity;

    @Before
    public void setUp() {
        // frames then run at their own times instead of each advancing the clock at once
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = APPS[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = APPS[i];
            // Distinct uids from 10100. The flags hold no FLAG_SYSTEM, so all three count as user
            // apps.
            info.applicationInfo.uid = 10100 + i;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        controller = Robolectric.buildActivity(BatteryOptimizeActivity.class).setup();
        activity = controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in small steps until done holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 steps of 100 ms, 30 s of looper time. The short sleep lets the scan thread
        // run, and the assert fails if done never holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the scan thread, then runs the count-up and the scene changes to the list. */
    private RecyclerView list() throws InterruptedException {
        // The RecyclerView only exists once the scene has changed, so both the view and its
        // adapter may be null at first.
        until(() -> activity.findViewById(R.id.rv) != null
                && ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter() != null);
        idle(1000);
        return activity.findViewById(R.id.rv);
    }

    private static View row(RecyclerView rv, int position, int id) {
        // Returns null for rows not laid out, so every row used must be on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int checkIcon(RecyclerView rv, int position) {
        return shadowOf(((ImageView) row(rv, position, R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    /** The settings page PowerSaver opens next, not before wait ms. */
    private String nextDetailsPage(long wait) throws InterruptedException {
        // A wait of 3000 idles 2800 ms and checks nothing opened yet. A wait of 0 skips the check.
        if (wait > 0) {
            idle(wait - 200);
            assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        }
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Taking the intent removes it, so the next call sees the following page.
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        return details.getData().getSchemeSpecificPart();
    }

    private void grantBoth() {
        ShadowSettings.setCanDrawOverlays(true);
        // The enabled services entry uses the package/class form.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/" + ForceStopAccessibilityService.class.getName());
    }

    /** Unticks the third app and taps Save. */
    private void saveFirstTwo() throws InterruptedException {
        RecyclerView rv = list();
        // Position 3 is the third app, because 0 is the header.
        row(rv, 3, R.id.rl_check).performClick();
        idle(100);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void scanListsEveryUserAppTicked() throws InterruptedException {
        RecyclerView rv = list();
        // Three apps plus the header make 4 items.
        assertEquals(APPS.length + 1, rv.getAdapter().getItemCount());
        for (int i = 0; i <= APPS.length; i++) {
            assertEquals(R.drawable.ic_check, checkIcon(rv, i));
        }
        // one app off: the header turns partial; tapping it then ticks every app again
        row(rv, 1, R.id.rl_check).performClick();
        idle(100);
        assertEquals(R.drawable.ic_check_incompletion, checkIcon(rv, 0));
        row(rv, 0, R.id.rl_check).performClick();
        idle(100);
        assertEquals(R.drawable.ic_check, checkIcon(rv, 0));
        assertEquals(R.drawable.ic_check, checkIcon(rv, 1));
    }

    @Test
    public void saveWithNothingTickedToasts() throws InterruptedException {
        RecyclerView rv = list();
        // Unticking the header clears every app.
        row(rv, 0, R.id.rl_check).performClick();
        idle(100);
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(activity.getString(R.string.select_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void missingPermissionShowsThePopupUntilBothAreGranted() throws InterruptedException {
        // Only overlay permission is given, so the popup offers just accessibility and no settings
        // page opens yet.
        ShadowSettings.setCanDrawOverlays(true);
        saveFirstTwo();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ll_draw_top).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        popup.getContentView().findViewById(R.id.ll_acc).performClick();
        // The 600 ms covers the delay before the guide screen starts.
        idle(600);
        assertEquals(AccessibilityPermissionGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back from the settings with the service on: the popup closes and Save runs again
        grantBoth();
        controller.pause().resume();
        assertFalse(popup.isShowing());
        // After resume the first app's page opens without waiting.
        assertEquals(APPS[0], nextDetailsPage(0));
    }

    @Test
    public void optimizingTwoAppsEndsOnTheResult() throws InterruptedException {
        grantBoth();
        saveFirstTwo();
        WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The progress screen is added through the window manager, so it is found by the view
        // holding R.id.opb.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.opb) != null) {
                view.findViewById(R.id.rl_back).performClick();
            }
        }
        // Back during optimizing only shows a toast.
        assertEquals(activity.getString(R.string.battery_save_wait), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            // each app stays at least 3 s
            assertEquals(APPS[i], nextDetailsPage(i == 0 ? 0 : 3000));
            // A synchronous send delivers the callback before the next wait starts.
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(ForceStopAccessibilityService.ACTION_CALLBACK));
        }
        assertResult(2);
    }

    @Test
    public void timeoutsMoveOnWithoutCallbacks() throws InterruptedException {
        grantBoth();
        saveFirstTwo();
        assertEquals(APPS[0], nextDetailsPage(0));
        // With no callback, the second page opens no earlier than 5000 ms after the first (checked
        // at 4800).
        assertEquals(APPS[1], nextDetailsPage(5000));
        // Apps that moved on by timeout still count.
        assertResult(2);
    }

    private void assertResult(int count) throws InterruptedException {
        until(() -> activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatteryOptimizeResultActivity.class.getName(), result.getComponent().getClassName());
        // A default of -1 makes a missing extra fail.
        assertEquals(count, result.getIntExtra("count", -1));
    }
}

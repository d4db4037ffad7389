package com.drabeto.cleanmaster.cleaner.antivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.NewInstallAppRemindActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

import lockservice.RecoveryMailServer;

/** A 360x640 dp phone: the lock's pattern grid and PIN pad must fit beside the loaded ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class GalaxyServiceTest {
    /**
     * Only LOCKED is on the locked list; OTHER stands for any app that is not locked.
     */
    private static final String LOCKED = "com.example.locked";
    private static final String OTHER = "com.example.other";
    /** Top row, then down the right column. */
    private static final String SECRET = "01258";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<GalaxyService> service;

    @Before
    public void setUp() {
        // frames run only as the test moves the clock on (by default each frame moves it on by itself)
        ShadowChoreographer.setPaused(true);
        // Mode 0 means pattern lock with SECRET as the pattern, and the email address is what the
        // recovery mail is sent to.
        MiscUtils.saveLockedApp(app, Arrays.asList(LOCKED));
        PrefsProvider.getLocalStatShared(app).edit().putInt("locker_setting_locker_mode", 0)
                .putString("locker_password", SECRET).putString("clean_locker_email", "owner@mail.example").commit();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The strategy is written before the service is created so it is in place from the start. 4
     * relocks right after the app is left, 3 after a timed absence, and 0 when the screen goes
     * off.
     */
    private void start(int strategy) {
        PrefsProvider.getLocalStatShared(app).edit().putInt("clean_locker_setting_strategy", strategy).commit();
        service = Robolectric.buildService(GalaxyService.class).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper tasks that fall due within this many milliseconds, moving the paused
     * clock on by that amount.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Puts a resume event for pkg at the current time, then gives the service a second to poll for
     * it.
     */
    private void bringToFront(String pkg) {
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder
                .buildEvent().setPackage(pkg).setTimeStamp(now).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        // the service's next query (up to the wall-clock now) takes the event in
        while (System.currentTimeMillis() == now) {
            Thread.onSpinWait();
        }
        idle(1000);
    }

    /** The lock's root view while it is on screen, or null. */
    private View overlay() {
        // The lock window is recognised by its lock_lionlockview child among all windows the
        // window manager holds.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.lock_lionlockview) != null) {
                return view;
            }
        }
        return null;
    }

    /** A finger on the lock window at the given point of the view (as fractions of its size). */
    private static void touch(View view, int action, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Cells are numbered 0-8 row by row. Each is touched at the centre of its third: cell 5 is
     * column 2, row 1, which gives fractions 5/6 and 3/6.
     */
    private static void touch(View view, int action, char cell) {
        int i = cell - '0';
        touch(view, action, (i % 3 * 2 + 1) / 6f, (i / 3 * 2 + 1) / 6f);
    }

    /**
     * Down on the first cell, a move through each later cell, and up on the last one.
     */
    private void drawPattern(String cells) {
        View pattern = overlay().findViewById(R.id.passwordPatternView);
        touch(pattern, MotionEvent.ACTION_DOWN, cells.charAt(0));
        for (int i = 1; i < cells.length(); i++) {
            touch(pattern, MotionEvent.ACTION_MOVE, cells.charAt(i));
        }
        touch(pattern, MotionEvent.ACTION_UP, cells.charAt(cells.length() - 1));
        idle(500);
    }

    private void typePin(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each PIN key is found by a tag equal to its digit.
            View key = overlay().findViewById(R.id.passwordView).findViewWithTag(String.valueOf(digit));
            touch(key, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
            touch(key, MotionEvent.ACTION_UP, 0.5f, 0.5f);
            idle(100);
        }
        idle(500);
    }

    private String text(int id) {
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    @Test
    public void locksUnlocksWithPatternAndRelocksImmediatelyAfterLeaving() {
        start(4);
        bringToFront(OTHER);
        assertNull(overlay());
        bringToFront(LOCKED);
        assertNotNull(overlay());

        // A wrong pattern keeps the lock and shows the invalid-pattern message.
        drawPattern("03678");
        assertEquals(app.getString(R.string.lock_invalid_pattern), text(R.id.toast_email_addr_not_setup));
        // Four more wrong patterns, five in all, start a 10-second lockout; 10.5 s of clock ends
        // it.
        for (int i = 0; i < 4; i++) {
            drawPattern("03678");
        }
        View lockout = overlay().findViewById(R.id.layout_error_password);
        assertEquals(View.VISIBLE, lockout.getVisibility());
        assertTrue(text(R.id.tv_error_protect_time).contains("10"));
        idle(10500);
        assertEquals(View.GONE, lockout.getVisibility());

        // After the right pattern the lock closes. Coming back to LOCKED without leaving it does
        // not relock, but leaving and returning does.
        drawPattern(SECRET);
        idle(500);
        assertNull(overlay());
        bringToFront(LOCKED);
        assertNull(overlay());
        bringToFront(OTHER);
        bringToFront(LOCKED);
        assertNotNull(overlay());
    }

    @Test
    public void lockoutEndingWhileTheLockIsHiddenLeavesTheVolumeKeysFree() {
        start(4);
        bringToFront(LOCKED);
        for (int i = 0; i < 5; i++) {
            drawPattern("03678");
        }
        // While the lockout is showing, the lock swallows the volume keys.
        assertTrue(overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        bringToFront(OTHER);
        assertNull(overlay());
        // The lockout runs out while the lock is hidden. When the lock shows again, it has no
        // lockout panel and lets the volume keys through.
        idle(10500);
        bringToFront(LOCKED);
        assertEquals(View.GONE, overlay().findViewById(R.id.layout_error_password).getVisibility());
        assertFalse(overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void theWholePinPadTakesTouchesBesideTheLoadedAd() {
        // Mode 1 switches to the PIN pad.
        PrefsProvider.getLocalStatShared(app).edit().putInt("locker_setting_locker_mode", 1)
                .putString("locker_password", "4321").commit();
        start(4);
        bringToFront(LOCKED);
        ViewGroup ad = overlay().findViewById(R.id.layout_admob);
        // The loaded ad takes room on the lock, yet every key of the PIN pad must still get its
        // touches.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        typePin("4321");
        idle(500);
        assertNull(overlay());
    }

    @Test
    public void afterScreenOffStrategyChosenOnTheLockKeepsTheAppOpenUntilTheScreenGoesOff() {
        start(4);
        bringToFront(LOCKED);
        // Choosing "after screen off" on the lock itself saves strategy 0.
        overlay().findViewById(R.id.ll_change_lock_strategy).performClick();
        overlay().findViewById(R.id.ll_after_screen_off).performClick();
        overlay().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals(0, PrefsProvider.getLocalStatShared(app).getInt("clean_locker_setting_strategy", -1));
        drawPattern(SECRET);
        bringToFront(OTHER);
        bringToFront(LOCKED);
        assertNull(overlay());
        // With strategy 0, only the screen turning off locks the app again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        assertNotNull(overlay());
    }

    @Test
    public void timedStrategyRelocksOnlyWhenTheAppWasAwayLongEnough() {
        start(3);
        bringToFront(LOCKED);
        drawPattern(SECRET);
        bringToFront(OTHER);
        // With strategy 3, 20 s away is too short to relock, but 31 s away is long enough.
        idle(20000);
        bringToFront(LOCKED);
        assertNull(overlay());
        bringToFront(OTHER);
        idle(31000);
        bringToFront(LOCKED);
        assertNotNull(overlay());
    }

    @Test
    public void oneBackPressClosesThePopupOnlyAndANewAppIsOffered() {
        start(4);
        bringToFront(LOCKED);
        View lock = overlay();
        lock.findViewById(R.id.layout_app_lock_cover_more).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_setting).getVisibility());
        // A full back press (down and up) closes only the menu: the lock stays and no activity
        // starts.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, lock.findViewById(R.id.ll_setting).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A newly installed package is offered through NewInstallAppRemindActivity, with its name
        // passed as an extra.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        idle(100);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(NewInstallAppRemindActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("com.example.fresh", offer.getStringExtra("new_package_name"));
    }

    /**
     * The recovery URL is read from the setting prefs when the retrieve button is pressed. The
     * send takes real time, so the loop sleeps in real time and then runs the looper so the
     * outcome can show. It gives up after 100 tries of about 50 ms, roughly 5 s.
     */
    private String recover(String url) throws InterruptedException {
        PrefsProvider.getLocalSettingShared(app).edit().putString("lock_recovery_url", url).commit();
        overlay().findViewById(R.id.layout_retrieve).performClick();
        String sending = app.getString(R.string.lock_email_sending);
        for (int i = 0; i < 100 && sending.equals(text(R.id.tv_send_email_status)); i++) {
            Thread.sleep(50);
            idle(10);
        }
        return text(R.id.tv_send_email_status);
    }

    @Test
    public void recoveryMailReachesTheServerOrShowsTheFailure() throws Exception {
        start(4);
        bringToFront(LOCKED);
        RecoveryMailServer server = new RecoveryMailServer(0);
        RecoveryMailServer wrongSecret = new RecoveryMailServer(0, "another secret");
        try {
            // The status view shows plain text, so tags are stripped from the expected string. The
            // address appears only in its masked form.
            assertEquals(String.format(app.getString(R.string.lock_send_email_ok), "ow******@mail.example")
                    .replaceAll("<[^>]*>", ""), recover(server.url()));
            assertEquals(1, server.outbox.size());
            assertEquals("owner@mail.example", server.outbox.get(0).to);
            assertEquals(SECRET, server.outbox.get(0).secret);
            assertEquals(2, server.outbox.get(0).type);

            String fail = app.getString(R.string.lock_send_email_fail);
            // A server holding another secret gets nothing in its outbox, and the lock shows the
            // failure text.
            assertEquals(fail, recover(wrongSecret.url()));
            assertTrue(wrongSecret.outbox.isEmpty());
            String url = server.url();
            // A stopped server also produces the failure text rather than leaving the status on
            // "sending".
            server.stop();
            assertEquals(fail, recover(url));
        } finally {
            server.stop();
            wrongSecret.stop();
        }
    }
}

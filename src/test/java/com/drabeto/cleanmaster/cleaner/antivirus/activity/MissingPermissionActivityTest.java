package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MissingPermissionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the usage-stats app op for this process's own uid and package. false maps to
     * MODE_IGNORED, so the op reads as refused rather than left at a default.
     */
    private void grantUsage(boolean granted) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String status(MissingPermissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachPermissionAndPollsOnlyUntilTheNextResume() throws Exception {
        String granted = app.getString(R.string.permission_granted);
        String missing = app.getString(R.string.permission_missing);
        // Overlay granted but usage access missing, so the two rows must show different labels.
        // Mixing up the rows fails the next two asserts.
        ShadowSettings.setCanDrawOverlays(true);
        grantUsage(false);
        ActivityController<MissingPermissionActivity> controller = Robolectric.buildActivity(MissingPermissionActivity.class).setup();
        MissingPermissionActivity activity = controller.get();
        assertEquals(granted, status(activity, R.id.tv_draw_over_lay_status));
        assertEquals(missing, status(activity, R.id.tv_view_app_usage_data_status));

        // a flow the user comes back from without granting stops polling at onResume
        activity.findViewById(R.id.ll_view_app_usage_data).performClick();
        assertEquals(AppUsagePermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The user returns without granting. This resume must end the poll that the click started.
        controller.pause().resume();
        Thread.sleep(200); // lets a check already under way finish
        grantUsage(true);
        // Gives a poll that is still running 300 ms to see the grant. No started activity
        // afterwards shows that it stopped.
        Thread.sleep(300);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a new flow polls until the grant, then opens AppUsageDataActivity to come back here
        grantUsage(false);
        activity.findViewById(R.id.ll_view_app_usage_data).performClick();
        // Drains the AppUsagePermissionActivity start, so the loop below only sees what the poll
        // opens.
        shadowOf(activity).getNextStartedActivity();
        grantUsage(true);
        Intent back = null;
        // Tries up to 100 times, 50 ms apart (about 5 s), for the background check to notice the
        // grant.
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            back = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AppUsageDataActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("galaxy_missing_permission_activity", back.getStringExtra("to_page"));

        // Each resume re-reads both permissions, so the swapped settings show without recreating
        // the activity.
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        assertEquals(missing, status(activity, R.id.tv_draw_over_lay_status));
        assertEquals(granted, status(activity, R.id.tv_view_app_usage_data_status));
    }

    @Test
    public void aScreenDestroyedWhileTheUserIsAwayStopsBothPolls() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        grantUsage(false);
        ActivityController<MissingPermissionActivity> controller = Robolectric.buildActivity(MissingPermissionActivity.class).setup();
        MissingPermissionActivity activity = controller.get();
        activity.findViewById(R.id.ll_view_app_usage_data).performClick();
        assertEquals(AppUsagePermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_draw_over_lay).performClick();
        assertEquals(DrawOverAllActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Destroying the screen, not resuming it, must end both the usage poll and the overlay
        // poll.
        controller.pause().stop().destroy();
        Thread.sleep(200); // lets a check already under way finish
        grantUsage(true);
        ShadowSettings.setCanDrawOverlays(true);
        Thread.sleep(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DrawOverAllActivityTest {

    private static DrawOverAllActivity open(Intent intent) {
        return Robolectric.buildActivity(DrawOverAllActivity.class, intent).setup().get();
    }

    @Test
    public void opensOverlaySettingsUntilGrantedThenReturnsToTheAskingPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawOverAllActivity.class);
        // Without overlay permission the screen opens the system overlay settings and stays open,
        // waiting for the grant.
        DrawOverAllActivity activity = open(intent.putExtra("from", "missing_permission"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // The copied intent keeps "from" and adds to_page. Once the permission is granted, to_page
        // picks the screen it returns to, and the activity finishes.
        activity = open(new Intent(intent).putExtra("to_page", "galaxy_missing_permission_activity"));
        assertEquals(MissingPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

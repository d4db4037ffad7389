package com.drabeto.cleanmaster.cleaner.antivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForceStopAccessibilityServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    /**
     * Collects every result the service broadcasts; -1 marks a broadcast without the extra.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(intent.getIntExtra(ForceStopAccessibilityService.EXTRA_RESULT, -1));
        }
    };

    /**
     * A window whose only child is a clickable, enabled button with the given text and view id.
     */
    private static AccessibilityNodeInfo window(String text, String viewId) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setViewIdResourceName(viewId);
        button.setClickable(true);
        button.setEnabled(true);
        shadowOf(root).addChild(button);
        return root;
    }

    /**
     * The root has to be set before the event, because the service reacts to window state changes
     * by reading the active window.
     */
    private void show(ForceStopAccessibilityService service, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    @Test
    public void armedServiceForceStopsConfirmsAndReports() {
        ForceStopAccessibilityService service = Robolectric.setupService(ForceStopAccessibilityService.class);
        ForceStopAccessibilityService.addCallback(app, receiver);
        AccessibilityNodeInfo details = window("FORCE STOP", "com.android.settings:id/button3");

        // Before setCando the service ignores the settings screen: nothing is clicked and nothing
        // is reported.
        show(service, details);
        assertTrue(results.isEmpty());
        ForceStopAccessibilityService.setCando(app, true);
        show(service, details);
        // Once armed, the force stop button is clicked exactly once.
        assertEquals(1, shadowOf(details.getChild(0)).getPerformedActions().size());
        // Confirming with the dialog's OK button (android:id/button1) sends one result.
        show(service, window("OK", "android:id/button1"));
        assertEquals(1, results.size());

        // A re-arm between the press and the confirm (PowerSaver's timeout) drops that app's result.
        show(service, details);
        ForceStopAccessibilityService.setCando(app, true);
        show(service, window("OK", "android:id/button1"));
        assertEquals(1, results.size());

        // Undoes both the registration and the arming made by this test.
        ForceStopAccessibilityService.removeCallback(app, receiver);
        ForceStopAccessibilityService.setCando(app, false);
    }

    @Test
    public void isEnabledReadsTheEnabledServices() {
        assertFalse(ForceStopAccessibilityService.isEnabled(app));
        // The setting holds colon-separated package/class entries, so the service is found even
        // when it is not the first entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + app.getPackageName() + "/" + ForceStopAccessibilityService.class.getName());
        assertTrue(ForceStopAccessibilityService.isEnabled(app));
    }
}

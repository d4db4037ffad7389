package com.drabeto.cleanmaster.cleaner.antivirus.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * While armed by setCando, presses "Force stop" on the app-details page that PowerSaver opens,
 * confirms the dialog, and tells PowerSaver through the "force.save.callback" broadcast.
 */
public class ForceStopAccessibilityService extends AccessibilityService {
    public static final String ACTION_CALLBACK = "force.save.callback";
    public static final String EXTRA_RESULT = "force.save.operate.result";
    /** Result sent once the force stop was confirmed. */
    public static final int RESULT_STOPPED = 1;

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String PREFS = "force_stop_service";
    private static final String KEY_CANDO = "cando";

    /** True between the press on "Force stop" and the press on the dialog's confirm button. */
    private static boolean awaitingConfirm;

    /**
     * The setting holds flattened component names joined by ':'. Comparing parsed names matches
     * both the short and the full class form. An empty or missing value means none is enabled.
     */
    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, ForceStopAccessibilityService.class);
        for (String name : enabled.split(":")) {
            // Entries that do not parse give null, which never equals this component.
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static void showAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Arms or disarms the service. Either way a force stop pressed but not yet confirmed is
     * dropped, so it can no longer report a result for an app the caller has moved past.
     */
    public static void setCando(Context context, boolean cando) {
        awaitingConfirm = false;
        // apply writes to disk later, but isCando in this process reads the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CANDO, cando).apply();
    }

    /**
     * Defaults to false, so the service does nothing until armed.
     */
    private static boolean isCando(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CANDO, false);
    }

    public static void addCallback(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_CALLBACK));
    }

    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!isCando(this)) {
            return;
        }
        // The root can be null while windows change, so that event is skipped.
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null) {
            handleWindow(root);
        }
    }

    /** One step on the window shown: the details page's button, then the dialog's confirm. */
    private void handleWindow(AccessibilityNodeInfo root) {
        // Two steps: press "Force stop" on the details page, then press confirm in the dialog that
        // follows.
        if (!awaitingConfirm) {
            AccessibilityNodeInfo button = findClickable(root, forceStopLabel(), null);
            // A disabled button means the app is not running; the caller's timeout moves on.
            if (button != null && button.isEnabled() && button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                awaitingConfirm = true;
            }
        } else {
            // The dialog's positive button is matched by view id, so this step works in any
            // language.
            AccessibilityNodeInfo ok = findClickable(root, null, "android:id/button1");
            if (ok != null && ok.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                awaitingConfirm = false;
                // Delivered at once, on this (main) thread, before any pending timeout runs.
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcastSync(new Intent(ACTION_CALLBACK).putExtra(EXTRA_RESULT, RESULT_STOPPED));
            }
        }
    }

    /** The first node showing text (or, with text null, having viewId), or its clickable parent. */
    private static AccessibilityNodeInfo findClickable(AccessibilityNodeInfo node, String text, String viewId) {
        // A child may come back null.
        if (node == null) {
            return null;
        }
        // The text must equal the node's whole text, ignoring case. With text null the match is by
        // viewId, which must then be non-null.
        boolean match = text != null ? node.getText() != null && text.equalsIgnoreCase(node.getText().toString())
                : viewId.equals(node.getViewIdResourceName());
        if (match) {
            // The label is often a non-clickable view inside the button, so the search walks up to
            // the nearest clickable ancestor. If there is none, null is returned and no other node
            // is tried.
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            return node;
        }
        // Depth-first, in child order, so the first match in tree order wins.
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findClickable(node.getChild(i), text, viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Settings app's own label for the button, so the service works in every language. */
    private String forceStopLabel() {
        try {
            // Any failure to read the Settings resources falls through to the English label.
            Resources res = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = res.getIdentifier("force_stop", "string", SETTINGS_PACKAGE);
            // getIdentifier returns 0 when the string does not exist.
            if (id != 0) {
                return res.getString(id);
            }
        } catch (Exception ignore) {
        }
        // This fallback only matches a Settings app shown in English.
        return "Force stop";
    }

    /**
     * Nothing is running to cancel; the armed state and awaitingConfirm are kept.
     */
    @Override
    public void onInterrupt() {
    }
}

/*
 * Shows the status-bar notifications from GalaxyApplication's list and lets the user open them or
 * clear them. Until the notification-listener check passes, an animated guide is shown, and its
 * button opens the system listener settings. A NotificationListenerConnected event closes those
 * settings and switches to the list. The activity is registered with EventBus from onCreate until
 * onDestroy, and NotificationListChanged events refresh the list on the main thread. The settings
 * row opens NotificationBlockedListActivity.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.GalaxyApplication;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.NotificationAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.event.NotificationListenerConnected;
import com.drabeto.cleanmaster.cleaner.antivirus.event.BlockedAppsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.event.NotificationListChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.NotificationCloseBoxGuideView;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanerActivity extends BaseActivity {

    private Button cleanButton;
    private ListView notificationListView;
    private Button clearButton;
    private View guideLayout;
    private View mainListLayout;
    private View settingsView;

    private NotificationCloseBoxGuideView guideView;
    private View emptyView;

    /**
     * Edited in place with clear and addAll rather than replaced, so the adapter keeps the same
     * object it was given.
     */
    private List<StatusBarNotification> notifications;
    private NotificationAdapter adapter;
    private boolean returningFromSettings;
    /**
     * The request code is also passed to finishActivity to close the settings screen after access
     * is granted.
     */
    private static int notificationSettingsRequest = 1003;
    private static int blockedListRequest = 1004;

    /**
     * Fires the notification's content intent, and if that throws it launches the posting app
     * instead. It then removes every notification from the same package. Example: [A1,B1,A2] with
     * A2 opened becomes [B1].
     */
    private NotificationAdapter.NotificationClickListener adapterListener = new NotificationAdapter.NotificationClickListener() {
        @Override
        public void openNotification(int index) {
            StatusBarNotification selectedNotification = notifications.get(index);
            try {
                PendingIntent pendingIntent = selectedNotification.getNotification().contentIntent;
                pendingIntent.send();
            } catch (Exception e) {
                AppUtils.startAppWithPackageName(NotificationCleanerActivity.this, selectedNotification.getPackageName());
            }
            List<StatusBarNotification> newNotifications = new ArrayList<>();
            for (int i = 0; i < notifications.size(); i++) {
                if (notifications.get(i).getPackageName().equals(selectedNotification.getPackageName()))
                    continue;
                newNotifications.add(notifications.get(i).clone());
            }
            notifications.clear();
            notifications.addAll(newNotifications);
            updateUi();
        }
    };

    private void initViews() {
        emptyView = findViewById(R.id.v_empty);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        guideLayout = findViewById(R.id.notification_guide_layout);
        mainListLayout = findViewById(R.id.main_list_layout);
        guideView = findViewById(R.id.notification_guide_view);
        // Starts the animation even when the guide is hidden right after by showNotification.
        guideView.startGuideAnimation();
        cleanButton = findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returningFromSettings = true;
                // Opens the system screen where the user grants notification-listener access.
                // NotificationListenerConnected later closes it through finishActivity.
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), notificationSettingsRequest);
            }
        });
        settingsView = findViewById(R.id.rl_setting);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NotificationCleanerActivity.this, NotificationBlockedListActivity.class),
                        blockedListRequest);
            }
        });
        notificationListView = findViewById(R.id.notification_list);
        adapter = new NotificationAdapter(this, notifications, adapterListener);
        notificationListView.setAdapter(adapter);

        clearButton = findViewById(R.id.clear_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties only this list; the adapter is refreshed by updateUi.
                notifications.clear();
                updateUi();
            }
        });

        // If access is already granted, the list is shown at once instead of the guide.
        if (AppUtils.isNotificationEnabled(this))
            showNotification();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the blocked list posts BlockedAppsChanged so listeners can pick up the new
        // block settings. The result code is ignored.
        if (blockedListRequest == requestCode)
            EventBus.getDefault().post(new BlockedAppsChanged());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_cleaner);
        notifications = GalaxyApplication.getInstance().getNotificationList();
        initViews();
        // The first flag is written synchronously with commit and the timestamp asynchronously
        // with apply.
        PrefsProvider.getLocalStatShared(this).edit()
                .putBoolean("is_main_alert_dialog", true).commit();
        PrefsProvider.getLocalStatShared(this).edit()
                .putLong("stat_notification_clean_time", System.currentTimeMillis()).apply();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread, where the view
     * changes are allowed.
     */
    public void onEventMainThread(final NotificationListenerConnected result) {
        finishActivity(notificationSettingsRequest);
        showNotification();
        updateUi();
    }

    public void onEventMainThread(final NotificationListChanged record) {
        updateUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only swaps layouts; the data refresh comes from updateUi.
     */
    public void showNotification() {
        settingsView.setVisibility(View.VISIBLE);
        guideLayout.setVisibility(View.GONE);
        mainListLayout.setVisibility(View.VISIBLE);
    }

    public void updateUi() {
        // A null or empty list shows the empty view in place of the list.
        if (notifications == null || notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            notificationListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            notificationListView.setVisibility(View.VISIBLE);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}

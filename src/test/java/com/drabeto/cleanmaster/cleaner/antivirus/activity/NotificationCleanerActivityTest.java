package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.server.NotifyMonitorService;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test gets a newly created NotifyMonitorService whose active list lives in its shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerActivityTest {
    private static final String CHAT = "com.example.chat";
    private static final String GAME = "com.example.game";
    private static final String MAIL = "com.example.mail";

    private Application app;
    private ServiceController<NotifyMonitorService> serviceController;
    private NotifyMonitorService service;
    /**
     * Every activity opened through open(), destroyed in tearDown in the order opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(NotifyMonitorService.class).create();
        service = serviceController.get();
    }

    @After
    public void tearDown() {
        // the bus is static: leave no subscriber behind for the next test
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        serviceController.destroy();
    }

    /**
     * Saves the blocked set as a JSON object keyed by package with the value 0. For example,
     * block(CHAT, GAME) stores {"com.example.chat":0,"com.example.game":0}. commit() writes
     * synchronously, so the set is in place before the next step.
     */
    private void block(String... packages) throws Exception {
        JSONObject json = new JSONObject();
        for (String pkg : packages) {
            json.put(pkg, 0);
        }
        PrefsProvider.getLocalStatShared(app).edit().putString("stat_block_notification_apps", json.toString()).commit();
    }

    /**
     * Enables NotifyMonitorService as a notification listener. The setting then holds only this
     * one component.
     */
    private void grantListener() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotifyMonitorService.class).flattenToString());
    }

    /**
     * The id also sets the post time: id 3 gives 3000 ms, so a higher id means a newer post. The
     * channel "c" only satisfies the builder.
     */
    private StatusBarNotification notification(String pkg, int id, String title, PendingIntent content) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("text")
                .setContentIntent(content).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, 0, n, Process.myUserHandle(), 1000L * id);
    }

    /**
     * The notification is added to the shadow's active list first, so it is active when
     * onNotificationPosted runs and can be cancelled there.
     */
    private void post(StatusBarNotification sbn) {
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Builds every row fresh with no convertView and joins the titles with single spaces. An empty
     * list gives "".
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void blockedPostsAreCancelledListedOpenedAndCleared() throws Exception {
        block(CHAT, GAME);
        grantListener();
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("com.example.OPEN_CHAT"), PendingIntent.FLAG_IMMUTABLE);
        post(notification(CHAT, 1, "Hi", open));
        post(notification(MAIL, 2, "Invoice", null));
        post(notification(GAME, 3, "Lives full", null));
        post(notification(CHAT, 4, "Are you there", open));
        // Only MAIL remains active: the three blocked posts were cancelled as they arrived.
        StatusBarNotification[] active = service.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals(MAIL, active[0].getPackageName());

        NotificationCleanerActivity screen = open(NotificationCleanerActivity.class, null);
        ListView list = screen.findViewById(R.id.notification_list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_list_layout).getVisibility());
        // Newest first by post time: ids 4, 3 and 1 give 4000, 3000 and 1000 ms.
        assertEquals("Are you there Lives full Hi", titles(list));

        // Clicking the chat row fires its content intent and drops both chat entries, leaving only
        // the game one.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("com.example.OPEN_CHAT", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("Lives full", titles(list));

        // Clear empties the list and switches to the empty view.
        screen.findViewById(R.id.clear_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_empty).getVisibility());
    }

    private static SpannableString bold(String text) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    @Test
    public void aStyledTitleAndTextAreCancelledAndShown() throws Exception {
        block(CHAT);
        grantListener();
        // Bold spans must not change the stored text: title and content come back as their plain
        // characters.
        Notification n = new Notification.Builder(app, "c").setContentTitle(bold("Anna")).setContentText(bold("See you")).build();
        post(new StatusBarNotification(CHAT, CHAT, 5, null, 10001, 0, 0, n, Process.myUserHandle(), 5000L));
        assertEquals(0, service.getActiveNotifications().length);

        ListView list = open(NotificationCleanerActivity.class, null).findViewById(R.id.notification_list);
        assertEquals("Anna", titles(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("See you", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void blockedListSavesTicksAndTheServiceCancelsOnReturn() throws Exception {
        grantListener();
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        // Installs MAIL with a launcher activity, so it is listed on the blocked-list screen as
        // row 0.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(MAIL, MAIL + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Added straight to the shadow, not through post, so the notification is active before
        // MAIL is blocked and is not cancelled yet.
        shadowOf(service).addActiveNotification(notification(MAIL, 2, "Invoice", null));

        NotificationCleanerActivity screen = open(NotificationCleanerActivity.class, null);
        screen.findViewById(R.id.rl_setting).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        NotificationBlockedListActivity blocked = open(NotificationBlockedListActivity.class, request.intent);
        // The list fills asynchronously. Waits up to 200 × 50 ms, idling the main looper each time
        // so the result is delivered, until the content shows.
        for (int i = 0; i < 200 && blocked.findViewById(R.id.ll_content).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView rv = blocked.findViewById(R.id.rv);
        // Measures and lays out by hand so view holders exist. Without a layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_check).performClick();
        // Ticking a row saves the blocked set immediately, before the screen is left.
        String saved = PrefsProvider.getLocalStatShared(app).getString("stat_block_notification_apps", "");
        assertTrue(new JSONObject(saved).has(MAIL));

        blocked.onBackPressed();
        assertTrue(blocked.isFinishing());
        // The blocked-list screen was opened by hand, so its result is handed back by hand. Even
        // RESULT_CANCELED makes the service cancel the newly blocked MAIL post and list it.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals("Invoice", titles((ListView) screen.findViewById(R.id.notification_list)));
    }

    @Test
    public void withoutListenerAccessTheGuideShowsUntilTheServiceConnects() {
        NotificationCleanerActivity screen = open(NotificationCleanerActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_guide_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.main_list_layout).getVisibility());
        // After 3.3 s of the guide's delayed steps, the count reads 4 and v_4 is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_4).getVisibility());

        screen.findViewById(R.id.clean_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        // The listener settings screen is started for result with request code 1003.
        assertEquals(1003, settings.requestCode);

        // Connecting the listener swaps the guide for the list without a resume.
        service.onListenerConnected();
        assertEquals(View.GONE, screen.findViewById(R.id.notification_guide_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_list_layout).getVisibility());
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.NewInstallAppRemindActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.ads.LockManager;
import com.drabeto.cleanmaster.cleaner.antivirus.event.LockSettingsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.event.AppUnlocked;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts the lock over a locked app that comes to the front (found from usage events) and relocks it by
 * the strategy in "clean_locker_setting_strategy": 0 after screen off, 1/2/3 when it comes back 5 min /
 * 1 min / 30 s after leaving it, 4 as soon as another app is in front. Offers to lock a newly installed app.
 */
public class GalaxyService extends Service {
    private static final long POLL_MILLIS = 500L;
    /**
     * Indexed by strategy. Only 1 to 3 are read by the relock check, e.g. strategy 2 gives 60 000
     * ms; index 0 is never used.
     */
    private static final long[] RELOCK_MILLIS = {0L, 5 * 60 * 1000L, 60 * 1000L, 30 * 1000L};

    private LockManager lockManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> lockedApps = new ArrayList<>();
    private int strategy;
    /** Unlocked packages, each with the elapsed-realtime it left the front (0 while it has not). */
    private final Map<String, Long> unlocked = new HashMap<>();
    private String foreground;
    private String lockShownFor;
    /**
     * Wall-clock start of the next usage-event query, so each poll reads only the events since the
     * previous one.
     */
    private long queriedUntil;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Null when no app came to the front since the last poll; foreground then keeps its
            // last value.
            String top = queryForeground();
            if (top != null && !top.equals(foreground)) {
                onForegroundChanged(top);
            }
            // Shows the lock once: not while one is already up, and not for a package unlocked and
            // not yet relocked.
            if (lockedApps.contains(foreground) && !unlocked.containsKey(foreground) && !lockManager.isLocked()) {
                lockShownFor = foreground;
                lockManager.lock(foreground);
            }
            // Re-posts itself every 500 ms until onDestroy removes it.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Under every strategy, turning the screen off makes each unlocked app need the secret
            // again.
            unlocked.clear();
        }
    };

    private final BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates of an installed package carry EXTRA_REPLACING and get no offer; an intent
            // without a package uri is ignored.
            if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            Intent remind = new Intent(context, NewInstallAppRemindActivity.class);
            // For "package:x" the scheme-specific part is x.
            remind.putExtra("new_package_name", intent.getData().getSchemeSpecificPart());
            // Needed to start an activity from a receiver context.
            remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(remind);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new LockManager(this);
        reload();
        EventBus.getDefault().register(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        registerReceiver(packageAddedReceiver, added);
        // Events from before the service was created are never read, so foreground stays null
        // until the first app switch.
        queriedUntil = System.currentTimeMillis();
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Polling stops first, so no poll runs against a released lock manager.
        handler.removeCallbacks(poll);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(packageAddedReceiver);
        lockManager.release();
        super.onDestroy();
    }

    /** The locked list or the strategy changed. */
    public void onEventMainThread(LockSettingsChanged event) {
        reload();
    }

    /** The lock over packageName was opened with the right secret. */
    public void onEventMainThread(AppUnlocked event) {
        if (event.packageName != null) {
            // Unlocked while the app is in front; if it already left, its relock time counts from now.
            unlocked.put(event.packageName, event.packageName.equals(foreground) ? 0L : SystemClock.elapsedRealtime());
        }
    }

    private void reload() {
        lockedApps = MiscUtils.getLockedApp(this);
        strategy = PrefsProvider.getLocalStatShared(this).getInt("clean_locker_setting_strategy", 0);
    }

    /** The package of the last activity that came to the front since the previous query, or null. */
    private String queryForeground() {
        String top = null;
        try {
            long now = System.currentTimeMillis();
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents events = usm.queryEvents(queriedUntil, now);
            // Set only after queryEvents returns; if it throws, the next poll retries the same
            // window.
            queriedUntil = now;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                // Events come in time order, so the last MOVE_TO_FOREGROUND wins.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    private void onForegroundChanged(String top) {
        long now = SystemClock.elapsedRealtime();
        // The app being left: strategy 4 drops its unlock, 1 to 3 stamp the time it left, and 0
        // keeps it until screen off.
        if (foreground != null && unlocked.containsKey(foreground)) {
            if (strategy == 4) {
                unlocked.remove(foreground);
            } else if (strategy >= 1 && strategy <= 3) {
                unlocked.put(foreground, now);
            }
        }
        foreground = top;
        // A lock shown for another package is hidden once something else is in front.
        if (lockManager.isLocked() && !top.equals(lockShownFor)) {
            lockManager.hide();
        }
        Long left = unlocked.get(top);
        // E.g. strategy 3, left at 100 000 and back at 125 000: 25 000 < 30 000, so it stays
        // unlocked and is reset to 0. Back at 131 000, it is removed and the next poll locks it.
        if (left != null && left != 0L && strategy >= 1 && strategy <= 3 && now - left >= RELOCK_MILLIS[strategy]) {
            unlocked.remove(top);
        } else if (left != null) {
            unlocked.put(top, 0L);
        }
    }
}

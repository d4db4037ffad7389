/*
 * Publishes itself as a process-wide singleton in onCreate, starts the ad, analytics and app-setup
 * libraries, and holds state that other components share. That state is a lazily built ad cache
 * keyed by string, a notification list and a volatile unlocked flag. getInstance and
 * getNotificationList both return null until onCreate has run, so callers must come after
 * application creation.
 */
package com.drabeto.cleanmaster.cleaner.antivirus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.support.adpriority.AdSdkInit;

import com.drabeto.cleanmaster.cleaner.antivirus.ads.AdCache;
import com.drabeto.cleanmaster.cleaner.antivirus.config.InterstitialAdManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.init.AppInitializer;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class GalaxyApplication extends Application {
    /**
     * Assigned in onCreate before any library is started, so the ad SDK callback below can rely on
     * it.
     */
    private static GalaxyApplication instance;
    /**
     * Volatile so a value written on one thread is seen by reads on any other.
     */
    private volatile boolean unLockedSelf = false;
    private AdCache adCache;
    private List<StatusBarNotification> notificationList;

    public static GalaxyApplication getInstance() {
        return instance;
    }

    /**
     * Returns null while nothing has been stored yet. Otherwise AdCache removes the entry as it
     * reads it, so each stored ad is handed out at most once.
     */
    public Object getAdCache(String key) {
        if (adCache == null) {
            return null;
        }

        return adCache.getCacheAd(key);
    }

    public List<StatusBarNotification> getNotificationList() {
        return notificationList;
    }

    /**
     * Finds the running-process entry whose pid equals this process's pid and returns its name. It
     * returns null for a null context, a null process list or no match.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();

        // getRunningAppProcesses can return null on some platform versions.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName;
            }
        }
        return null;
    }

    public boolean isUnLockedSelf() {
        return unLockedSelf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AdSdkInit.init(this, new AdSdkInit.ConfigListener() {
            @Override
            public void onChannelChanged() {

            }

            @Override
            public void onServerParamRequested(boolean isAllowLimitAd) {
                // Runs when the ad SDK asks for server parameters. commit writes the flag
                // synchronously before returning.
                InterstitialAdManager.initInstance(instance).loadAd();
                PrefsProvider.getLocalStatShared(instance).edit().putBoolean("stat_server_config_event", true).commit();
            }
        });

        // The returned name is not used here.
        getProcessName(this);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AppInitializer.getInstance().init(this);
        new FlurryAgent.Builder()
                .withLogEnabled(true)// 打开log
                .build(this, "YOUR_FLURRY_API_KEY");
        // Created last, so it stays null until onCreate finishes.
        notificationList = new ArrayList<>();
    }


    /**
     * Builds the cache on first use. A second put under the same key replaces the earlier entry
     * and its timestamp.
     */
    public void putAdCache(String key, Object value) {
        if (adCache == null) {
            adCache = new AdCache(this);
        }
        adCache.putCacheAd(key, value);
    }

    public void setUnLockedSelf(boolean unLockedSelf) {
        this.unLockedSelf = unLockedSelf;
    }

}

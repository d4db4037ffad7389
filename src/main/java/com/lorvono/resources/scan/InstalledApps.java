package com.lorvono.resources.scan;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The installed packages, read from the package manager on each call.
 */
public class InstalledApps {
    private static InstalledApps instance;
    private final Context context;

    private InstalledApps(Context context) {
        // The application context is kept so that the singleton holds no Activity it was handed.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InstalledApps getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledApps(context);
        }
        return instance;
    }

    /**
     * Builds a fresh map on every call, keyed by package name, so installs and removals since the
     * last call show up.
     */
    public Map<String, PackageInfo> getInstalledAppMap() {
        Map<String, PackageInfo> map = new HashMap<String, PackageInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            map.put(info.packageName, info);
        }
        return map;
    }
}

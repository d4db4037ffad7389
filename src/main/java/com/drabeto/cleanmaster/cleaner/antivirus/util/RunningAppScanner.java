/*
 * Builds lists of installed user apps that a cleaner may close, and measures their CPU use. Every
 * scan drops packages that are system apps, this app itself, input methods, on the must-ignore
 * list, contain "com.google.android", are in the caller's exclusion list, or appear in a JSON
 * cache of packages saved within the last 15 minutes. Below API 26 the scans read running
 * processes and then running services. From API 26 on they walk installed packages that are not
 * flagged stopped. The cache is a JSON array string in preferences, under a default key or a
 * caller-given key. The save methods append to it, and each scan first trims entries 15 or more
 * minutes old.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningAppScanner {

    // Uids below 10000 belong to the system, not to installed apps.
    private static List<CpuCoolerAppBean> collectCleanableApps(Context context, List<String> list) {
        // This trim runs before loadSavedPackageNames, so only packages saved in the last 15
        // minutes exclude anything. The call also rewrites the stored cache with only those
        // entries.
        trimExpiredCache(15, context);
        List<CpuCoolerAppBean> apps = new ArrayList<>();
        List<String> loadSavedPackageNames = loadSavedPackageNames(context);
        // Holds the package names added so far, so the service pass below cannot add a package
        // already taken from the process list.
        Set<String> hashSet = new HashSet<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        // Below API 26 the code reads live processes and services. From API 26 on it lists
        // installed packages instead, so results there are not limited to running ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (int i = 0; runningAppProcesses != null && i < runningAppProcesses.size(); i++) {
                int pid = runningAppProcesses.get(i).pid;
                // The process name is used directly as a package name. A process whose name is not
                // a package name makes getPackageInfo throw NameNotFoundException, and that
                // process is skipped.
                String packageName = runningAppProcesses.get(i).processName;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    boolean isSystemUid = applicationInfo.uid < Process.FIRST_APPLICATION_UID;
                    // A null or empty exclusion list excludes nothing.
                    boolean isExcluded = list != null && !list.isEmpty() && list.contains(packageName);
                    boolean isRecentlyCleaned = loadSavedPackageNames != null && loadSavedPackageNames.contains(packageName);
                    boolean isSystemPackage = AppUtils.isThisASystemPackage(packageManager, packageInfo) || AppUtils.isSystemApp(packageInfo);
                    // The Google test is case-insensitive and matches a substring anywhere, so
                    // "com.google.android.gm" or "COM.GOOGLE.ANDROID.X" is ignored.
                    boolean isIgnored = packageName.equals(context.getPackageName()) || AppUtils.isInputMethodApp(context, packageName) || MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) || packageName.toLowerCase().contains("com.google.android");
                    if (!isSystemUid && !isExcluded && !isRecentlyCleaned && !isSystemPackage && !isIgnored) {
                        // The bean stores a snapshot of total CPU ticks and of this pid's ticks
                        // taken now. getSortedRunningAppInfo later subtracts these baselines from
                        // a second sample. Each bean reads /proc/stat on its own, so each baseline
                        // is a little later than the one before.
                        CpuCoolerAppBean bean = new CpuCoolerAppBean.Builder().setProcessId(pid).setProcessName(applicationInfo.loadLabel(packageManager).toString()).setProcessPackageName(packageName).setTotalCpuTime(getTotalCpuTime()).setAppCpuTime(getAppCpuTime(pid)).build();
                        hashSet.add(packageName);
                        apps.add(bean);
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                }
            }

            // Integer.MAX_VALUE puts no cap on the number of services returned. This pass tests
            // only isThisASystemPackage, not isSystemApp. Any Exception skips just the current
            // service.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                int pid = runningServiceInfo.pid;
                String packageName = runningServiceInfo.service.getPackageName();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    boolean isSystemUid = applicationInfo.uid < Process.FIRST_APPLICATION_UID;
                    boolean isExcluded = list != null && list.size() > 0 && list.contains(packageName);
                    boolean isRecentlyCleaned = loadSavedPackageNames != null && loadSavedPackageNames.contains(packageName);
                    boolean isThisASystemPackage = AppUtils.isThisASystemPackage(packageManager, packageInfo);
                    boolean isIgnored = packageName.equals(context.getPackageName()) || AppUtils.isInputMethodApp(context, packageName) || MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) || packageName.toLowerCase().contains("com.google.android");
                    // A package added from the process pass, or from an earlier service, is not
                    // added again.
                    boolean alreadyAdded = hashSet.contains(packageName);
                    if (!isSystemUid && !isExcluded && !isRecentlyCleaned && !isThisASystemPackage && !isIgnored && !alreadyAdded) {
                        CpuCoolerAppBean bean = new CpuCoolerAppBean.Builder().setProcessId(pid).setProcessName(applicationInfo.loadLabel(packageManager).toString()).setProcessPackageName(packageName).setTotalCpuTime(getTotalCpuTime()).setAppCpuTime(getAppCpuTime(pid)).build();
                        hashSet.add(packageName);
                        apps.add(bean);
                    }
                } catch (Exception unused) {
                }
            }
        } else {
            try {
                // The whole loop is inside one try, so an exception on one package ends the scan.
                // Apps gathered before it are still returned.
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo installedPackage = installedPackages.get(i);
                    String packageName = installedPackage.packageName;
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    boolean isExcluded = list != null && list.size() > 0 && list.contains(packageName);
                    boolean isRecentlyCleaned = loadSavedPackageNames != null && loadSavedPackageNames.contains(packageName);
                    boolean isThisASystemPackage = AppUtils.isThisASystemPackage(packageManager, packageInfo);
                    boolean isIgnored = packageName.equals(context.getPackageName()) || AppUtils.isInputMethodApp(context, packageName) || MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) || packageName.toLowerCase().contains("com.google.android");
                    // This path never adds the same package twice, because installed package names
                    // do not repeat in the list.
                    boolean alreadyAdded = hashSet.contains(packageName);
                    // Skip system, updated-system and stopped apps.
                    if (!isExcluded && !isRecentlyCleaned && !isThisASystemPackage && !isIgnored && !alreadyAdded && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        // The uid is read again from a fresh ApplicationInfo. Only app uids at or
                        // above FIRST_APPLICATION_UID are added.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                            // No pid or app CPU time is set on this path. The bean carries only a
                            // label, the package name and a total CPU sample.
                            CpuCoolerAppBean bean = new CpuCoolerAppBean.Builder().setProcessName(applicationInfo.loadLabel(packageManager).toString()).setProcessPackageName(packageName).setTotalCpuTime(getTotalCpuTime()).build();
                            hashSet.add(packageName);
                            apps.add(bean);
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        // The result may be empty but is never null.
        return apps;
    }

    /**
     * Turns the cache array into a flat list of package names, taken from the comma-joined
     * "galaxy_pkg" string of each entry.
     */
    private static List<String> parsePackageNames(JSONArray entries) {
        ArrayList<String> list = new ArrayList<>();
        int i = 0;
        try {
            for (; i < entries.length(); i++) {
                // An entry with "galaxy_pkg" = "a.b,c.d" adds "a.b" and "c.d". The same name saved
                // in two entries appears twice, which does not affect the contains checks.
                Collections.addAll(list, entries.getJSONObject(i).getString("galaxy_pkg").split(","));
            }
        } catch (Exception e) {
            // An entry that is not an object or lacks "galaxy_pkg" stops the loop. Names from
            // earlier entries are kept and returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the array stored under "galaxy_save_cache". A missing value, an empty value or text
     * that does not parse each gives a new empty array, so callers never get null.
     */
    private static JSONArray loadSavedCache(Context context) {
        JSONArray cache = null;
        try {
            String cached = PrefsProvider.getLocalStatShared(context).getString("galaxy_save_cache", "");
            if (!TextUtils.isEmpty(cached)) {
                cache = new JSONArray(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache == null ? new JSONArray() : cache;
    }

    /**
     * Same as the default-key version but reads the given key. This keeps the battery-optimize
     * cache apart from the main one.
     */
    private static JSONArray loadSavedCache(Context context, String key) {
        JSONArray cache = null;
        try {
            String cached = PrefsProvider.getLocalStatShared(context).getString(key, "");
            if (!TextUtils.isEmpty(cached)) {
                cache = new JSONArray(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache == null ? new JSONArray() : cache;
    }

    /**
     * Keeps only entries younger than the given number of minutes and writes them back under
     * "galaxy_save_cache".
     */
    private static void trimExpiredCache(int minutes, Context context) {
        // For minutes = 15 this is 15 * 60 * 1000 = 900000 ms. It is computed in int, so very
        // large minute counts would overflow.
        int maxAgeMillis = minutes * 60 * 1000;
        JSONArray keptEntries = new JSONArray();
        try {
            JSONArray loadSavedCache = loadSavedCache(context);
            for (int i = 0; i < loadSavedCache.length(); i++) {
                JSONObject entry = loadSavedCache.getJSONObject(i);
                long age = System.currentTimeMillis() - entry.getLong("galaxy_last_time");
                // An entry saved 10 minutes ago has an age of 600000, which is below 900000, so it
                // is kept. An entry with a time in the future has a negative age and is dropped.
                if (age < ((long) maxAgeMillis) && age >= 0) {
                    keptEntries.put(entry);
                }
            }
            // The kept array replaces the stored value, even when it is empty.
            PrefsProvider.getLocalStatShared(context).edit().putString("galaxy_save_cache", keptEntries.toString()).commit();
        } catch (Exception e) {
            // An entry without a numeric "galaxy_last_time" throws before the write, so the stored
            // cache is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Same trim as above, but applied to the array stored under the given key.
     */
    private static void trimExpiredCache(int minutes, Context context, String key) {
        int maxAgeMillis = minutes * 60 * 1000;
        JSONArray keptEntries = new JSONArray();
        try {
            JSONArray loadSavedCache = loadSavedCache(context, key);
            for (int i = 0; i < loadSavedCache.length(); i++) {
                JSONObject entry = loadSavedCache.getJSONObject(i);
                long age = System.currentTimeMillis() - entry.getLong("galaxy_last_time");
                if (age < ((long) maxAgeMillis) && age >= 0) {
                    keptEntries.put(entry);
                }
            }
            PrefsProvider.getLocalStatShared(context).edit().putString(key, keptEntries.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins trimming-free loading and parsing: the cache is read as stored, so callers trim first.
     */
    private static List<String> loadSavedPackageNames(Context context) {
        return parsePackageNames(loadSavedCache(context));
    }

    /**
     * Keyed counterpart, used with "galaxy_optimize_cache" by the battery-optimize scan.
     */
    private static List<String> loadSavedPackageNames(Context context, String key) {
        return parsePackageNames(loadSavedCache(context, key));
    }

    /**
     * Returns the CPU ticks of one process read from /proc/<pid>/stat. A pid of 0 or below, a read
     * failure or a parse failure gives 0.
     */
    public static long getAppCpuTime(int pid) {
        long ticks = 0;
        if (pid > 0) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 2048);
                String line = bufferedReader.readLine();
                bufferedReader.close();
                // Splitting on single spaces assumes a process name without spaces. Otherwise the
                // field positions shift and parseLong may fail, which returns 0.
                String[] split = line.split(" ");
                // utime + stime + cutime + cstime
                if (split.length > 16) {
                    ticks = Long.parseLong(split[13]) + Long.parseLong(split[14]) + Long.parseLong(split[15]) + Long.parseLong(split[16]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ticks;
    }

    /**
     * Gives the same selection as collectCleanableApps, but as ScanResult objects. pid is set
     * only below API 26.
     */
    public static List<ScanResult> getRunningAppData(Context context, List<String> list) {
        // Same order as collectCleanableApps: trim the default cache, then load it, so recent
        // saves exclude packages.
        trimExpiredCache(15, context);
        List<String> loadSavedPackageNames = loadSavedPackageNames(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        Set<String> hashSet = new HashSet<>();
        List<ScanResult> arrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (int i = 0; runningAppProcesses != null && i < runningAppProcesses.size(); i++) {
                int pid = runningAppProcesses.get(i).pid;
                String processName = runningAppProcesses.get(i).processName;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
                    // The uid is tested before the label is loaded and the other filters run, so
                    // system uids cost no label lookup.
                    if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        if ((list == null || list.size() <= 0 || !list.contains(processName)) && (loadSavedPackageNames == null || !loadSavedPackageNames.contains(processName))
                                && !AppUtils.isThisASystemPackage(packageManager, packageInfo) && !AppUtils.isSystemApp(packageInfo) && !processName.equals(context.getPackageName()) && !AppUtils.isInputMethodApp(context, processName) && !MustIgnorePackages.getMustIgnoreSysPkg().contains(processName) && !processName.toLowerCase().contains("com.google.android")) {
                            ScanResult scanResult = new ScanResult();
                            scanResult.packageName = processName;
                            scanResult.label = label;
                            scanResult.pid = pid;
                            hashSet.add(scanResult.packageName);
                            arrayList.add(scanResult);
                        }
                    }
                } catch (Exception unused) {
                }
            }
            // The service pass fills in packages that have a running service but were not added
            // from the process list. The hashSet check at the end of the condition prevents
            // repeats.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                int pid = runningServiceInfo.pid;
                String packageName = runningServiceInfo.service.getPackageName();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    if (applicationInfo.uid < Process.FIRST_APPLICATION_UID) {
                        continue;
                    } else {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        // The empty branch means "skip". Any one matching test, including an
                        // earlier add, keeps the service's package out.
                        if ((list != null && list.size() > 0 && list.contains(packageName)) || (loadSavedPackageNames != null && loadSavedPackageNames.contains(packageName)) || AppUtils.isThisASystemPackage(packageManager, packageInfo) || packageName.equals(context.getPackageName()) || AppUtils.isInputMethodApp(context, packageName) || MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) || packageName.toLowerCase().contains("com.google.android") || hashSet.contains(packageName)) {
                        } else {
                            ScanResult scanResult = new ScanResult();
                            scanResult.label = label;
                            scanResult.packageName = packageName;
                            scanResult.pid = pid;
                            hashSet.add(packageName);
                            arrayList.add(scanResult);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        } else {
            // One exception ends the scan and keeps what was gathered so far. pid is left unset
            // on this path.
            try {
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo installedPackage = installedPackages.get(i);
                    String packageName = installedPackage.packageName;
                    if ((list == null || list.size() <= 0 || !list.contains(packageName)) && (loadSavedPackageNames == null || !loadSavedPackageNames.contains(packageName))) {
                        if (!AppUtils.isThisASystemPackage(packageManager, packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)) && !packageName.equals(context.getPackageName()) && !AppUtils.isInputMethodApp(context, packageName) && !MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) && !packageName.toLowerCase().contains("com.google.android") && !hashSet.contains(packageName) && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (ApplicationInfo.FLAG_STOPPED & installedPackage.applicationInfo.flags) == 0) {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                            if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                                ScanResult scanResult = new ScanResult();
                                scanResult.label = applicationInfo.loadLabel(packageManager).toString();
                                scanResult.packageName = packageName;
                                hashSet.add(packageName);
                                arrayList.add(scanResult);
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Same selection as getRunningAppData, but it trims and reads the separate
     * "galaxy_optimize_cache" key. Packages saved by the default-key save method do not exclude
     * anything here, and the reverse holds too.
     */
    public static List<ScanResult> getRunningAppDataForBatteryOptimize(Context context, List<String> list) {
        // Only entries written by saveAppCacheToSharePre with this same key are trimmed or read
        // here.
        trimExpiredCache(15, context, "galaxy_optimize_cache");
        List<String> loadSavedPackageNames = loadSavedPackageNames(context, "galaxy_optimize_cache");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        Set<String> hashSet = new HashSet<>();
        List<ScanResult> arrayList = new ArrayList<>();
        // Below API 26 the pid is set from the process or service. From API 26 on it is left
        // unset, as in getRunningAppData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (int i = 0; runningAppProcesses != null && i < runningAppProcesses.size(); i++) {
                int pid = runningAppProcesses.get(i).pid;
                String processName = runningAppProcesses.get(i).processName;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
                    if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        if ((list == null || list.size() <= 0 || !list.contains(processName)) && (loadSavedPackageNames == null || !loadSavedPackageNames.contains(processName))
                                && !AppUtils.isThisASystemPackage(packageManager, packageInfo) && !AppUtils.isSystemApp(packageInfo) && !processName.equals(context.getPackageName()) && !AppUtils.isInputMethodApp(context, processName) && !MustIgnorePackages.getMustIgnoreSysPkg().contains(processName) && !processName.toLowerCase().contains("com.google.android")) {
                            ScanResult scanResult = new ScanResult();
                            scanResult.packageName = processName;
                            scanResult.label = label;
                            scanResult.pid = pid;
                            hashSet.add(scanResult.packageName);
                            arrayList.add(scanResult);
                        }
                    }
                } catch (Exception unused) {
                }
            }
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                int pid = runningServiceInfo.pid;
                String packageName = runningServiceInfo.service.getPackageName();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    if (applicationInfo.uid < Process.FIRST_APPLICATION_UID) {
                        continue;
                    } else {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        if ((list != null && list.size() > 0 && list.contains(packageName)) || (loadSavedPackageNames != null && loadSavedPackageNames.contains(packageName)) || AppUtils.isThisASystemPackage(packageManager, packageInfo) || packageName.equals(context.getPackageName()) || AppUtils.isInputMethodApp(context, packageName) || MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) || packageName.toLowerCase().contains("com.google.android") || hashSet.contains(packageName)) {
                        } else {
                            ScanResult scanResult = new ScanResult();
                            scanResult.label = label;
                            scanResult.packageName = packageName;
                            scanResult.pid = pid;
                            hashSet.add(packageName);
                            arrayList.add(scanResult);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        } else {
            // One exception ends the scan and keeps the apps gathered so far.
            try {
                List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo installedPackage = installedPackages.get(i);
                    String packageName = installedPackage.packageName;
                    if ((list == null || list.size() <= 0 || !list.contains(packageName)) && (loadSavedPackageNames == null || !loadSavedPackageNames.contains(packageName))) {
                        if (!AppUtils.isThisASystemPackage(packageManager, packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)) && !packageName.equals(context.getPackageName()) && !AppUtils.isInputMethodApp(context, packageName) && !MustIgnorePackages.getMustIgnoreSysPkg().contains(packageName) && !packageName.toLowerCase().contains("com.google.android") && !hashSet.contains(packageName) && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (ApplicationInfo.FLAG_STOPPED & installedPackage.applicationInfo.flags) == 0) {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                            if (applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                                ScanResult scanResult = new ScanResult();
                                scanResult.label = applicationInfo.loadLabel(packageManager).toString();
                                scanResult.packageName = packageName;
                                hashSet.add(packageName);
                                arrayList.add(scanResult);
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Computes each app's CPU share between the sample taken when the bean was built and a second
     * sample taken now. The list is then sorted by that share, highest first.
     */
    public static List<CpuCoolerAppBean> getSortedRunningAppInfo(Context context, List<String> list) {
        // Beans come back with their first CPU samples already taken. Any time spent between that
        // and the line below is the measuring window.
        List<CpuCoolerAppBean> collectCleanableApps = collectCleanableApps(context, list);
        // One total sample is taken after all beans are built and is shared by every bean's
        // calculation.
        long totalCpuTime = getTotalCpuTime();
        for (CpuCoolerAppBean cpuCoolerAppBean : collectCleanableApps) {
            long appCpuTime = cpuCoolerAppBean.getAppCpuTime();
            long totalCpuTime2 = cpuCoolerAppBean.getTotalCpuTime();
            // On the API 26+ path no pid was set. The second sample therefore depends on the
            // bean's default pid, and getAppCpuTime returns 0 for a pid of 0 or below.
            long appCpuTime2 = getAppCpuTime(cpuCoolerAppBean.getProcessId());
            int rate = 0;
            // This guard avoids dividing by zero or by a negative number when the total did not
            // advance. In that case rate stays 0.
            if (totalCpuTime > totalCpuTime2) {
                // If the app used 30 ticks while the total grew by 600, the rate is round(30 * 100
                // / 600) = 5 percent.
                rate = Math.round((appCpuTime2 - appCpuTime) * 100.0f / (totalCpuTime - totalCpuTime2));
            }
            // Rates below 0 or above 100 are not stored. The bean then keeps whatever rate it
            // already had.
            if (rate >= 0 && rate <= 100) {
                cpuCoolerAppBean.setProcessCpuRateInPercentage(rate);
            }
        }
        // Integer.compare on the two rates, second first, gives descending order.
        Collections.sort(collectCleanableApps, new Comparator<CpuCoolerAppBean>() {
            @Override
            public int compare(CpuCoolerAppBean cpuCoolerAppBean, CpuCoolerAppBean cpuCoolerAppBean2) {
                return Integer.compare(cpuCoolerAppBean2.getProcessCpuRateInPercentage(), cpuCoolerAppBean.getProcessCpuRateInPercentage());
            }
        });
        return collectCleanableApps;
    }

    /**
     * Returns the sum of the aggregate CPU counters from the first line of /proc/stat, or 0 if the
     * file cannot be read or parsed.
     */
    public static long getTotalCpuTime() {
        long ticks = 0;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 2048);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            // The first line has two spaces after "cpu", so split[1] is empty. split[2] to
            // split[8] are therefore user, nice, system, idle, iowait, irq and softirq.
            String[] split = line.split(" ");
            if (split.length > 8) {
                // Idle time is included, so the sum tracks all elapsed CPU time, and an app's
                // delta divided by it gives its share of the whole.
                ticks = Long.parseLong(split[2]) + Long.parseLong(split[3]) + Long.parseLong(split[4]) + Long.parseLong(split[6]) + Long.parseLong(split[5]) + Long.parseLong(split[7]) + Long.parseLong(split[8]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ticks;
    }

    /**
     * Appends one entry, holding the given time and the list joined with commas, to the default
     * cache. It then writes the whole array back. Scans within 15 minutes of time will skip those
     * packages.
     */
    public static void saveAppCacheToSharePre(Context context, long time, List<String> list) {
        JSONArray loadSavedCache = loadSavedCache(context);
        try {
            JSONObject entry = new JSONObject();
            StringBuffer stringBuffer = new StringBuffer();
            // The list ["a.b", "c.d"] becomes "a.b,c.d". An empty list gives an empty string.
            for (int i = 0; i < list.size(); i++) {
                stringBuffer.append(list.get(i));
                if (i != list.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            // The time is stored as given. trimExpiredCache compares it with
            // System.currentTimeMillis, so it is expected in that same clock.
            entry.put("galaxy_last_time", time);
            entry.put("galaxy_pkg", stringBuffer.toString());
            loadSavedCache.put(entry);
        } catch (Exception e) {
            // A null list throws here; the trace is printed and the unchanged array is still
            // written below.
            e.printStackTrace();
        } catch (Throwable th) {
            // For a Throwable that is not an Exception, the array is still written before the
            // throwable is rethrown.
            PrefsProvider.getLocalStatShared(context).edit().putString("galaxy_save_cache", loadSavedCache.toString()).commit();
            throw th;
        }
        PrefsProvider.getLocalStatShared(context).edit().putString("galaxy_save_cache", loadSavedCache.toString()).commit();
    }

    /**
     * Same as the default-key save, but it reads and writes the given key. "galaxy_optimize_cache"
     * pairs it with getRunningAppDataForBatteryOptimize.
     */
    public static void saveAppCacheToSharePre(Context context, long time, List<String> list, String key) {
        JSONArray loadSavedCache = loadSavedCache(context, key);
        try {
            JSONObject entry = new JSONObject();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                stringBuffer.append(list.get(i));
                if (i != list.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            entry.put("galaxy_last_time", time);
            entry.put("galaxy_pkg", stringBuffer.toString());
            loadSavedCache.put(entry);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            PrefsProvider.getLocalStatShared(context).edit().putString(key, loadSavedCache.toString()).commit();
            throw th;
        }
        // The stored value is replaced by the whole array, so the previous entries and the new one
        // are written together.
        PrefsProvider.getLocalStatShared(context).edit().putString(key, loadSavedCache.toString()).commit();
    }
}

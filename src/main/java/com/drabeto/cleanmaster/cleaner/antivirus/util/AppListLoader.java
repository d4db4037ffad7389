/*
 * Builds lists of CleanItem entries for the apps on the device, for an app list where packages can
 * be marked locked or important. getApplockAppList queries launcher activities, skips this app's
 * own package, pins entries whose package is in getImportantApps, sorts them and hands them
 * synchronously to a LoadFinishListener. getAllElements runs addSystemApps and then
 * addLauncherApps against one shared HashSet and one copied list of locked packages. Both helpers
 * consume that list as they match it, and each adds header items for the groups that received
 * entries. The resultSet and resultList fields serve only the first path and are rebuilt on every
 * call.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListLoader {

    private Context context;
    private PackageManager packageManager;
    /**
     * Collects items during loadLauncherApps; the HashSet drops items that CleanItem's equals and
     * hashCode treat as the same.
     */
    private Set<CleanItem> resultSet;
    /**
     * Recreated empty on each getApplockAppList call, so if loadLauncherApps throws before copying
     * the set, the listener receives an empty list.
     */
    private List<CleanItem> resultList;

    public AppListLoader(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    /**
     * Runs on the caller's thread and calls the listener once before returning, so the whole
     * package query happens inside this call.
     */
    public void getApplockAppList(LoadFinishListener finishListener) {
        resultList = new ArrayList<>();
        resultSet = new HashSet<>();
        loadLauncherApps();
        // HashSet order is unspecified, so the sort gives the listener an order defined by
        // CleanItem's compareTo.
        Collections.sort(resultList);
        finishListener.onLoadFinish(resultList);
    }

    private void loadLauncherApps() {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Returns one ResolveInfo per launcher activity, so a package with several launcher
            // activities appears several times.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            List<String> importantApps = getImportantApps();
            for (ResolveInfo ri : apps) {
                // Leaves this app itself out of the list.
                if (context.getPackageName().equals(ri.activityInfo.packageName)) {
                    continue;
                }
                CleanItem item = new CleanItem(ri.loadLabel(packageManager).toString(), ri.activityInfo, 1);
                if (importantApps.contains(item.packageName)) {
                    // Priority is the position in getImportantApps, so the third package listed
                    // there gets priority 2.
                    item.priority = importantApps.indexOf(item.packageName);
                    item.pinned = true;
                } else {
                    item.pinned = false;
                }
                resultSet.add(item);
            }
            // Copies the de-duplicated items; reached only when the loop finishes, since an
            // exception skips straight past this copy.
            resultList = new ArrayList<>(resultSet);
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty openPackages leaves no package marked locked. The names are copied into a
     * new list because addSystemApps and addLauncherApps remove each locked package once they
     * place it, which leaves the caller's list untouched.
     */
    public List<CleanItem> getAllElements(List<String> openPackages) {
        Set<CleanItem> set = new HashSet<>();
        List<String> lockedPackageNames = new ArrayList<>();
        if (null != openPackages && openPackages.size() > 0) {
            lockedPackageNames.addAll(openPackages);
        }
        // Order matters: a locked package placed by addSystemApps is removed from
        // lockedPackageNames first, so addLauncherApps then files its launcher activities as
        // important or ordinary rather than locked.
        addSystemApps(set, lockedPackageNames);
        addLauncherApps(set, lockedPackageNames);
        List<CleanItem> elements = new ArrayList<>(set);
        Collections.sort(elements);

        return elements;
    }

    /**
     * Walks all installed applications and adds at most one entry for the system UI package, one
     * for the first package found in getInstallerApps, and one for each package in
     * getSystemCommonApps. A package still in lockedApps gets the locked form of the item (value 8
     * and true) and is removed from lockedApps; others get value 4.
     */
    private void addSystemApps(Collection<CleanItem> apps, List<String> lockedApps) {
        List<String> systemApps = getSystemCommonApps();
        try {
            PackageManager pm = this.context.getPackageManager();
            List<ApplicationInfo> packs = pm.getInstalledApplications(0);
            boolean systemuiAdded = false;
            boolean installerAdded = false;
            boolean lockedAppAdded = false;
            boolean sysAdded = false;
            for (ApplicationInfo pi : packs) {
                String pkg = pi.packageName;
                if (!systemuiAdded && "com.android.systemui".equals(pkg)) {
                    systemuiAdded = true;
                    if (!lockedApps.contains("com.android.systemui")) {
                        apps.add(new CleanItem(context.getString(R.string.applist_app_sysui),
                                pi, 4));
                        sysAdded = true;
                    } else {
                        lockedApps.remove("com.android.systemui");
                        apps.add(new CleanItem(context.getString(R.string.applist_app_sysui),
                                pi, 8, true));
                        lockedAppAdded = true;
                    }
                } else if (!installerAdded && getInstallerApps().contains(pkg)) {
                    // getInstallerApps builds a new list on every pass of the loop; only the first
                    // installer package met is added, because installerAdded then stays true.
                    installerAdded = true;
                    if (!lockedApps.contains(pkg)) {
                        apps.add(new CleanItem(context.getString(R.string.applist_app_pkginstaller),
                                pi, 4));
                        sysAdded = true;
                    } else {
                        lockedApps.remove(pkg);
                        apps.add(new CleanItem(context.getString(R.string.applist_app_pkginstaller),
                                pi, 8, true));
                        lockedAppAdded = true;
                    }
                } else if (systemApps.contains(pkg)) {
                    // Removing the package stops a second ApplicationInfo with the same name from
                    // adding it again.
                    systemApps.remove(pkg);
                    if (!lockedApps.contains(pkg)) {
                        apps.add(new CleanItem(pi.loadLabel(pm).toString(), pi, 4));
                        sysAdded = true;
                    } else {
                        lockedApps.remove(pkg);
                        apps.add(new CleanItem(pi.loadLabel(pm).toString(), pi, 8, true));
                        lockedAppAdded = true;
                    }
                }
                // These header checks sit inside the loop, so once a flag is set the header item
                // is added again on each later pass; with the HashSet from getAllElements, copies
                // that CleanItem considers equal collapse to one.
                if (lockedAppAdded) {
                    apps.add(new CleanItem(context.getString(R.string.locked_apps), 9));
                }
                if (sysAdded) {
                    apps.add(new CleanItem(context.getString(R.string.applist_tit_system), 5));
                }
            }
        } catch (Exception e) {
            // Entries added before an exception stay in apps.
            e.printStackTrace();
        }
    }

    /**
     * Sorts each launcher activity, other than this app's own, into one of three groups: locked,
     * in getImportantApps, or ordinary. Group flags are set only when apps.add reports a new
     * element, so a header is added after the loop only for groups that gained at least one item.
     */
    private void addLauncherApps(Collection<CleanItem> apps, List<String> lockedApps) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        boolean lockedAppAdded = false;
        boolean sysAdded = false;
        boolean importantAdded = false;
        List<String> importantApps = getImportantApps();
        for (ResolveInfo ri : pkgAppsList) {
            if (context.getPackageName().equals(ri.activityInfo.packageName)) {
                continue;
            }
            if (lockedApps.contains(ri.activityInfo.packageName)) {
                if (apps.add(new CleanItem(ri.loadLabel(packageManager).toString(), ri.activityInfo, 8, true))) {
                    // Once removed, further launcher activities of the same package fall through
                    // to the important or ordinary branch.
                    lockedApps.remove(ri.activityInfo.packageName);
                    lockedAppAdded = true;
                }
            } else if (importantApps.contains(ri.activityInfo.packageName)) {
                // The index in getImportantApps is passed along, matching the priority used by
                // loadLauncherApps.
                if (apps.add(new CleanItem(ri.loadLabel(packageManager).toString(), ri.activityInfo, 6,
                        importantApps.indexOf(ri.activityInfo.packageName), false))) {
                    importantAdded = true;
                }
            } else {
                if (apps.add(new CleanItem(ri.loadLabel(packageManager).toString(), ri.activityInfo, 1, false))) {
                    sysAdded = true;
                }
            }
        }
        if (lockedAppAdded) {
            apps.add(new CleanItem(context.getString(R.string.locked_apps), 9));
        }
        if (importantAdded) {
            apps.add(new CleanItem(context.getString(R.string.applist_tit_important), 7));
        }
        if (sysAdded) {
            apps.add(new CleanItem(context.getString(R.string.installed_apps), 3));
        }
    }

    /**
     * Builds a new list on each call; the order matters because callers use indexOf as the
     * priority, with index 0 for the first entry.
     */
    public List<String> getImportantApps() {
        List<String> arr = new ArrayList<>();
        arr.add("com.whatsapp");
        arr.add("com.facebook.katana");
        arr.add("com.facebook.orca");
        arr.add("jp.naver.line.android");
        arr.add("com.android.mms");
        arr.add("com.android.contacts");
        arr.add("com.sec.android.gallery3d");
        arr.add("com.instagram.android");
        arr.add("com.facebook.lite");
        arr.add("com.android.gallery3d");
        arr.add("com.google.android.gm"); // gmail
        arr.add("com.viber.voip");
        arr.add("com.imo.android.imoim");//imo
        arr.add("com.bbm");//bbm
        arr.add("com.tencent.mm");//wechat
        arr.add("com.snapchat.android");//snapChat
        arr.add("com.samsung.android.messaging");//samsung messages
        arr.add("com.zing.zalo");//Zalo
        arr.add("com.twitter.android");
        arr.add("com.kakao.talk");
        arr.add("com.samsung.android.contacts");
        arr.add("com.google.android.apps.photos");
        arr.add("com.vkontakte.android");//VK
        arr.add("com.facebook.mlite");
        arr.add("org.telegram.messenger");
        arr.add("com.yahoo.mobile.client.android.mail");
        arr.add("com.google.android.apps.messaging");
        arr.add("com.verizon.messaging.vzmsgs");
        arr.add("com.motorola.MotGallery2");
        arr.add("com.google.android.talk");
        arr.add("com.immomo.momo"); //momo
        arr.add("com.tencent.mobileqq");
        arr.add("com.tencent.mobileqqi");
        arr.add("clean.fast.virus.junk.cleaner.master");

        return arr;
    }

    /**
     * Package names treated as the package installer in addSystemApps; only the first one found on
     * the device is used.
     */
    public List<String> getInstallerApps() {
        List<String> arr = new ArrayList<String>();
        arr.add("com.android.packageinstaller");
        arr.add("com.google.android.packageinstaller");

        return arr;
    }

    /**
     * Returns a fresh mutable list because addSystemApps removes entries from it as they are
     * matched.
     */
    public List<String> getSystemCommonApps() {
        List<String> arr = new ArrayList<String>();
        arr.add("com.android.dialer");
        arr.add("com.android.settings");
        return arr;
    }

    /**
     * Receives the sorted list from getApplockAppList, on the same thread, once per call.
     */
    public interface LoadFinishListener {
        void onLoadFinish(List<CleanItem> cleanItemList);
    }
}

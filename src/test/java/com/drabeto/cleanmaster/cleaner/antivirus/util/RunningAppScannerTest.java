package com.drabeto.cleanmaster.cleaner.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RunningAppScannerTest {
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        // 1000 is the system uid, and that app is left out along with the stopped app and
        // com.android.contacts; the others have ordinary app uids.
        install("com.example.notes", "Notes", 10061, 0);
        install("com.example.stopped", "Stopped", 10062, ApplicationInfo.FLAG_STOPPED);
        install("com.example.sysuid", "Sys uid", 1000, 0);
        install("com.android.contacts", "Contacts", 10063, 0);
        install("com.example.excluded", "Excluded", 10064, 0);
        install("com.example.cleaned", "Cleaned", 10065, 0);
        install("com.example.cleanedlongago", "Cleaned long ago", 10066, 0);
        long now = System.currentTimeMillis();
        // An app cleaned 1 minute ago is left out, while one cleaned 16 minutes ago is listed
        // again. So the "recently cleaned" window is longer than 1 minute and no more than 16.
        RunningAppScanner.saveAppCacheToSharePre(app, now - 60_000L, Collections.singletonList("com.example.cleaned"));
        RunningAppScanner.saveAppCacheToSharePre(app, now - 16 * 60_000L, Collections.singletonList("com.example.cleanedlongago"));
    }

    @Test
    public void listsUserAppsLeavingOutIgnoredStoppedExcludedAndRecentlyCleaned() {
        // Packages in the passed list are left out as well.
        List<ScanResult> apps = RunningAppScanner.getRunningAppData(app, Collections.singletonList("com.example.excluded"));

        Set<String> names = new TreeSet<>();
        for (ScanResult r : apps) {
            names.add(r.packageName);
            if (r.packageName.equals("com.example.notes")) {
                assertEquals("Notes", r.label);
            }
        }
        assertEquals(new TreeSet<>(Arrays.asList("com.example.cleanedlongago", "com.example.notes")), names);

        Set<String> cooler = new TreeSet<>();
        // The CPU cooler list has to contain exactly the same packages as the scan above.
        for (CpuCoolerAppBean bean : RunningAppScanner.getSortedRunningAppInfo(app, Collections.singletonList("com.example.excluded"))) {
            cooler.add(bean.getProcessPackageName());
        }
        assertEquals(names, cooler);
    }

    @Test
    public void batteryOptimizeKeepsItsOwnCleanedList() {
        Set<String> names = new TreeSet<>();
        // Battery optimize ignores the default cleaned list and here gets an empty exclusion list,
        // so only the stopped app, the system uid and contacts are left out.
        for (ScanResult r : RunningAppScanner.getRunningAppDataForBatteryOptimize(app, new ArrayList<String>())) {
            names.add(r.packageName);
        }
        assertEquals(new TreeSet<>(Arrays.asList("com.example.cleaned", "com.example.cleanedlongago",
                "com.example.excluded", "com.example.notes")), names);

        // Entries saved under "galaxy_optimize_cache" hide an app from battery optimize only.
        RunningAppScanner.saveAppCacheToSharePre(app, System.currentTimeMillis(), Collections.singletonList("com.example.notes"), "galaxy_optimize_cache");
        names.clear();
        for (ScanResult r : RunningAppScanner.getRunningAppDataForBatteryOptimize(app, new ArrayList<String>())) {
            names.add(r.packageName);
        }
        assertEquals(new TreeSet<>(Arrays.asList("com.example.cleaned", "com.example.cleanedlongago",
                "com.example.excluded")), names);
    }

    private void install(String pkg, String label, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}

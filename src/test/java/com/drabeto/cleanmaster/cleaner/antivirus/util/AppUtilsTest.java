package com.drabeto.cleanmaster.cleaner.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void scanAllAppKeepsTheAppAfterALauncherEntryWhosePackageIsGone() {
        Application app = RuntimeEnvironment.getApplication();
        // The first launcher entry has no installed package behind it. The scan skips it, and the
        // apps after it are still listed.
        launcher(app, "com.example.gone", false);
        launcher(app, "com.example.notes", true);
        launcher(app, "com.example.zeta", true);

        List<String> names = new ArrayList<>();
        for (AppInfo info : AppUtils.scanAllApp(app)) {
            names.add(info.packageName);
        }
        assertEquals(Arrays.asList("com.example.notes", "com.example.zeta"), names);
    }

    /**
     * With installed false, only the launcher entry is registered and the package manager knows no
     * such package.
     */
    private static void launcher(Application app, String pkg, boolean installed) {
        if (installed) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.nonLocalizedLabel = pkg;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}

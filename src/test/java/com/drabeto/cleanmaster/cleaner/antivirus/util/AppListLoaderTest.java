package com.drabeto.cleanmaster.cleaner.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {

    @Test
    public void groupsLockedImportantAndInstalledAppsEachUnderOneHeader() {
        Application app = RuntimeEnvironment.getApplication();
        launcher(app, "com.example.zeta", "Zeta");
        launcher(app, "com.example.notes", "Notes");
        launcher(app, "com.example.notes", "Notes 2");
        launcher(app, "com.facebook.katana", "Facebook");
        launcher(app, "com.whatsapp", "WhatsApp");
        launcher(app, "com.example.locked", "Locked");
        launcher(app, "com.example.alpha", "Alpha");

        List<String> rows = new ArrayList<>();
        for (CleanItem item : new AppListLoader(app).getAllElements(Collections.singletonList("com.example.locked"))) {
            rows.add(item.isApp() ? item.packageName : "header " + item.type);
        }

        assertEquals(Arrays.asList("header 9", "com.example.locked",
                "header 7", "com.whatsapp", "com.facebook.katana",
                "header 3", "com.example.alpha", "com.example.notes", "com.example.zeta"), rows);
    }

    /**
     * Adds one launcher entry. Spaces are removed from the label to build the activity name, so
     * two labels in one package give two distinct activities.
     */
    private static void launcher(Application app, String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + "." + label.replace(" ", "");
        info.nonLocalizedLabel = label;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}

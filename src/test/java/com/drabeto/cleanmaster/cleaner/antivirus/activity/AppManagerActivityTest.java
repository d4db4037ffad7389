package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppManagerActivityTest.ShadowSizes.class)
public class AppManagerActivityTest {

    /** Robolectric fakes no per-uid stats; this one answers from SIZES (code bytes only). */
    @Implements(StorageStatsManager.class)
    public static class ShadowSizes extends ShadowStorageStatsManager {
        /**
         * Keyed by uid and filled by install. Every uid the activity queries must be put here
         * first. The map is static, so entries outlive a single test.
         */
        static final Map<Integer, Long> SIZES = new HashMap<>();

        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) {
            // The first long written becomes the code size. The zeros after it make every other
            // size in the stats read as 0.
            Parcel parcel = Parcel.obtain();
            parcel.writeLong(SIZES.get(uid));
            for (int i = 0; i < 15; i++) {
                parcel.writeLong(0);
            }
            // Rewind so that createFromParcel reads from the first long written.
            parcel.setDataPosition(0);
            StorageStats stats = StorageStats.CREATOR.createFromParcel(parcel);
            // The stats object already holds the values as primitives, so the parcel can go back
            // to the pool.
            parcel.recycle();
            return stats;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Name order (Alpha, Bravo, Charlie), size order (Bravo 5 MB, Charlie 2 MB, Alpha 1 MB)
        // and install order all differ, so each sort is visible in the list.
        install("com.example.bravo", "Bravo", 10001, 5_000_000L);
        install("com.example.alpha", "Alpha", 10002, 1_000_000L);
        install("com.example.charlie", "Charlie", 10003, 2_000_000L);
    }

    private void install(String pkg, String label, int uid, long size) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowSizes.SIZES.put(uid, size);
    }

    private void grantUsage(boolean granted) {
        // Grants or ignores usage stats for this app's own uid and package, which decides whether
        // the activity loads anything.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static String sizeText(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row, so the text read never comes
        // from a recycled view.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.app_size_text)).getText().toString();
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            names.append(((TextView) view.findViewById(R.id.app_name_text)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Idles the main looper (the size check polls every second) until every row has a size. */
    private static void waitForSizes(ListView list, String calculation) throws InterruptedException {
        // At most 200 rounds of 500 ms, about 100 s of looper time. If sizes never arrive it
        // returns anyway and the asserts that follow fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ListAdapter adapter = list.getAdapter();
            // The adapter is null until loading finishes. Both the first and last rows must have
            // replaced the placeholder.
            if (adapter != null && adapter.getCount() > 0 && !sizeText(list, adapter.getCount() - 1).equals(calculation)
                    && !sizeText(list, 0).equals(calculation)) {
                return;
            }
            // The real sleep gives the size threads time to run between idles.
            Thread.sleep(50);
        }
    }

    @Test
    public void listsAppsWithSizesSortsAndUninstalls() throws Exception {
        grantUsage(true);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.app_list);
        waitForSizes(list, app.getString(R.string.calculation));

        assertEquals("Alpha Bravo Charlie", names(list));
        // Alpha is first by name and was given 1,000,000 bytes.
        assertEquals(Formatter.formatFileSize(app, 1_000_000L), sizeText(list, 0));
        assertEquals("3", ((TextView) activity.findViewById(R.id.app_number)).getText().toString());

        activity.findViewById(R.id.sort_size).performClick();
        // By size, largest first: 5 MB, 2 MB, 1 MB.
        assertEquals("Bravo Charlie Alpha", names(list));

        View uninstall = activity.findViewById(R.id.uninstall_layout);
        assertEquals(app.getColor(R.color.app_manager_btn_color), ((ColorDrawable) uninstall.getBackground()).getColor());
        // After the size sort, row 1 is Charlie, so the delete intent must name
        // com.example.charlie.
        list.performItemClick(null, 1, 0);
        assertEquals(app.getColor(R.color.text_blue_color), ((ColorDrawable) uninstall.getBackground()).getColor());
        uninstall.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("com.example.charlie", delete.getData().getSchemeSpecificPart());
        // A single tap starts exactly one uninstall screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Removal is handled by broadcast without recreating the activity. The idle delivers it,
        // and Bravo drops out.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.bravo", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Charlie Alpha", names(list));
    }

    @Test
    public void withoutUsageAccessNothingLoadsUntilGranted() throws Exception {
        grantUsage(false);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        AppManagerActivity activity = controller.get();
        // a sort tap while nothing is loaded must not throw
        activity.findViewById(R.id.sort_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.app_list);
        assertNull(list.getAdapter());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.ll_usage).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The guide screen starts after a delay that falls within these 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(UsagePermissionGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        grantUsage(true);
        // Resuming re-checks the permission. Once it is granted, the popup closes and the list
        // loads.
        controller.pause().resume();
        assertTrue(!popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.iv_usage_complete).getVisibility());
        waitForSizes(list, app.getString(R.string.calculation));
        assertEquals(3, list.getAdapter().getCount());
    }
}

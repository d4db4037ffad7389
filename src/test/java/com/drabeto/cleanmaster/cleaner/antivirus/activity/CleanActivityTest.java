package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.module.junk.JunkListAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.SubPinnedHeaderListView;
import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.lorvono.resources.model.JunkSection;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest extends JunkTree {
    @Test
    public void cleanDeletesTheTickedRowsAndTheResultShowsTheirSize() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A null intent starts the screen the way the home tiles do, with no extras.
        CleanActivity clean = start(CleanActivity.class, null);
        // The scan runs off the main thread, so the test polls until the end layout shows instead
        // of idling once.
        until(() -> clean.findViewById(R.id.scan_end_layout).getVisibility() == View.VISIBLE);
        SubPinnedHeaderListView list = clean.findViewById(R.id.junk_list_view);
        JunkListAdapter adapter = (JunkListAdapter) list.getAdapter();
        List<JunkSection> sections = JunkScanManager.getInstance(app).getJunkList();
        for (JunkSection section : sections) {
            assertEquals(2, section.checkType);
            for (JunkNode<JunkInfo> node : section.getItems()) {
                assertTrue(node.checked);
            }
        }
        // header 0, header 1 and its two APK rows, header 2, header 3 and its ad-cache row
        assertEquals(7, adapter.getCount());
        // a tap on the ad-cache header closes that section; its row stays selected
        list.performItemClick(null, 5, 5);
        assertFalse(sections.get(3).expanded);
        assertTrue(sections.get(2).expanded);
        // Collapsing hides only the ad-cache row, so the count drops from 7 to 6.
        assertEquals(6, adapter.getCount());
        // Position 2 is the first APK row under header 1.
        JunkNode<?> kept = (JunkNode<?>) adapter.getItem(2);
        adapter.getView(2, null, list).findViewById(R.id.item_check).performClick();
        assertFalse(kept.checked);
        assertEquals(1, sections.get(1).checkType);

        clean.findViewById(R.id.clean_button).performClick();
        until(clean::isFinishing);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        // The tree holds 1024 + 2048 + 4096 = 7168 bytes. Subtract the unticked APK's size; the
        // collapsed ad-cache row stays ticked, so it still counts.
        long freed = 1024 + 2048 + 4096 - ((JunkInfo) kept.getContent()).size;
        assertEquals(freed, result.getLongExtra("selectedSize", 0));
        // Deletion can finish after the screen does, so the test waits for the folder to go.
        until(() -> !new File(root, "GDTDOWNLOAD").exists());
        assertTrue(new File(((JunkInfo) kept.getContent()).path).exists());
        // Only the unticked APK is left in Download.
        assertEquals(1, new File(root, "Download").list().length);

        // The result screen gets the very intent that CleanActivity sent.
        CleanResultActivity done = start(CleanResultActivity.class, result);
        assertEquals(MiscUtils.formatSize(freed), text(done, R.id.junk_clean_size));
        assertEquals(MiscUtils.getUnitString(freed), text(done, R.id.junk_clean_unit));
    }

    @Test
    public void afterAFullCleanItGoesStraightToThePerfectResult() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        PrefsProvider.getLocalStatShared(app).edit()
                .putLong("galaxy_scan_junk_last_time", System.currentTimeMillis()).commit();
        CleanActivity clean = start(CleanActivity.class, null);
        until(clean::isFinishing);
        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isDeleteAll", false));
    }

    @Test
    public void withoutStorageAccessItToastsAndGoesHome() {
        CleanActivity clean = start(CleanActivity.class, null);
        assertEquals(10086, shadowOf(clean).getLastRequestedPermission().requestCode);
        clean.onRequestPermissionsResult(10086, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.file_access_permission), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(clean).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(clean.isFinishing());
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.config.JunkScanManager;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoCleanActivityTest extends JunkTree {
    @Test
    public void autoCleanCleansEveryNodeAndShowsWhatItFreed() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The storage permission is granted before the activity starts.
        AutoCleanActivity auto = start(AutoCleanActivity.class, null);
        until(() -> auto.findViewById(R.id.rl_clean).getVisibility() == View.VISIBLE);
        // The scan must total 7168 bytes, and cleaning must report the same figure.
        assertEquals(MiscUtils.formatSize(7168), text(auto, R.id.tv_junk));
        auto.findViewById(R.id.rl_clean).performClick();
        until(() -> auto.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals(MiscUtils.formatSize(7168), text(auto, R.id.tv_result_junk));
        // Deletion can still be running when the result shows. GDTDOWNLOAD goes entirely, while
        // Download is emptied but kept.
        until(() -> !new File(root, "GDTDOWNLOAD").exists() && new File(root, "Download").list().length == 0);
        assertTrue(JunkScanManager.getInstance(app).isDeleteAllJunks());
    }
}

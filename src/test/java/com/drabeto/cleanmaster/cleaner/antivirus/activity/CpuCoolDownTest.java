package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static com.drabeto.cleanmaster.cleaner.antivirus.activity.BoostFlowTest.awaitStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CpuCoolDownActivity.ScanMessage;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolDownTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** CpuTempReader reads the file named by stat_cpu_temp_path first. */
    private void setCpuTemp(int celsius) throws Exception {
        File file = tmp.newFile();
        // The file holds thousandths of a degree: 55 °C is written as "55000".
        Files.write(file.toPath(), String.valueOf(celsius * 1000).getBytes());
        PrefsProvider.getLocalStatShared(app).edit().putString("stat_cpu_temp_path", file.getAbsolutePath()).commit();
    }

    /**
     * The package name also serves as the process name.
     */
    private static CpuCoolerAppBean busyApp(String packageName, int rate) {
        CpuCoolerAppBean bean = new CpuCoolerAppBean.Builder().setProcessName(packageName).setProcessPackageName(packageName).build();
        bean.setProcessCpuRateInPercentage(rate);
        return bean;
    }

    /**
     * Below the threshold no scan runs; drops the pending message (showing the screen runs its
     * 7.2 s scanner animation) and hands over a scan result (on SDK 26+ the scanner measures no
     * app's CPU use).
     */
    private static ActivityController<CpuCoolDownActivity> showingScanResult(CpuCoolerAppBean... apps) throws Exception {
        ActivityController<CpuCoolDownActivity> controller = Robolectric.buildActivity(CpuCoolDownActivity.class).create();
        // Messages are removed before start(), so the scanner animation never runs and the test
        // alone decides which scan message arrives.
        controller.get().getMainHandler().removeCallbacksAndMessages(null);
        controller.start().postCreate(null).resume().visible();
        // The scan result is set through reflection by field name. Renaming mHighCpuApps makes
        // this throw NoSuchFieldException.
        Field found = CpuCoolDownActivity.class.getDeclaredField("mHighCpuApps");
        found.setAccessible(true);
        found.set(controller.get(), new ArrayList<>(Arrays.asList(apps)));
        return controller;
    }

    private static void idle(int millis) {
        // idleFor moves the looper clock, so delayed messages posted within the span also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void hotCpuWithNoBusyAppEndsWithNoResult() throws Exception {
        // 55 °C is above the threshold and 30 °C below it. Hot, with no busy app found, ends with
        // the no-result reason.
        setCpuTemp(55);
        CpuCoolDownActivity cooler = Robolectric.buildActivity(CpuCoolDownActivity.class).setup().get();
        Intent result = awaitStartedActivity(cooler);
        assertEquals(CpuCoolDownResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ScanMessage.MSG_SCAN_NO_RESULT.ordinal(), result.getIntExtra("extra_to_result_reason", -1));
        CpuCoolDownResultActivity screen = Robolectric.buildActivity(CpuCoolDownResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.text_desc_cpu_cooling_result_default),
                ((TextView) screen.findViewById(R.id.tv_cpu_cool_down_result_desc)).getText().toString());
    }

    @Test
    public void coolsOnlyTickedAppsThenReportsTooFrequent() throws Exception {
        setCpuTemp(30);
        CpuCoolDownActivity cooler = showingScanResult(busyApp("com.example.hot", 40), busyApp("com.example.warm", 20)).get();
        // This stands in for the scan thread posting that it has finished.
        cooler.getMainHandler().sendEmptyMessage(ScanMessage.MSG_SCAN_IS_OVER.ordinal());
        // Gives the result list time to show and bind its rows.
        idle(500);

        // the header check's own taps switch its icon between none and all
        ImageView headerCheck = cooler.findViewById(R.id.iv_cpu_cool_down_app_list_check);
        // The header check starts as all. The first tap clears everything and the second ticks
        // everything again.
        headerCheck.performClick();
        assertEquals(R.drawable.clean_uncheck, shadowOf(headerCheck.getDrawable()).getCreatedFromResId());
        headerCheck.performClick();
        assertEquals(R.drawable.clean_check, shadowOf(headerCheck.getDrawable()).getCreatedFromResId());
        idle(100);
        RecyclerView list = cooler.findViewById(R.id.rv_cpu_cool_down_heating_app_list);
        // Position 1 holds com.example.warm. Tapping it unticks that app, which leaves one app to
        // cool.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        cooler.findViewById(R.id.tv_cpu_cool_down_start_operation).performClick();
        Intent result = awaitStartedActivity(cooler);
        assertEquals(ScanMessage.MSG_ANIMATION_END.ordinal(), result.getIntExtra("extra_to_result_reason", -1));
        assertEquals(1, result.getIntExtra("extra_to_result_app_number", -1));
        // galaxy_save_cache records the packages just cooled.
        String justCleaned = PrefsProvider.getLocalStatShared(app).getString("galaxy_save_cache", "");
        assertTrue(justCleaned.contains("com.example.hot"));
        assertFalse(justCleaned.contains("com.example.warm"));
        CpuCoolDownResultActivity screen = Robolectric.buildActivity(CpuCoolDownResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.text_desc_cpu_cooling_result_effective, 1),
                ((TextView) screen.findViewById(R.id.tv_cpu_cool_down_result_desc)).getText().toString());

        // Even at 55 °C, a scan right after a cooling run is reported as too frequent.
        setCpuTemp(55);
        CpuCoolDownActivity again = Robolectric.buildActivity(CpuCoolDownActivity.class).setup().get();
        assertEquals(ScanMessage.MSG_SCAN_TOO_FREQUENT.ordinal(),
                awaitStartedActivity(again).getIntExtra("extra_to_result_reason", -1));
    }

    @Test
    public void scanResultAfterTheTimeoutIsDropped() throws Exception {
        setCpuTemp(30);
        ActivityController<CpuCoolDownActivity> controller = showingScanResult(busyApp("com.example.hot", 40));
        CpuCoolDownActivity cooler = controller.get();
        // A timeout sends the screen on to the result page with the timeout reason.
        cooler.getMainHandler().sendEmptyMessage(ScanMessage.MSG_SCAN_TIME_OUT.ordinal());
        idle(100);
        assertEquals(ScanMessage.MSG_SCAN_TIME_OUT.ordinal(),
                shadowOf(cooler).getNextStartedActivity().getIntExtra("extra_to_result_reason", -1));

        // the scan thread posts its result late, once while finishing and once after destroy
        cooler.getMainHandler().sendEmptyMessage(ScanMessage.MSG_SCAN_IS_OVER.ordinal());
        idle(500);
        controller.pause().stop().destroy();
        cooler.getMainHandler().sendEmptyMessage(ScanMessage.MSG_SCAN_IS_OVER.ordinal());
        idle(500);
        // Neither late message may add the review fragment or record a temperature.
        assertNull(cooler.getFragmentManager().findFragmentByTag("CpuCoolDownReviewFrag"));
        assertFalse(PrefsProvider.getLocalStatShared(app).contains("stat_last_cpu_cooler_temp"));
    }

    @Test
    public void recreatedScreenShowsOneScanningFragment() throws Exception {
        setCpuTemp(30);
        ActivityController<CpuCoolDownActivity> controller = Robolectric.buildActivity(CpuCoolDownActivity.class).setup();
        // After recreation the restored fragment must not be joined by a second one, so exactly
        // one remains.
        controller.recreate();
        idle(100);
        assertEquals(1, controller.get().getFragmentManager().getFragments().size());
    }
}

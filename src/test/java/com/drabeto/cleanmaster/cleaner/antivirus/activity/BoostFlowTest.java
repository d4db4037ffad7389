package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoostFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper in 100 ms steps, giving worker threads time, until a screen starts. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Up to 300 steps of 100 ms, 30 s of looper time. The sleep gives worker threads real
        // time, and the method throws if no screen ever starts.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen started");
    }

    private void installUserApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // All three apps share uid 10100, yet the result below still counts three.
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostsUserAppsThenSkipsThemAndRecommendsNext() throws Exception {
        installUserApp("com.example.one");
        installUserApp("com.example.two");
        installUserApp("com.example.three");
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        Intent result = awaitStartedActivity(boost);
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        // TypeResult carries the number of apps boosted, here 3.
        assertEquals(3, result.getIntExtra("TypeResult", -1));
        // the boosted apps are left out of scans for the next 15 minutes
        assertTrue(RunningAppScanner.getRunningAppData(app, new ArrayList<String>()).isEmpty());

        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        assertEquals("99", text(screen, R.id.result_text_number));
        assertEquals(app.getString(R.string.complete_release), text(screen, R.id.result_boost_result_desc));
        screen.findViewById(R.id.done_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultRecommendActivity.class.getName(), next.getComponent().getClassName());
        // The from extra names the screen the recommendation came from.
        assertEquals("BoostResultActivity", next.getStringExtra("from"));
    }

    @Test
    public void nothingToBoostGoesStraightToAlreadyDone() throws Exception {
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        Intent result = awaitStartedActivity(boost);
        assertEquals(BoostResultActivity.class.getName(), result.getComponent().getClassName());
        // With nothing boosted the extra is absent, and the result screen shows the already-done
        // text.
        assertFalse(result.hasExtra("TypeResult"));
        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.already_done), text(screen, R.id.result_text_number));
        assertEquals(app.getString(R.string.no_optimization_needed), text(screen, R.id.result_boost_result_desc));
    }

    @Test
    public void recommendsOnlyFeaturesNotDoneLately() {
        long now = System.currentTimeMillis();
        // Junk clean was last done a day ago and everything else just now, so only junk clean is
        // due. commit writes synchronously before isNeedRecommend reads.
        PrefsProvider.getLocalStatShared(app).edit()
                .putLong("stat_junk_clean_time", now - AlarmManager.INTERVAL_DAY)
                .putLong("stat_memory_result_time", now)
                .putLong("stat_battery_saver_time", now)
                .putLong("stat_notification_clean_time", now)
                .putLong("stat_enter_applock_time", now).commit();
        assertTrue(ResultRecommendActivity.isNeedRecommend(app));
        Intent intent = new Intent(app, ResultRecommendActivity.class).putExtra("from", "BoostResultActivity");
        ResultRecommendActivity screen = Robolectric.buildActivity(ResultRecommendActivity.class, intent).setup().get();
        ViewGroup list = screen.findViewById(R.id.ll_recommend_list);
        assertEquals(1, list.getChildCount());
        assertEquals(app.getString(R.string.recommend_junk_clean), ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // The target is built from the app's package name plus .activity.CleanActivity.
        assertEquals(app.getPackageName() + ".activity.CleanActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Once junk clean is recent too, nothing is left to recommend.
        PrefsProvider.getLocalStatShared(app).edit().putLong("stat_junk_clean_time", now).commit();
        assertFalse(ResultRecommendActivity.isNeedRecommend(app));
    }
}

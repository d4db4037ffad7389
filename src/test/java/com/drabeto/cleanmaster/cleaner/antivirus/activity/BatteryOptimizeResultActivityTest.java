package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeResultActivityTest {

    private static BatteryOptimizeResultActivity open(int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatteryOptimizeResultActivity.class);
        // The count extra drives what the screen shows.
        return Robolectric.buildActivity(BatteryOptimizeResultActivity.class, intent.putExtra("count", count)).setup().get();
    }

    @Test
    public void showsTheCountOrNoOptimizationAndRecordsTheTime() {
        BatteryOptimizeResultActivity activity = open(2);
        assertEquals(activity.getString(R.string.saver_success_des, 2),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.complete_release),
                ((TextView) activity.findViewById(R.id.boost_result_desc)).getText().toString());
        // Opening the screen records the current time, which the recommend screen compares
        // against.
        assertTrue(PrefsProvider.getLocalStatShared(activity).getLong("stat_battery_saver_time", 0) > 0);

        // With a count of 0, the title is hidden and the description switches to the
        // no-optimization text.
        activity = open(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title).getVisibility());
        assertEquals(activity.getString(R.string.no_optimization_needed),
                ((TextView) activity.findViewById(R.id.boost_result_desc)).getText().toString());
        // After 2.4 s the result layout has slid fully into place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(0f, activity.findViewById(R.id.result_layout).getTranslationY(), 0f);
    }
}

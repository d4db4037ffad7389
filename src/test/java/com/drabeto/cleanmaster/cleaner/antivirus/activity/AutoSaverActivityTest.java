package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoSaverActivityTest {

    @Test
    public void closesOnlyAfterTheResultSlidesIn() {
        // Animations then advance only with the looper clock that the loop below drives.
        ShadowChoreographer.setPaused(true);
        AutoSaverActivity activity = Robolectric.buildActivity(AutoSaverActivity.class).setup().get();
        View result = activity.findViewById(R.id.saving_result_layout);
        // Up to 40 rounds of 500 ms, 20 s in all. Until the result has slid to translationY 0, a
        // close tap must not finish the activity.
        for (int i = 0; i < 40 && result.getTranslationY() != 0f; i++) {
            activity.findViewById(R.id.btn_close).performClick();
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.saving_layout).getVisibility());
        // With the result in place, close does finish.
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}

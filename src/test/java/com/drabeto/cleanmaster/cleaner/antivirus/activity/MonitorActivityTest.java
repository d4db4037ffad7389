package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.event.MonitorDismissed;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    /**
     * EventBus finds onEvent by its name and parameter type, so the method must keep that name and
     * stay public.
     */
    public static class Listener {
        int received;

        public void onEvent(MonitorDismissed event) {
            received++;
        }
    }

    @Test
    public void opensOnTheMonitorPageAndSwipingToPageZeroPostsAndCloses() {
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        // The activity opens on page 1. Moving to page 0 is what dismisses it.
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed(); // Back does nothing here
        assertFalse(activity.isFinishing());

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            pager.setCurrentItem(0);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(1, listener.received);
        assertTrue(activity.isFinishing());
    }
}

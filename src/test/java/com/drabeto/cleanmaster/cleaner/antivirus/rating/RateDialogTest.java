package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the dialog that showRateDialog just put up.
     */
    private Dialog show() {
        RateDialog.build().showRateDialog(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fiveStarsShowTheStoreButtonWhichOpensTheStorePage() {
        Dialog dialog = show();
        // Until a star is chosen, OK leaves the dialog open.
        dialog.findViewById(R.id.ok_button).performClick(); // no star yet: nothing happens
        assertTrue(dialog.isShowing());

        // Five stars followed by OK keep the dialog open and replace the star and button rows with
        // the store prompt.
        dialog.findViewById(R.id.rate_5).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gp_rate_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.message_3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.star_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_layout).getVisibility());

        // The store button opens the store page for this package, closes the dialog and clears the
        // show flag.
        dialog.findViewById(R.id.now_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(RatePreferences.getPreferences(activity).getBoolean("android_rate_is_agree_show_dialog", true));
    }

    @Test
    public void fewerStarsCloseAndCancelStoresTheRemindTime() {
        Dialog dialog = show();
        dialog.findViewById(R.id.rate_5).performClick();
        dialog.findViewById(R.id.rate_4).performClick(); // the last choice counts
        // With fewer than five stars, OK just closes the dialog, starts no activity, and still
        // clears the show flag.
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.gp_rate_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        SharedPreferences prefs = RatePreferences.getPreferences(activity);
        assertFalse(prefs.getBoolean("android_rate_is_agree_show_dialog", true));

        dialog = show();
        // Cancel stores a positive remind interval, sets the remind day to today, and resets the
        // clean count to 0.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getLong("android_rate_remind_interval", 0) > 0);
        assertEquals(RatePreferences.getTodayDayInYear(), prefs.getLong("android_rate_remind_day", 0));
        assertEquals(0, prefs.getInt("android_rate_clean_times", -1));
    }
}

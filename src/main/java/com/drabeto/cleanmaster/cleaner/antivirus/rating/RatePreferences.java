/*
 * Reads and writes the rating prompt's state in one private SharedPreferences file: a clean
 * counter, the day of the year and time of the last remind, and whether the dialog may be shown.
 * Each setter opens its own editor and commits synchronously.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;
import java.util.Date;

/**
 * Used to read/write preferences.
 */
public final class RatePreferences {

	public static SharedPreferences getPreferences( Context context ) {
		final String ANDROID_RATE_PREFERENCES = "android_rate_pref_file";
		return context.getSharedPreferences(ANDROID_RATE_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public static Editor getPreferencesEditor( Context context ) {
		return getPreferences(context).edit();
	}

    public static void setCleanTimes(Context context, int cleanTimes) {
        Editor editor = getPreferencesEditor(context);
        editor.putInt("android_rate_clean_times", cleanTimes);
        editor.commit();
    }

    public static void setRemindDay(Context context) {
        Editor editor = getPreferencesEditor(context);

        // The put in the same editor replaces the pending remove, so the key ends up holding
        // today's day number.
        editor.remove("android_rate_remind_day");
        editor.putLong("android_rate_remind_day", getTodayDayInYear());
        editor.commit();
    }

    public static void setRemindInterval(Context context) {
        Editor editor = getPreferencesEditor(context);

        editor.remove("android_rate_remind_interval");
        // Stored as milliseconds since the epoch, unlike the day number that setRemindDay stores.
        editor.putLong("android_rate_remind_interval", new Date().getTime());
        editor.commit();
    }

    public static void setAgreeShowDialog(Context context, boolean isShow) {
        Editor editor = getPreferencesEditor(context);
        editor.putBoolean("android_rate_is_agree_show_dialog", isShow);
        editor.commit();
    }

    public static int getTodayDayInYear() {
        // Uses the default time zone; for example 1 February gives 32, and the values run from 1
        // to 366.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        return cal.get(Calendar.DAY_OF_YEAR);
    }
}

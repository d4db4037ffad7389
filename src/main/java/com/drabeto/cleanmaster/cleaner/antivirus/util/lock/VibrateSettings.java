/*
 * Reads the unlock-vibration switch from local stat preferences, which is false when it was never
 * set.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.lock;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;

public class VibrateSettings {
	public static boolean getVibrateStatus(Context context) {
		return PrefsProvider.getLocalStatShared(context).getBoolean("main_setting_unlock_vibration", false);
	}
}

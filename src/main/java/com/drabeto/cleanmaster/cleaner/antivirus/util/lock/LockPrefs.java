package com.drabeto.cleanmaster.cleaner.antivirus.util.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class LockPrefs {
	private final Context context;
	private final SharedPreferences prefs;

	/**
	 * The value 1 selects the default preference file and 2 selects the security file.
	 */
	public LockPrefs(Context context, int i) {
		this.context = context;
		String str = "";
		switch (i) {
		case 1:
			str = "com.mivamobi.locker.prefs.default";
			break;
		case 2:
			str = "com.mivamobi.locker.prefs.message.security";
			break;
		}
		this.prefs = this.context.getSharedPreferences(str, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key is absent, so callers can tell "unset" apart from false.
	 */
	private Boolean getStoredBoolean(int i) {
		String string = this.context.getString(i);
		return this.prefs.contains(string) ? Boolean.valueOf(this.prefs.getBoolean(string, false)) : null;
	}

	/**
	 * Returns null when the key is missing or the value is not an int string. For example, a
	 * stored "abc" throws and is caught.
	 */
	Integer getStoredInt(int i) {
		try {
			return Integer.parseInt(getString(i));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A stored value always wins. The boolean resource i2 is used only when the key is absent.
	 */
	public boolean getBoolean(int i, int i2) {
		Boolean storedBoolean = getStoredBoolean(i);
		return storedBoolean != null ? storedBoolean.booleanValue() : this.context.getResources().getBoolean(i2);
	}

	public String getCurrentLockType() {
		return getString(R.string.pref_key_lock_type, R.string.pref_def_lock_type);
	}

	/**
	 * The password type maps to 1. Pattern and any unrecognised value map to 2.
	 */
	public int getCurrentLockTypeInt() {
		int parseInt = 2;
		String currentLockType = getCurrentLockType();
		if (currentLockType.equals(this.context.getString(R.string.pref_val_lock_type_password))) {
			parseInt = 1;
		} else {
			currentLockType.equals(this.context.getString(R.string.pref_val_lock_type_pattern));
		}
		return parseInt;
	}

	public boolean getDrawPathBoo() {
		return getBoolean(R.string.pref_key_draw_path_flag, R.bool.pref_def_draw_patt_path);
	}

	public String getString(int i) {
		return this.prefs.getString(this.context.getString(i), null);
	}

	/**
	 * The default resource i2 is used only when the key is absent, not when the stored text is
	 * empty.
	 */
	public String getString(int i, int i2) {
		String string = this.context.getString(i);
		return this.prefs.contains(string) ? this.prefs.getString(string, null) : this.context.getString(i2);
	}

	/**
	 * Prefers the stored int. Otherwise it parses resource i2, which must be numeric or this
	 * throws NumberFormatException.
	 */
	public Integer parseInt(int i, int i2) {
		Integer storedInt = getStoredInt(i);
		return storedInt != null ? storedInt : Integer.valueOf(Integer.parseInt(this.context.getString(i2)));
	}
}

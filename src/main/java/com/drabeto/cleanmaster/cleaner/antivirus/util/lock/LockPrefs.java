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
	public LockPrefs(Context context, int prefType) {
		this.context = context;
		String fileName = "";
		switch (prefType) {
		case 1:
			fileName = "com.mivamobi.locker.prefs.default";
			break;
		case 2:
			fileName = "com.mivamobi.locker.prefs.message.security";
			break;
		}
		this.prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key is absent, so callers can tell "unset" apart from false.
	 */
	private Boolean getStoredBoolean(int keyId) {
		String key = this.context.getString(keyId);
		return this.prefs.contains(key) ? Boolean.valueOf(this.prefs.getBoolean(key, false)) : null;
	}

	/**
	 * Returns null when the key is missing or the value is not an int string. For example, a
	 * stored "abc" throws and is caught.
	 */
	Integer getStoredInt(int keyId) {
		try {
			return Integer.parseInt(getString(keyId));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A stored value always wins. The boolean resource defId is used only when the key is absent.
	 */
	public boolean getBoolean(int keyId, int defId) {
		Boolean storedBoolean = getStoredBoolean(keyId);
		return storedBoolean != null ? storedBoolean.booleanValue() : this.context.getResources().getBoolean(defId);
	}

	public String getCurrentLockType() {
		return getString(R.string.pref_key_lock_type, R.string.pref_def_lock_type);
	}

	/**
	 * The password type maps to 1. Pattern and any unrecognised value map to 2.
	 */
	public int getCurrentLockTypeInt() {
		int lockType = 2;
		String currentLockType = getCurrentLockType();
		if (currentLockType.equals(this.context.getString(R.string.pref_val_lock_type_password))) {
			lockType = 1;
		} else {
			currentLockType.equals(this.context.getString(R.string.pref_val_lock_type_pattern));
		}
		return lockType;
	}

	public boolean getDrawPathBoo() {
		return getBoolean(R.string.pref_key_draw_path_flag, R.bool.pref_def_draw_patt_path);
	}

	public String getString(int keyId) {
		return this.prefs.getString(this.context.getString(keyId), null);
	}

	/**
	 * The default resource defId is used only when the key is absent, not when the stored text is
	 * empty.
	 */
	public String getString(int keyId, int defId) {
		String key = this.context.getString(keyId);
		return this.prefs.contains(key) ? this.prefs.getString(key, null) : this.context.getString(defId);
	}

	/**
	 * Prefers the stored int. Otherwise it parses resource defId, which must be numeric or this
	 * throws NumberFormatException.
	 */
	public Integer parseInt(int keyId, int defId) {
		Integer storedInt = getStoredInt(keyId);
		return storedInt != null ? storedInt : Integer.valueOf(Integer.parseInt(this.context.getString(defId)));
	}
}

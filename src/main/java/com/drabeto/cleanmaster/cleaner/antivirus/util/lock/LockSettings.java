/*
 * Reads lock-screen options once through a LockPrefs opened for prefType, where 1 and 2 select
 * separate preference files, and copies them into fields. An option read with a resource default
 * falls back to that default only when its key is absent. Lock message, orientation, password and
 * pattern are read without a default, so each comes back null when unset.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.lock;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

import java.io.Serializable;

/**
 * Snapshot of lock-screen options read once from the preference set chosen by prefType. Later preference
 * changes are not reflected until a new instance is built.
 */
public class LockSettings implements Serializable {
    /**
     * Initialised true and read before anything can change it, so the constructor takes the branch
     * that consults stored preferences first.
     */
    private boolean useDefaultPrefs = true;
    public final int hideAnimMillis;
    public final Boolean messageFlag;
    public final int hideAnimType;
    public final String lockMessage;
    /**
     * 1 when the stored or default lock type matches the password value, and 2 for anything else,
     * including the pattern value.
     */
    public int lockType;
    public final String orientationKey;
    public boolean patternStealth;
    public final boolean patternHideError;
    public final int showAnimMillis;
    public final int showAnimType;
    public final String password;
    public final String pattern;
    public int patternSize;
    public final String background;
    public final boolean switchButtons;
    public boolean visible = true;

    public LockSettings(Context context, int prefType) {
        int hideMillis;
        LockPrefs lockPrefs = new LockPrefs(context, prefType);
        this.lockType = lockPrefs.getCurrentLockTypeInt();
        this.orientationKey = lockPrefs.getString(R.string.pref_key_orientation);
        // Set to false regardless of what is stored.
        this.messageFlag = false;
        this.lockMessage = lockPrefs.getString(R.string.pref_key_lock_message);
        if (this.useDefaultPrefs) {
            this.background = lockPrefs.getString(R.string.pref_key_background, R.string.pref_def_background);
            this.showAnimType = parseAnimType(context, lockPrefs.getString(R.string.pref_key_anim_show_type, R.string.pref_def_anim_show_type), true);
            // parseInt uses the stored value when it parses as an int; a non-numeric stored string
            // such as "abc" falls back to the parsed default resource.
            this.showAnimMillis = lockPrefs.parseInt(R.string.pref_key_anim_show_millis, R.string.pref_def_anim_show_millis).intValue();
            this.hideAnimType = parseAnimType(context, lockPrefs.getString(R.string.pref_key_anim_hide_type, R.string.pref_def_anim_hide_type), false);
            // Held in a local so the final field is assigned in one place after either branch.
            hideMillis = lockPrefs.parseInt(R.string.pref_key_anim_hide_millis, R.string.pref_def_anim_hide_millis).intValue();
        } else {
            this.background = context.getString(R.string.pref_def_background);
            this.showAnimType = parseAnimType(context, context.getString(R.string.pref_def_anim_show_type), true);
            this.showAnimMillis = Integer.parseInt(context.getString(R.string.pref_def_anim_show_millis));
            this.hideAnimType = parseAnimType(context, context.getString(R.string.pref_def_anim_hide_type), false);
            hideMillis = Integer.parseInt(context.getString(R.string.pref_def_anim_hide_millis));
        }
        this.hideAnimMillis = hideMillis;
        // Null when no password is stored; no resource default applies here.
        this.password = lockPrefs.getString(R.string.pref_key_password);
        this.switchButtons = lockPrefs.getBoolean(R.string.pref_key_switch_buttons, R.bool.pref_def_switch_buttons);
        this.pattern = lockPrefs.getString(R.string.pref_key_pattern);
        this.patternStealth = lockPrefs.getBoolean(R.string.pref_key_pattern_stealth, R.bool.pref_def_pattern_stealth);
        this.patternHideError = lockPrefs.getBoolean(R.string.pref_key_pattern_hide_error, R.bool.pref_def_pattern_error_stealth);
        // Throws NumberFormatException out of the constructor when there is neither a parseable
        // stored value nor a numeric default.
        this.patternSize = lockPrefs.parseInt(R.string.pref_key_pattern_size, R.string.pref_def_pattern_size).intValue();
    }

    // Every animation type currently maps to 0.
    private static int parseAnimType(Context context, String type, boolean show) {
        return 0;
    }
}

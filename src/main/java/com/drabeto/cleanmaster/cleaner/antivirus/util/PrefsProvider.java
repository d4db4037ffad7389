/*
 * Returns the app's three private SharedPreferences files, each by a fixed name; MiscUtils keeps
 * the locked-app list in the local stat file.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsProvider {
    /**
     * The methods are static synchronized, so calls lock on the class and run one at a time.
     */
    public static synchronized SharedPreferences getLocalSettingShared(Context context) {
        return context.getSharedPreferences("com.drabeto.cleanmaster.cleaner.antivirus_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences getLocalStatShared(Context context) {
        return context.getSharedPreferences("com.drabeto.cleanmaster.cleaner.antivirus_local_stat_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences getRemoteStatShared(Context context) {
        return context.getSharedPreferences("com.drabeto.cleanmaster.cleaner.antivirus_remote_stat_preferences", Context.MODE_PRIVATE);
    }
}

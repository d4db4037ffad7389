package com.flurry.record;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's settings, in one prefs file. The get/put overloads and the *2 methods are two
 * names for the same reads and writes.
 */
public class PrefHelper {

    private static final String PREFS_NAME = "flurry_record_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt2(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getInt2(context, key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt2(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong2(context, key, value);
    }
}

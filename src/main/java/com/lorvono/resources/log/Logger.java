package com.lorvono.resources.log;

import android.util.Log;

public class Logger {
    /**
     * Logs at debug level to the Android log under the given tag.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

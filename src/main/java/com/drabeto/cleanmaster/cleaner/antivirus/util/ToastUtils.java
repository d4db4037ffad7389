package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Must be called on a thread with a Looper, normally the main thread.
     */
    public static void makeShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

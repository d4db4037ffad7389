package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.util.Base64;

/**
 * Standard Base64 on one line.
 */
public class Base64Encoder {

    public static String encodeBytes(byte[] bytes) {
        // NO_WRAP leaves out line breaks, e.g. 3 bytes give 4 characters and no newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

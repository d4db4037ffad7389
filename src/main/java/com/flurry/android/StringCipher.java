package com.flurry.android;

/**
 * Hidden-text helper. Nothing is decoded: the text comes back as given.
 */
public class StringCipher {

    public static String decryptString(String text) {
        return text;
    }
}

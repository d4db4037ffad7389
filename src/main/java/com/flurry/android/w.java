package com.flurry.android;

/**
 * Hidden-text helper. Nothing is decoded: the text comes back as given.
 */
public class w {

    public static String a(String text) {
        return text;
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.bean;

import android.graphics.Bitmap;

/**
 * An installed app as the app manager and the notification lists show it.
 */
public class AppInfo {
    public String packageName;
    public String name;
    public Bitmap icon;
    public boolean checked;
    /** Bytes; added to from several threads. */
    public volatile long size;
    public int uid;
}

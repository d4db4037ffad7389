package com.lorvono.resources.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One found junk item. type: 1 APK, 2 cache, 4 memory, 5 residual, 10 ad cache. kind 2 is a
 * single item, any other kind a group. category 1 and 7 are system cache, 41 a custom folder.
 */
public class JunkInfo {
    public int type;
    public int kind;
    public int category;
    public boolean checked;
    public boolean expandable;
    public String title;
    public String subtitle;
    public String name;
    public String packageName;
    public String path;
    /**
     * Size in bytes; for a group item, the sum of its files' sizes.
     */
    public long size;
    public Drawable icon;
    /**
     * Set only on group items. Single items built by ScanJob.item leave it null.
     */
    public List<JunkFile> files;

    @Override
    public String toString() {
        // files and icon are left out of the string.
        return "JunkInfo{type=" + type + ", kind=" + kind + ", category=" + category + ", name=" + name
                + ", packageName=" + packageName + ", path=" + path + ", size=" + size + "}";
    }

    public static class ItemInfo {
        public boolean checked;
        public String label;
        public String path;
        public long size;
    }
}

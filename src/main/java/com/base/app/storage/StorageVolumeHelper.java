package com.base.app.storage;

import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Reads a StorageVolume handed over as an Object (the list may come from the hidden API).
 */
public class StorageVolumeHelper {

    /**
     * Casts without a check: anything other than a StorageVolume throws here uncaught.
     */
    public static boolean getStorageVolumeRemovable(Object volume) {
        return ((StorageVolume) volume).isRemovable();
    }

    /** The volume's root path, or null when it cannot be read. */
    public static String getStorageVolumePath(Object volume) {
        try {
            // getDirectory exists from API 30, and it may return null. Older releases read getPath
            // by reflection instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File dir = ((StorageVolume) volume).getDirectory();
                return dir == null ? null : dir.getPath();
            }
            // A failed reflective call or a wrong type ends in the catch and returns null.
            return (String) volume.getClass().getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

/**
 * The device's storage volumes (StorageVolume objects).
 */
public class StorageVolumeList {
    private final StorageManager storageManager;

    public StorageVolumeList(Activity activity) {
        storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
    }

    public Object[] getVolumeList() {
        try {
            // getStorageVolumes is public from 7.0; earlier the hidden getVolumeList is called by
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return storageManager.getStorageVolumes().toArray();
            }
            return (Object[]) StorageManager.class.getMethod("getVolumeList").invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null when neither way works.
            return null;
        }
    }
}

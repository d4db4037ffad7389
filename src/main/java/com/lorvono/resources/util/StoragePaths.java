package com.lorvono.resources.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
    /**
     * The mounted storage roots, primary first, each without a trailing slash.
     */
    public static List<String> getSearchPathList(Context context) {
        List<String> list = new ArrayList<String>();
        add(list, Environment.getExternalStorageDirectory());
        // StorageVolume.getDirectory exists only from Android 11 (R) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                for (StorageVolume v : sm.getStorageVolumes()) {
                    if (Environment.MEDIA_MOUNTED.equals(v.getState())) {
                        // The primary volume appears again here; add drops the repeat.
                        add(list, v.getDirectory());
                    }
                }
            }
        }
        return list;
    }

    private static void add(List<String> list, File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        String path = dir.getAbsolutePath();
        // A bare "/" is kept as it is; "/storage/emulated/0/" becomes "/storage/emulated/0".
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!list.contains(path)) {
            list.add(path);
        }
    }
}

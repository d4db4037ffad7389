package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * App storage sizes. From 8.0 on they come from StorageStatsManager per volume uuid and app uid;
 * before 8.0 from the hidden PackageManager.getPackageSizeInfo, reported through AppSizeCallback.
 */
public class AppSizeHelper {

    public interface AppSizeCallback {
        void backData(long cache, long code, long data, String pkgName);
    }

    private static AppSizeHelper instance;
    private AppSizeCallback callback;

    /**
     * Created on first use; synchronized so two threads cannot make two instances.
     */
    public static synchronized AppSizeHelper getInstance() {
        if (instance == null) {
            instance = new AppSizeHelper();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback and returns this for chaining.
     */
    public AppSizeHelper setDatasListent(AppSizeCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Before 8.0: asks for one package's sizes. The result goes to the callback set when this was
     * called, on a binder thread.
     */
    public void init(Context context, String packageName) {
        // Captured now, so a later setDatasListent does not redirect a result still pending.
        final AppSizeCallback target = callback;
        try {
            PackageManager pm = context.getPackageManager();
            // Reached by reflection. If the method is missing or the call fails, the error is
            // printed and no callback runs.
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            // A null result reaches no callback.
                            if (target != null && stats != null) {
                                target.backData(stats.cacheSize, stats.codeSize, stats.dataSize, stats.packageName);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The volumes to query: always the default internal one, then every other volume whose fs
     * uuid is a UUID (portable FAT cards have short ids and hold no app data).
     */
    public static ArrayList<UUID> getUuidList(Context context) {
        ArrayList<UUID> uuids = new ArrayList<>();
        // Added first, and kept even when listing the volumes fails.
        uuids.add(StorageManager.UUID_DEFAULT);
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                // A volume without an fs uuid is skipped; the default entry already stands for
                // internal storage.
                if (volume.getUuid() == null) {
                    continue;
                }
                try {
                    UUID uuid = UUID.fromString(volume.getUuid());
                    // Keeps each uuid once.
                    if (!uuids.contains(uuid)) {
                        uuids.add(uuid);
                    }
                } catch (IllegalArgumentException e) {
                    // not a UUID
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuids;
    }

    /**
     * Any IOException from the query is passed to the caller.
     */
    public static StorageStats getAppSizeO(StorageStatsManager storageStatsManager, UUID uuid, int uid) throws IOException {
        return storageStatsManager.queryStatsForUid(uuid, uid);
    }
}

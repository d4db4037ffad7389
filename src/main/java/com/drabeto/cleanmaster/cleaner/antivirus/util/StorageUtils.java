/*
 * Estimates how full the device's storage is, as a whole-number percentage, and offers
 * StatFs-based size lookups for a path. getTotalAndUsedProportion resets the static totalBytes and
 * usedBytes and fills them either from the data directory plus removable volumes, when external
 * storage is mounted, or else by enumerating volumes through reflection on StorageManager. The
 * static externalUsedBytes is filled as a side effect of getRemovableStorageTotalSize and read
 * back by getExternalStorageUsedSize, so that method must run first for the value to be current.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.base.app.storage.StorageVolumeHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class StorageUtils {
    /**
     * Running totals, reset at the start of each getTotalAndUsedProportion call.
     */
    private static long totalBytes;
    private static long usedBytes;
    /**
     * Used bytes of removable volumes, written by getRemovableStorageTotalSize;
     * getExternalStorageUsedSize treats zero as not yet computed.
     */
    private static long externalUsedBytes = 0;


    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static long getStorageSize(String filePath) {
        try {
            StatFs stat = new StatFs(filePath);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Both values are long, so large volumes do not overflow: 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000 bytes. Any StatFs failure, such as a bad path,
            // gives 0.
            return blockSize * totalBlocks;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getUsedStorageSize(String filePath) {
        try {
            StatFs stat = new StatFs(filePath);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Free blocks include those reserved for the system, so the reserved space is not
            // counted as used.
            long availableBlocks = stat.getFreeBlocks();
            return ((totalBlocks - availableBlocks) * blockSize);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getTotalAndUsedProportion(Context context) {
        totalBytes = 0;
        usedBytes = 0;

        try {
            // When external storage is mounted, the internal size comes from the data directory's
            // StatFs.
            if (isSDCardEnable()) {
                File spath = Environment.getDataDirectory();
                StatFs sf = new StatFs(spath.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getFreeBlocks();

                totalBytes = blockSize * blockCount;
                usedBytes = blockSize * (blockCount - availCount);

                // getRemovableStorageTotalSize must run before getExternalStorageUsedSize because
                // it refreshes externalUsedBytes, which the latter returns.
                totalBytes += StorageUtils.getRemovableStorageTotalSize(context);
                usedBytes += StorageUtils.getExternalStorageUsedSize(context);
            } else {
                StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                // Before Android M, the hidden getVolumeList and each volume's getPathFile are
                // reached by reflection; the total sums getTotalSpace, and used is that total
                // minus the summed usable space.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    long availableBytes = 0;
                    try {
                        Method method = StorageManager.class.getDeclaredMethod("getVolumeList");
                        StorageVolume[] stv = (StorageVolume[]) method.invoke(storageManager);
                        Method path = null;
                        if (stv != null) {
                            for (StorageVolume storageVolume : stv) {
                                // The getPathFile Method is looked up once, from the first
                                // volume's class, and reused for the rest.
                                if (path == null) {
                                    path = storageVolume.getClass().getDeclaredMethod("getPathFile");
                                }
                                File pathFile = (File) path.invoke(storageVolume);
                                totalBytes += pathFile.getTotalSpace();
                                availableBytes += pathFile.getUsableSpace();
                            }
                        }
                        usedBytes = totalBytes - availableBytes;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // From M on, the hidden getVolumes list is read and only volumes whose
                        // public type field equals 1 are counted; any reflection failure stops the
                        // loop, keeping what was summed so far.
                        Method method = StorageManager.class.getDeclaredMethod("getVolumes");
                        List<Object> volumeList = (List<Object>) method.invoke(storageManager);
                        for (Object vol : volumeList) {
                            Field tpField = vol.getClass().getField("type");
                            int type = tpField.getInt(vol);
                            // These locals shadow the static fields, which is why the static total
                            // is written through the class name below.
                            long totalBytes = 0;
                            long availableBytes = 0;
                            if (type == 1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Method getFsUuid = vol.getClass().getDeclaredMethod("getFsUuid");
                                    String volumeId = (String) getFsUuid.invoke(vol);
                                    // -1 if getUuidTotalBytes fails; the fallback below then
                                    // takes the volume's own size.
                                    totalBytes = StorageUtils.getUuidTotalBytes(context, volumeId);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                    // From N_MR1 up to before O, the primary storage size reported
                                    // by StorageManager is taken as the total for each such
                                    // volume.
                                    Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                                    totalBytes = (long) getPrimaryStorageSize.invoke(storageManager);
                                }

                                Method isMountedReadable = vol.getClass().getDeclaredMethod("isMountedReadable");
                                boolean result = (boolean) isMountedReadable.invoke(vol);
                                if (result) {
                                    Method getPath = vol.getClass().getDeclaredMethod("getPath");
                                    File file = (File) getPath.invoke(vol);
                                    // From M up to before N_MR1 no size was looked up, so
                                    // totalBytes is still 0 and the file's own total space is
                                    // used.
                                    if (totalBytes <= 0)
                                        totalBytes = file.getTotalSpace();
                                    availableBytes = file.getFreeSpace();
                                    // Each readable volume of type 1 adds its own total and used
                                    // bytes.
                                    StorageUtils.totalBytes += totalBytes;
                                    usedBytes += (totalBytes - availableBytes);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clamps an impossible ratio to 99 percent: a total of 200 and used of 250 becomes used
        // 198.
        if (totalBytes < usedBytes) {
            usedBytes = totalBytes - totalBytes / 100;
        }

        // Float division then rounding: 48 GB used of 64 GB gives 75. With nothing measured, 0/0
        // is NaN and Math.round returns 0.
        return Math.round(((float) usedBytes) / totalBytes * 100);
    }

    private static long getUuidTotalBytes(Context context, String uuidString) {
        try {
            // A null id maps to StorageManager.UUID_DEFAULT.
            UUID uuid = uuidString == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidString);
            // Only the caught errors return -1; others, such as IllegalArgumentException from a
            // string UUID.fromString rejects, propagate to the caller's catch.
            return context.getSystemService(StorageStatsManager.class).getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @SuppressWarnings({"resource", "deprecation"})
    private static long getRemovableStorageTotalSize(Context context) {
        long totalSize = 0;
        // Reset before summing so the cached used value matches this scan.
        externalUsedBytes = 0;

        if (!isSDCardEnable())
            return 0;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Casts context to Activity, so callers must pass an Activity;
            // getTotalAndUsedProportion catches the ClassCastException otherwise, but a direct
            // call to getExternalStorageUsedSize does not.
            Object[] list = new StorageVolumeList((Activity) context).getVolumeList();
            if (list != null) {
                for (Object storage : list) {
                    // Only volumes that StorageVolumeHelper reports as removable are counted,
                    // adding both their total and used StatFs sizes.
                    if (StorageVolumeHelper.getStorageVolumeRemovable(storage)) {
                        String internalPath = StorageVolumeHelper.getStorageVolumePath(storage);
                        long currentBytes = getStorageSize(internalPath);
                        long externalUsedTemp = getUsedStorageSize(internalPath);

                        totalSize += currentBytes;
                        externalUsedBytes += externalUsedTemp;
                    }
                }
            }
        }

        return totalSize;
    }

    public static long getExternalStorageUsedSize(Context context) {
        if (!isSDCardEnable())
            return 0;

        // Zero is treated as not yet computed, so when removable volumes really use nothing, every
        // call rescans.
        if (0 == externalUsedBytes)
            getRemovableStorageTotalSize(context);

        return externalUsedBytes;
    }
}

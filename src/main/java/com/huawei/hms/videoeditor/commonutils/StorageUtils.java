/*
 * Reports total and free bytes of external storage and of the data partition through StatFs. It
 * also checks whether the app's files directory has room for a given byte count plus a fixed
 * reserve.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.os.Environment;
import android.os.StatFs;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import java.io.File;

public final class StorageUtils {
    private static final String TAG = "StorageUtils";
    private static final int DEFAULT_STORAGE = 20 * 1024 * 1024;
    /**
     * Both values are read once, when the class loads. SDCARD_PATH actually holds the external
     * storage state string, so isExternalPathValid reflects the mount state at that moment, not
     * any later change.
     */
    private static final String DEFAULT_PATH = AppUtilContext.getContext().getFilesDir().getAbsolutePath();
    private static final String SDCARD_PATH = Environment.getExternalStorageState();

    public static long getExternalAvailableSize() {
        if (!isExternalPathValid()) {
            return 0L;
        }
        File baseDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(baseDir.getPath());
        // Casting to long before multiplying keeps large volumes from overflowing int. For
        // example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is above
        // Integer.MAX_VALUE.
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static long getExternalTotalSize() {
        if (!isExternalPathValid()) {
            return 0L;
        }
        File baseDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(baseDir.getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    public static long getInternalFreeSize() {
        File baseDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(baseDir.getPath());
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static long getInternalTotalSize() {
        File baseDir = Environment.getDataDirectory();
        StatFs stat = new StatFs(baseDir.getPath());
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }

    private static long getStorageFreeSize() {
        return getStorageFreeSize(getInternalStoragePath());
    }

    /**
     * Needs strictly more free space than length plus DEFAULT_STORAGE (20 MiB), so a request for
     * 100 MiB needs more than 120 MiB free. Any exception from StatFs yields false.
     */
    public static boolean isHaveStorageSize(long length) {
        long requiredSize = DEFAULT_STORAGE + length;
        try {
            boolean isHasSize = requiredSize < getStorageFreeSize();
            SmartLog.d(TAG, "isHaveStorageSize:" + isHasSize + "  length:" + byteToMB(length));
            return isHasSize;
        } catch (Exception e) {
            SmartLog.e(TAG, "error in get storage size .", e);
            return false;
        }
    }

    private static long getStorageFreeSize(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        return freeBlocks * blockSize;
    }

    /**
     * Shifting by 20 divides by 1,048,576 and truncates, so 104,857,600 bytes gives 100.
     */
    private static long byteToMB(long size) {
        return size >> 20;
    }

    private static String getInternalStoragePath() {
        return DEFAULT_PATH;
    }

    private static boolean isExternalPathValid() {
        return Environment.MEDIA_MOUNTED.equals(SDCARD_PATH);
    }

}

/*
 * Measures and clears the app's cached data. Clearing covers the internal cache directory, and the
 * external cache and the template directory when storage is mounted. It also covers every local
 * material record of type 13 and the business cache store. getTotalCacheSize adds the two cache
 * directories to the recorded sizes of type-13 materials; it does not measure the template
 * directory or the business cache. getFormatSize and getFormatMBSize turn byte counts into text
 * using steps of 1024.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.sdk.store.BusinessCacheDataManager;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * CacheDataManager module
 */

public class CacheDataManager {
    private static final String TAG = "CacheDataManager";
    public static final String CONTENT_TAG = "content";

    /**
     * Clear cache
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // getExternalCacheDir can return null, which deleteDir treats as a failed delete.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }

        // Clear material data
        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
        // Type 13 is the same key getTemplateFileDir uses to pick the template folder name.
        List<MaterialsCutContent> materialsCutContentList = manager.queryMaterialsByType(13);
        for (MaterialsCutContent materials : materialsCutContentList) {
            manager.deleteMaterialsCutContent(materials.getContentId(), true);
        }

        // Clear the template cache
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The path is filesDir, then "/", then the tag joined directly to "content", then "/"
            // and the folder name, e.g. ".../files/xcontent/<folder>". If the map has no entry for
            // 13, the text "null" is appended.
            String workspace = getTemplateFileDir(context);
            File fileDirectory = new File(workspace);
            deleteDir(fileDirectory);
        }

        // The business cache is cleared whatever the storage state.
        BusinessCacheDataManager businessCacheDataManager = new BusinessCacheDataManager();
        businessCacheDataManager.deleteAllCache();
    }

    private static String getTemplateFileDir(Context context) {
        Map<Integer, String> sAssetFileMap = DataConvert.getTypeFileMap();
        String contentPath = context.getFilesDir().toString() + File.separator + HVEApplication.getInstance().getTag()
            + CONTENT_TAG + File.separator + sAssetFileMap.get(13);
        return contentPath;
    }

    /**
     * Get cache size
     *
     * @return size
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = FileUtils.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += FileUtils.getFolderSize(context.getExternalCacheDir());
        }

        // Get material cache
        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
        List<MaterialsCutContent> materialsCutContentList = manager.queryMaterialsByType(13);
        for (MaterialsCutContent materials : materialsCutContentList) {
            // Adds each record's stored size, not a size measured on disk.
            cacheSize += materials.getMaterialsSize();
        }

        // Formatter picks the unit and locale formatting for the summed bytes.
        return Formatter.formatFileSize(context, cacheSize);
    }

    /**
     * Delete cache
     *
     * @return true and false
     */
    private static boolean deleteDir(File dir) {
        // A null directory counts as a failure.
        if (dir == null) {
            return false;
        }
        // Determine whether it is a folder
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Recursively delete all the files in the folder
            if (children != null && children.length > 0) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // Delete a folder or a file
        return dir.exists() ? dir.delete() : false;
    }

    /**
     * Format file total size
     */
    public static String getFormatSize(double size) {
        // The Byte branch is taken only when size is 0; 500 bytes gives 0.49 KB and becomes
        // "0.49KB".
        double delta = (double) 1024;
        double kiloByte = size / delta;
        if (kiloByte == 0) {
            return NumberFormat.getInstance().format(size) + "Byte";
        }

        double megaByte = kiloByte / delta;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            // Scale 2 with rounding mode 4 (half-up): 1536 bytes gives 1.5 and "1.5KB", since
            // NumberFormat drops trailing zeros.
            return NumberFormat.getInstance().format(result1.setScale(2, 4).doubleValue()) + "KB";
        }

        // E.g. 3,145,728 bytes gives 3 MB, so "3MB".
        double gigaByte = megaByte / delta;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return NumberFormat.getInstance().format(result2.setScale(2, 4).doubleValue()) + "MB";
        }

        double teraByte = gigaByte / delta;
        if (teraByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return NumberFormat.getInstance().format(result3.setScale(2, 4).doubleValue()) + "GB";
        }
        // Anything of 1024 GB or more is shown in TB.
        BigDecimal result4 = new BigDecimal(Double.toString(teraByte));
        return NumberFormat.getInstance().format(result4.setScale(2, 4).doubleValue()) + "TB";
    }

    /**
     * Format file total size for mb
     */
    public static String getFormatMBSize(double size) {
        double delta = (double) 1024;
        double kiloByte = size / delta;
        // Only 0 bytes reaches this branch and gives "0MB".
        if (kiloByte == 0) {
            return NumberFormat.getInstance().format((int) size) + "MB";
        }

        double megaByte = kiloByte / delta;
        if (megaByte < 1) {
            // Below 1 MB it rounds at one half: 600,000 bytes is about 0.57 MB and gives "1MB";
            // 400,000 bytes gives "0MB".
            int temp = megaByte < 0.5 ? 0 : 1;
            return NumberFormat.getInstance().format(temp) + "MB";
        }

        double gigaByte = megaByte / delta;
        if (gigaByte < 1) {
            // Megabytes are truncated to an int before scaling, so 5.9 MB shows as "5MB".
            BigDecimal result2 = new BigDecimal(Integer.toString((int) megaByte));
            return NumberFormat.getInstance().format(result2.setScale(2, 4).intValue()) + "MB";
        }

        // Gigabytes are truncated the same way, e.g. 1.8 GB gives "1GB".
        BigDecimal result = new BigDecimal(Integer.toString((int) gigaByte));
        return NumberFormat.getInstance().format(result.setScale(2, 4).intValue()) + "GB";
    }
}

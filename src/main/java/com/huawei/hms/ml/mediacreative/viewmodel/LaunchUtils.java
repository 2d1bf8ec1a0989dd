/*
 * Once the user terms are signed, takes one sample of free and total internal and external storage
 * plus this app's size, and reports analytics events by threshold. Events 1208 and 1209 post when
 * the internal or external volume has zero free space. When the app occupies at least 2 GiB, 1210
 * and 1211 post for a volume below 10% free, and 1212 always posts.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.StorageUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.terms.TermsUserManager;

import java.io.File;
import java.io.IOException;

public class LaunchUtils {
    private static final String TAG = "LaunchUtils";

    /**
     * Evaluated left to right: 2 * 1024 * 1024 is the int 2,097,152, and the final 1024L widens it
     * to the long 2,147,483,648, so the product never overflows int.
     */
    private static final long SIZE_2G = 2 * 1024 * 1024 * 1024L;

    /**
     * For example, a 64,000,000,000-byte volume has a threshold of 6,400,000,000 bytes; the
     * comparison is done in float.
     */
    private static final float PERCENT_10 = 0.1f;

    public static void checkDiskFull(Context context, String packageName) {
        // Without signed terms the method returns early, so no storage is queried and no event is
        // posted.
        if (!TermsUserManager.isSigned()) {
            return;
        }
        long freeSize = StorageUtils.getInternalFreeSize();
        long totalSize = StorageUtils.getInternalTotalSize();
        long freeExd = StorageUtils.getExternalAvailableSize();
        long totalExd = StorageUtils.getExternalTotalSize();
        long appSize = getAppSize(context, packageName);
        LogUtils.logDebugLong("appSize=", appSize, TAG);
        // The totalSize > 0 guard keeps a volume that reports zero total size from counting as
        // full.
        if (freeSize == 0 && totalSize > 0) {
            HianalyticsEvent10000.postEvent(1208L);
        }
        if (freeExd == 0 && totalExd > 0) {
            HianalyticsEvent10000.postEvent(1209L);
        }
        if (appSize >= SIZE_2G) {
            if (totalSize > 0 && freeSize < totalSize * PERCENT_10) {
                HianalyticsEvent10000.postEvent(1210L);
            }
            if (totalExd > 0 && freeExd < totalExd * PERCENT_10) {
                HianalyticsEvent10000.postEvent(1211L);
            }
            HianalyticsEvent10000.postEvent(1212L);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static long getAppSize(Context context, String cacheName) {
        if (context == null) {
            return 0;
        }
        long unSize = 0;
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File file = new File(context.getDataDir().getParent(), cacheName);
        if (!file.exists()) {
            return 0;
        }
        try {
            StorageStats storageStats = storageStatsManager
                    .queryStatsForUid(storageManager.getUuidForPath(file),
                            context.getPackageManager().getApplicationInfo(cacheName,
                                    PackageManager.GET_META_DATA).uid);
            if (storageStats != null) {
                unSize = storageStats.getAppBytes() + storageStats.getDataBytes() + storageStats.getCacheBytes();
            }
        } catch (IOException | PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.d(TAG, "getAppSize  is failed");
        }
        return unSize;
    }
}

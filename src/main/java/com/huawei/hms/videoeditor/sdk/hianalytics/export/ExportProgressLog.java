package com.huawei.hms.videoeditor.sdk.hianalytics.export;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;

/**
 * Keeps the export progress in preferences so that an export killed by the system can be reported on next start.
 */
public class ExportProgressLog {
    /**
     * -1 is never stored, so the first saveProgress call with any real value always writes.
     */
    private static int lastProgress = -1;

    /**
     * Stores the export progress if it differs from the last stored value.
     *
     * @param progress export progress
     */
    public static void saveProgress(int progress) {
        // Progress callbacks repeat the same value, and skipping repeats avoids a preference write
        // for each one.
        if (lastProgress == progress) {
            return;
        }
        SmartLog.d("ExportStatusLog", "updateLogStatus " + progress);
        SharedPreferenceUtil preferenceUtil = SharedPreferenceUtil.get("ExportStatus");
        lastProgress = progress;
        preferenceUtil.put("progress", progress);
    }

    /**
     * Reports an unfinished export from the last run and clears the stored status.
     */
    @KeepOriginal
    public static void checkLowMemoryKiller() {
        SharedPreferenceUtil preferenceUtil = SharedPreferenceUtil.get("ExportStatus");
        // A missing key defaults to 100, so a first run or a cleared status reports nothing. Only
        // values 0 to 99 count as an unfinished export.
        int preProgress = preferenceUtil.getInt("progress", 100);
        if (preProgress >= 0 && preProgress < 100) { // low memory kill
            HianalyticsEvent10000.postEvent(5010L);
            boolean isShow = preferenceUtil.getBoolean("AppShowStatus", true);
            HianalyticsEvent10000.postEvent(isShow ? 5050L : 5051L);
            SmartLog.e("ExportStatusLog", "checkLowMemoryKiller report lowmemorykill , APP isShow " + isShow);
        }
        // Both keys are cleared whether or not anything was posted, so one unfinished export is
        // reported at most once.
        preferenceUtil.remove("progress");
        preferenceUtil.remove("AppShowStatus");
    }

    /**
     * Stores whether the app is shown.
     *
     * @param show whether the app is shown
     */
    @KeepOriginal
    public static void saveAppShowStatus(boolean show) {
        SharedPreferenceUtil preferenceUtil = SharedPreferenceUtil.get("ExportStatus");
        preferenceUtil.put("AppShowStatus", show);
    }
}

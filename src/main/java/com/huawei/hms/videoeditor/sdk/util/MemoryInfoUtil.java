/*
 * Reports device capability facts used to decide how heavy the editor's work may be: total RAM in
 * megabytes, and whether any decoder's codec name contains "qcom" or "QCOM". Both facts are
 * computed on the first call and kept in static fields, with -1 meaning not yet known, so later
 * calls skip the system queries. The low-device check combines two lite-build system properties
 * with a RAM comparison. logMemoryInfo hands a snapshot of system and per-process memory stats to
 * the ThreadManager pool, so the logging happens off the caller's thread.
 */
package com.huawei.hms.videoeditor.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Debug;

import com.google.gson.Gson;
import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.util.Map;

@KeepOriginal
public class MemoryInfoUtil {
    private static final String TAG = "MemoryInfoUtil";

    /**
     * Total RAM in MB; -1 until getMemorySizeM fills it on its first call.
     */
    private static long memSizeM = -1L;

    //内存阈值，4GB的设备
    public final static int MEMORY_THRESHOLD_4G = 4 * 1024;

    //内存阈值，6GB的设备
    public final static int MEMORY_THRESHOLD_6G = 6 * 1024;

    public static long getMemorySizeM(){
        if(memSizeM == -1L){
            // The library context is dereferenced here without a null check, so it must already be
            // set before the first call.
            ActivityManager am = (ActivityManager) HVEEditorLibraryApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Shifting right by 20 divides bytes by 1,048,576; for example, 8,589,934,592 bytes
            // gives 8192 MB.
            memSizeM = memoryInfo.totalMem >> 20;
        }
        return memSizeM;
    }

    /**
     * 判断是否为低端设备（精简版系统或内存不超过 6G）
     *
     * @return true 为低端设备
     */
    public static boolean isLowDevice() {
        boolean isEnhancement =
            SystemPropertiesInvokeUtils.getBoolean("ro.build.hw_emui_ultra_lite", Boolean.FALSE);
        boolean isEnableLite =
            SystemPropertiesInvokeUtils.getBoolean("ro.build.hw_emui_lite.enable", Boolean.FALSE);
        // Either property alone marks the device as low-end whatever its RAM. Otherwise the
        // comparison is <=, so a device reporting exactly 6144 MB still counts as low.
        return isEnhancement || isEnableLite || isLowMemoryDevice(MEMORY_THRESHOLD_6G);
    }

    /**
     * 使用 4G 内存阈值判断设备是否低内存
     */
    public static boolean isLowMemoryDevice() {
        return isLowMemoryDevice(MEMORY_THRESHOLD_4G);
    }

    /**
     * Cached result with three states: -1 not yet scanned, 1 a matching decoder was found, 0 none
     * was found.
     */
    private static int deviceQCOM = -1;

    public static boolean isQCOM() {
        if (deviceQCOM != -1) return deviceQCOM != 0;
        MediaCodecList mediaList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] infoList = mediaList.getCodecInfos();
        for (MediaCodecInfo info : infoList) {
            // Only decoders are examined, and the first name that matches ends the scan.
            if(!info.isEncoder()){
                String[] types = info.getSupportedTypes();
                if (info.getName().contains("qcom") || info.getName().contains("QCOM")) {
                    deviceQCOM = 1;
                    SmartLog.i(TAG, "isQCOM true");
                    return true;
                }
            }
        }
        deviceQCOM = 0;
        SmartLog.i(TAG, "isQCOM false");
        return false;
    }

    private static void logMemoryInfoInternal(){
        Context context = HVEEditorLibraryApplication.getContext();
        // Returns without logging anything when the context, the service or the process stats are
        // unavailable.
        if (context == null) {
            return;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null){
            return;
        }
        mActivityManager.getMemoryInfo(memoryInfo);
        StringBuilder info = new StringBuilder();
        info.append("System total/free:");
        info.append(memoryInfo.totalMem >> 20);
        info.append("/");
        info.append(memoryInfo.availMem >> 20);
        info.append("M ");
        Debug.MemoryInfo[] debugMem =
                mActivityManager.getProcessMemoryInfo(new int[] {android.os.Process.myPid()});
        if(ArrayUtils.isEmpty(debugMem)){
            return;
        }
        for (Debug.MemoryInfo memoryStat : debugMem) {
            if (memoryStat == null) {
                continue;
            }
            Map<String, String> mapTemp = memoryStat.getMemoryStats();
            if (mapTemp == null) {
                continue;
            }
            // Each per-process stats map is serialized to JSON and appended after the system
            // totals.
            info.append("app K:").append(new Gson().toJson(mapTemp));
        }
        SmartLog.i(TAG, info.toString());
    }

    public static boolean isLowMemoryDevice(int thresholdInMB) {
        long totalMemoryMB = getMemorySizeM();
        SmartLog.d(TAG, "isLowMemoryDevice: " + totalMemoryMB + " MB");
        // For example, with the 4096 MB threshold a device reporting 4096 MB is low-memory and one
        // reporting 4097 MB is not.
        return (int) totalMemoryMB <= thresholdInMB;
    }

    private MemoryInfoUtil() {
    }

    public static void logMemoryInfo(){
        // The log line is written later, on a pool thread, not before this method returns.
        ThreadManager.getInstance().execute(() -> logMemoryInfoInternal());
    }
}

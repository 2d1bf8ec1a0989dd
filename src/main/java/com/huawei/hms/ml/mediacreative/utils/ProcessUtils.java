/*
 * Static helper with a private constructor; its single method gives the name of the running
 * process.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.app.Application;
import android.os.Build;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * ProcessUtils
 */
public final class ProcessUtils {
    private static final String TAG = "ProcessUtils";

    private ProcessUtils() {
    }

    /**
     * The name of the current process, read from /proc/self/cmdline before Android P. Empty when
     * it can't be read.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // A single read of at most 256 bytes. At end of stream len is -1, the loop does not
            // run, and the result is empty.
            int len = in.read(buffer);
            int end = 0;
            // cmdline separates its arguments with 0 bytes, so stopping at the first one keeps
            // only the process name; the bytes of "app:remote" followed by 0 give "app:remote".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            SmartLog.e(TAG, "getProcessName failed");
            return "";
        }
    }
}

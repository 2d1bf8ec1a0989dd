/*
 * Logs an error under className, joining tag, program id, name and location with no separators.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class GlLog {
    public static void logError(String tag, int programId, String name, int location, String className) {
        SmartLog.e(className, tag + programId + name + location);
    }
}

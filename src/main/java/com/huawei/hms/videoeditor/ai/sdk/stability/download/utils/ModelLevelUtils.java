/*
 * Supplies a fixed API level of 1 through a single static method.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class ModelLevelUtils {
    @KeepOriginal
    public static int getApiLevel() {
        return 1;
    }
}

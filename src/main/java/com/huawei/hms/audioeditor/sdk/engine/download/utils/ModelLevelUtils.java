/*
 * Reports a fixed device tier: getModelLevel always returns 2, whatever the device.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * ModelLevelUtils
 */
public class ModelLevelUtils {

    /**
     * 评估设备分级
     */
    @KeepOriginal
    public static int getModelLevel() {
        return 2;
    }
}

package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * the ModelLevelUtils
 */
public class ModelLevelUtils {

    /**
     * get model api level
     *
     * @return int
     */
    @KeepOriginal
    public static int getApiLevel() {
        // Fixed level: every caller gets 3, whatever the device or model.
        return 3;
    }
}

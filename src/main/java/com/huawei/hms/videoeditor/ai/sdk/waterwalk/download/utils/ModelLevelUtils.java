package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * model level utils
 *
 */
public class ModelLevelUtils {
    /**
     * get api level
     *
     * @return api level
     */
    @KeepOriginal
    public static int getApiLevel() {
        // Fixed value; nothing here reads the device, so every caller gets 1.
        return 1;
    }
}

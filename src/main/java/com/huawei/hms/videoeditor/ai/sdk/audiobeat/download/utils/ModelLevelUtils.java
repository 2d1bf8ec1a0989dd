/*
 * Supplies the model level used in query requests, download tags and version checks; it is fixed
 * at 1.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class ModelLevelUtils {

    /**
     * getApiLevel
     *
     * @return apiLevel
     */
    @KeepOriginal
    public static int getApiLevel() {
        int apiLevel = 1;
        return apiLevel;
    }
}

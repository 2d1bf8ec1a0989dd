package com.huawei.hms.videoeditor.ai.imageedit.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Handles AI model ability level
 *
 */
public class ModelLevelUtils {
    /**
     * get ML API Level
     *
     * @return api Level
     */
    @KeepOriginal
    public static int getApiLevel() {
        // Fixed at 1. ConfigManager compares stored major versions against the literal 1 as well.
        return 1;
    }
}

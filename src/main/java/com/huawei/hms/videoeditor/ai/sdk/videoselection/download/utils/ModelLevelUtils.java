/*
 * Reports a fixed model level: getApiLevel always returns 2, with no lookup and no device check.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 模型级别工具类
 *
 */
public class ModelLevelUtils {

    /**
     * 获取模型等级
     *
     * @return 模型等级
     */
    @KeepOriginal
    public static int getApiLevel() {
        return 2;
    }
}

/*
 * Configuration with no fields, built only through Factory.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Beauty analyzer configuration; it carries no options, so all settings are equal.
 */
@KeepOriginal
public class AIBeautyAnalyzerSetting {
    private AIBeautyAnalyzerSetting() {
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equals, which treats every instance of this type as equal.
        return AIBeautyAnalyzerSetting.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AIBeautyAnalyzerSetting;
    }

    @KeepOriginal
    public static class Factory {
        @KeepOriginal
        public Factory() {
        }

        @KeepOriginal
        public AIBeautyAnalyzerSetting create() {
            return new AIBeautyAnalyzerSetting();
        }
    }
}

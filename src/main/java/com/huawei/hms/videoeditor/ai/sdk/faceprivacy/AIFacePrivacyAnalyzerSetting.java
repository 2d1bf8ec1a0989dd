/*
 * A setting with no fields that can only be made through Factory, since its constructor is
 * private. equals returns true for any instance of this type, and hashCode is constant. All
 * instances are therefore interchangeable as map keys, as in the analyzer cache.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
/**
 * 功能描述 人脸引擎配置信息类
 */
public class AIFacePrivacyAnalyzerSetting {

    private AIFacePrivacyAnalyzerSetting() {
    }

    @Override
    public boolean equals(Object object) {
        // Null fails the instanceof test and returns false.
        if (!(object instanceof AIFacePrivacyAnalyzerSetting)) {
            return false;
        }
        AIFacePrivacyAnalyzerSetting aiFacePrivacyAnalyzerSetting = (AIFacePrivacyAnalyzerSetting) object;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashing an empty array always gives the same value, 1, for every instance.
        return Arrays.hashCode(new Object[]{});
    }

    /**
     * 功能描述 配置对象的工厂类
     */
    @KeepOriginal
    public static class Factory {
        /**
         * 功能描述 构造函数
         */
        @KeepOriginal
        public Factory() {
        }

        /**
         * 功能描述 创建AIFacePrivacyAnalyzerSetting对象
         *
         * @return AIFacePrivacyAnalyzerSetting
         */
        @KeepOriginal
        public AIFacePrivacyAnalyzerSetting create() {
            return new AIFacePrivacyAnalyzerSetting();
        }
    }
}

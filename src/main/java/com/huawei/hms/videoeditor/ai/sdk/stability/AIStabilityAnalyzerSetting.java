/*
 * Carries no options: both constructors ignore their input, and Factory passes a null token. It
 * overrides neither equals nor hashCode, so two settings match only if they are the same object.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * the AIStabilityAnalyzerSetting
 */
@KeepOriginal
public class AIStabilityAnalyzerSetting {

    private AIStabilityAnalyzerSetting() {
    }

    public AIStabilityAnalyzerSetting(SettingToken token) {
    }

    @KeepOriginal
    public static class Factory {
        /**
         * factory
         */
        @KeepOriginal
        public Factory() {
        }

        /**
         * create
         *
         * @return ai analyzer setting
         */
        @KeepOriginal
        public AIStabilityAnalyzerSetting create() {
            return new AIStabilityAnalyzerSetting(null);
        }
    }

}

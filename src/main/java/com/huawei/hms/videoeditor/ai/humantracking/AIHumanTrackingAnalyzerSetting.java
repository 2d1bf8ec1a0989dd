package com.huawei.hms.videoeditor.ai.humantracking;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

/**
 * Human tracking analyzer configuration class.
 */
@KeepOriginal
public class AIHumanTrackingAnalyzerSetting {
    /**
     * The setting carries no fields, so every instance behaves the same.
     */
    private AIHumanTrackingAnalyzerSetting() {
    }

    /**
     * The argument is ignored. Factory.create passes null.
     */
    public AIHumanTrackingAnalyzerSetting(SettingAccess aiHumanTrackingAnalyzerSetting) {
    }

    /**
     * With no state, every instance equals every other and they all hash the same. As a map key, a
     * setting never tells two entries apart.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[0]);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AIHumanTrackingAnalyzerSetting;
    }

    /**
     * Called to build an {@link AIHumanTrackingAnalyzerSetting} object.
     * <p>
     * You can call the {@link #create} method to build a default human tracking analyzer setting.
     */
    @KeepOriginal
    public static class Factory {
        @KeepOriginal
        public Factory() {
        }

        /**
         * Creates an instance of {@link AIHumanTrackingAnalyzerSetting}.
         */
        @KeepOriginal
        public AIHumanTrackingAnalyzerSetting create() {
            return new AIHumanTrackingAnalyzerSetting(null);
        }
    }
}

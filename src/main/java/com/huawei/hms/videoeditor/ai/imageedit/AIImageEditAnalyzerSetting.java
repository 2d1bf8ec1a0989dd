package com.huawei.hms.videoeditor.ai.imageedit;

import java.util.Arrays;

/**
 * AIImageEditAnalyzerSetting represents a settings object that configures the behavior of {@link AIImageEditAnalyzer}.
 * You can use {@link AIImageEditAnalyzerSetting.Factory} to create AIImageEditAnalyzerSetting.
 */
@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class AIImageEditAnalyzerSetting {

    /**
     * The only mode defined here and the Factory default.
     */
    public static final int MODE_FILTER = 0;

    private final int analyzerMode;

    /**
     * AIImageEditAnalyzerSetting
     *
     * @param analyzerMode Run mode of the analyzer
     */
    private AIImageEditAnalyzerSetting(int analyzerMode) {
        this.analyzerMode = analyzerMode;
    }

    /**
     * get analyzer mode
     *
     * @return analyzer mode
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public int getAnalyzerMode() {
        return this.analyzerMode;
    }

    /**
     * Override the method `equals` to verify whether two objects are equal.
     *
     * @param object object，to be compared
     * @return Returns true if two objects are equal; returns false otherwise
     */
    @Override
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public boolean equals(Object object) {
        // Also rejects null. Settings compare by mode alone.
        if (!(object instanceof AIImageEditAnalyzerSetting)) {
            return false;
        }
        AIImageEditAnalyzerSetting setting = (AIImageEditAnalyzerSetting) object;
        return setting.analyzerMode == this.analyzerMode;
    }

    /**
     * Used to calculate the hash field of the object
     *
     * @return hash value
     */
    @Override
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public int hashCode() {
        // Equals 31 + analyzerMode. For MODE_FILTER (0) the result is 31.
        return Arrays.hashCode(new Object[]{this.analyzerMode});
    }

    /**
     * Creates an AIImageEditAnalyzerSetting instance.
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public static class Factory {

        // Set the analyzerMode attribute to a default value.
        private int analyzerMode = MODE_FILTER;

        @com.huawei.hms.videoeditor.commonutils.KeepOriginal
        public Factory() {
        }

        /**
         * Create the setting of AIImageEditAnalyzer.
         *
         * @return AIImageEditAnalyzerSetting
         */

        @com.huawei.hms.videoeditor.commonutils.KeepOriginal
        public AIImageEditAnalyzerSetting create() {
            return new AIImageEditAnalyzerSetting(this.analyzerMode);
        }
    }

}

package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Video Selection Analyzer Setting class.
 *
 */
@KeepOriginal
public class AIVideoSelectionAnalyzerSetting {
    /**
     * The fields are public and mutable, so they can change after the instance is used as part of
     * an analyzer cache key.
     */
    public String mediaPath;

    public int channelCount;

    public int mediaFormat;

    public int mediaRate;

    public int mediaDuration;

    /**
     * Only Factory.create() builds instances. This class does not override equals or hashCode, so
     * two settings with equal fields are not equal under Object.equals.
     */
    private AIVideoSelectionAnalyzerSetting(String mediaPath, int channelCount, int mediaFormat, int mediaRate,
                                            int mediaDuration) {
        this.mediaPath = mediaPath;
        this.channelCount = channelCount;
        this.mediaFormat = mediaFormat;
        this.mediaRate = mediaRate;
        this.mediaDuration = mediaDuration;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getMediaFormat() {
        return mediaFormat;
    }

    public int getMediaRate() {
        return mediaRate;
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    /**
     * AIVideoSelectionAnalyzerSetting factory class.
     * Use this class to create an AIVideoSelectionAnalyzerSetting object and specify the relevant parameters of the analyzer based on {@link Factory}.
     */
    @KeepOriginal
    public static class Factory {
        /**
         * Fields that are never set stay null or 0, and those values are passed into the setting
         * unchanged.
         */
        public String mediaPath;

        public int channelCount;

        public int mediaFormat;

        public int mediaRate;

        public int mediaDuration;

        /**
         * Creates a factory used to build an AIVideoSelectionAnalyzerSetting instance.
         */
        @KeepOriginal
        public Factory() {
        }

        /**
         * Set media path.
         *
         * @param mediaPath media file path.
         * @return this factory.
         */
        @KeepOriginal
        public Factory setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
            return this;
        }


        /**
         * Set channel count.
         *
         * @param channelCount channel count.
         * @return this factory.
         */
        @KeepOriginal
        public Factory setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /**
         * Set media format.
         *
         * @param mediaFormat media format.
         * @return this factory.
         */
        @KeepOriginal
        public Factory setMediaFormat(int mediaFormat) {
            this.mediaFormat = mediaFormat;
            return this;
        }

        /**
         * Set media rate.
         *
         * @param mediaRate media rate.
         * @return this factory.
         */
        @KeepOriginal
        public Factory setMediaRate(int mediaRate) {
            this.mediaRate = mediaRate;
            return this;
        }

        /**
         * Set media duration.
         *
         * @param mediaDuration media duration.
         * @return this factory.
         */
        @KeepOriginal
        public Factory setMediaDuration(int mediaDuration) {
            this.mediaDuration = mediaDuration;
            return this;
        }

        /**
         * Create an AIVideoSelectionAnalyzerSetting instance.
         *
         * @return AIVideoSelectionAnalyzerSetting.
         */
        @KeepOriginal
        public AIVideoSelectionAnalyzerSetting create() {
            // Copies the current values, so setter calls made afterwards do not affect settings
            // already created.
            return new AIVideoSelectionAnalyzerSetting(mediaPath, channelCount, mediaFormat, mediaRate, mediaDuration);
        }

    }
}

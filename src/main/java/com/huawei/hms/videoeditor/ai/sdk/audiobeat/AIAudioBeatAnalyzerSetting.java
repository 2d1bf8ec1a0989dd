package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Options for one analyzer: media path, channel count, format, rate, duration and model name. The
 * fields are public and not final, so changes made after creation reach later analyseFrame calls
 * that use this object.
 */
@KeepOriginal
public class AIAudioBeatAnalyzerSetting {

    public int channelCount;

    public String mediaPath;

    public int mediaFormat;

    public int mediaRate;

    public int mediaDuration;

    public String modelName;

    /**
     * AIAudioBeatAnalyzerSetting constructor.
     *
     * @param mediaPath media path
     * @param channelCount channel count
     * @param mediaFormat media format
     * @param mediaRate media rate
     * @param duration media duration
     * @param modelName model name
     */
    private AIAudioBeatAnalyzerSetting(
        String mediaPath, int channelCount, int mediaFormat, int mediaRate, int duration, String modelName) {
        // Values are stored as given with no validation, so unset factory fields arrive as null or
        // 0.
        this.mediaPath = mediaPath;
        this.channelCount = channelCount;
        this.mediaFormat = mediaFormat;
        this.mediaRate = mediaRate;
        this.mediaDuration = duration;
        this.modelName = modelName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    public int getMediaFormat() {
        return mediaFormat;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaRate() {
        return mediaRate;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Setting Factory.
     */
    @KeepOriginal
    public static class Factory {
        /**
         * Builder fields default to null or 0. Setters return this for chaining.
         */
        public String mediaPath;

        public int channelCount;

        public int mediaFormat;

        public int mediaRate;

        public int mediaDuration;

        public String modelName;

        /**
         * AIAudioBeatAnalyzerSetting Factory constructor.
         */
        @KeepOriginal
        public Factory() {
        }

        /**
         * Setting audio beat factory create method.
         *
         * @return audio beat setting.
         */
        @KeepOriginal
        public AIAudioBeatAnalyzerSetting create() {
            // Every call returns a new setting object. Later setter calls do not change settings
            // already created.
            return new AIAudioBeatAnalyzerSetting(
                mediaPath, channelCount, mediaFormat, mediaRate, mediaDuration, modelName);
        }

        /**
         * Set media path to the Setting factory.
         *
         * @param mediaPath media path
         * @return this
         */
        @KeepOriginal
        public Factory setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
            return this;
        }

        /**
         * Set video channelCount  to the Setting factory.
         *
         * @param channelCount channelCount
         * @return this
         */
        @KeepOriginal
        public Factory setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /**
         * Set media format  to the Setting factory.
         *
         * @param mediaFormat media format
         * @return this
         */
        @KeepOriginal
        public Factory setMediaFormat(int mediaFormat) {
            this.mediaFormat = mediaFormat;
            return this;
        }

        /**
         * Set video rate  to the Setting factory.
         *
         * @param mediaRate media rate
         * @return this
         */
        @KeepOriginal
        public Factory setMediaRate(int mediaRate) {
            this.mediaRate = mediaRate;
            return this;
        }

        /**
         * Set video duration  to the Setting factory.
         *
         * @param mediaDuration media duration
         * @return this
         */
        @KeepOriginal
        public Factory setMediaDuration(int mediaDuration) {
            this.mediaDuration = mediaDuration;
            return this;
        }

        /**
         * Set model name to the Setting factory.
         *
         * @param modelName modelName
         * @return this
         */
        @KeepOriginal
        public Factory setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }
    }
}

package com.huawei.hms.videoeditor.ai.aft;

/**
 * Aft Constant
 * 
 */
public class AIAftConstants {

    /**
     * You are advised to use 16-bit encoding.
     */
    public static final int BIT_DEPTH_16 = 16;

    /**
     * Common encoding format
     */
    public static final String AAC_ENCODING = "aac";

    /**
     * Common encoding format
     */
    public static final String AMR_ENCODING = "amr";

    /**
     * Chinese
     */
    public static final String LANGUAGE_ZH = "zh";

    /**
     * English
     */
    public static final String LANGUAGE_EN_US = "en-US";

    /**
     * You are advised to use 16-bit encoding.
     */
    public static final int BIT_DEPTH_8 = 8;

    /**
     * MP3 audio format
     */
    public static final String MP3_ENCODING = "mp3";

    /**
     * Apply to raw audio data.
     */
    public static final String PCM_ENCODING = "pcm";
    /**
     * A standard format applied to uncompressed audio.
     */
    public static final String WAV_ENCODING = "wav";

    /**
     * The sample rates are in Hz.
     */
    public static final int SAMPLE_RATE_16K = 16000;

    /**
     * The sample rates are in Hz.
     */
    public static final int SAMPLE_RATE_8K = 8000;

    /**
     * Task progress codes, numbered in the order a task moves through: initialized, uploading,
     * transcribing, then either a result or a failure.
     */
    public static class ProgressStatus {
        /**
         * Task Initialization
         */
        public static final int INITED = 1;

        /**
         * The audio file is being uploaded.
         */
        public static final int UPLOADING = 2;

        /**
         * The audio file is being transcribed.
         */
        public static final int TRANSCRIPTING = 3;

        /**
         * Transcription result obtained
         */
        public static final int RESULTED = 4;

        /**
         * failing to transcribe the audio file
         */
        public static final int TRANSCRIPTFAILED = 5;
    }

    /**
     * Keys accepted by AIRemoteAftEngine.getTaskMetadata, which looks them up per task through
     * DbHelper.
     */
    public static class TaskMetadata {
        public static final String REMOTE_TASK_ID = "remoteTaskId";
        public static final String TASK_STATUS = "taskStatus";
    }
}

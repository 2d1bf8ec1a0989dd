package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * error code
 */
@KeepOriginal
public class HAEErrorCode {
    /**
     * The success code
     */
    public static final int SUCCESS = 0;


    /**
     * Indicates that the input audio bit is not supported.
     */
    public static final int AUDIO_BIT_DEPTH_NOT_SUPPORT = 1001;

    /**
     * Indicates that the number of sound channels of the input audio is not supported.
     */
    public static final int AUDIO_CHANNEL_COUNT_NOT_SUPPORT = 1002;

    /**
     * Indicates that the sampling rate of the input audio is not supported.
     */
    public static final int AUDIO_SAMPLE_RATE_NOT_SUPPORT = 1003;

    /**
     * Audio data is abnormal.
     */
    public static final int AUDIO_FORMAT_INIT_FAIL = 1004;

    /**
     * The save path is abnormal.
     */
    public static final int FAIL_OUTDIR_IS_EMPTY = 1005;

    /**
     * The name already exists.
     */
    public static final int FAIL_FILE_EXIST = 1006;

    /**
     * Model download error
     */
    public static final int FAIL_DOWNLOAD_MODEL = 1007;

    /**
     * Incorrect status
     */
    public static final int FAIL_INIT_STATUS = 1008;

    /**
     * Extraction template does not support encoding
     */
    public static final int AUDIO_ENCODE_FORMAT_NOT_SUPPORT = 1009;

    /**
     * The system is not supported.
     */
    public static final int SYSTEM_NOT_SUPPORT = 1010;

    /**
     * The file suffix is different from the encoding data format.
     */
    public static final int AUDIO_ENCODE_FORMAT_DIFFERENT_SUFFIX = 1011;

    /**
     * WiseGuard failed.
     */
    public static final int FAIL_WISEGUARD = 1012;

    /**
     * Request timeout.
     */
    public static final int FAIL_TIMEOUT = 1013;

    /**
     * The model does not exist.
     */
    public static final int FAIL_NOT_EXIT_MODEL = 1014;

    /**
     * Context is null.
     */
    public static final int FAIL_CONTEXT_NULL = 2001;

    /**
     * Permission error.
     */
    public static final int FAIL_PERMISSION_ERROR = 2002;

    /**
     * Invalid input file path.
     */
    public static final int FAIL_INPUT_FILE_INVALID = 2003;

    /**
     * Invalid output file.
     */
    public static final int FAIL_OUTPUT_FILE_INVALID = 2004;

    /**
     * Transformer is null.
     */
    public static final int TRANS_FAIL_TRANSFORM_NULL = 2005;

    /**
     * The transformation failed.
     */
    public static final int TRANS_FAIL_TRANSFORM_ERROR = 2006;

    /**
     * A system exception occurred during the transformation.
     */
    public static final int TRANS_FAIL_SYSTEM = 2007;

    /**
     * Parameter Exception
     */
    public static final int FAIL_PARAS_INVALID = 2008;

    /**
     * No network
     */
    public static final int FAIL_NO_NETWORK = 2009;


    /**
     * An error occurred while processing the audio separation task.
     */
    public static final int FAIL_IN_WORKING = 8001;

    /**
     * An error occurred when writing the separation audio file.
     */
    public static final int FAIL_WRITE_AUDIO = 8003;

    /**
     * Failed to create separation task due to unavailable output path
     */
    public static final int FAIL_OUTDIR_NOT_AVAILABLE = 8006;

    /**
     * The output file name is abnormal.
     */
    public static final int FAIL_OUT_NAME_NOT_CERTIFIED = 8007;

    /**
     * The input audio file is abnormal.
     */
    public static final int FAIL_INPUT_AUDIO_NOT_AVAILABLE = 8008;

    /**
     * URL error
     */
    public static final int FAIL_URL_INVALID = 8009;

    /**
     *FAIL_CONTENT_NOT_FIND
     */
    public static final int FAIL_CONTENT_NOT_FIND = 8010;

    /**
     * FAIL_INPUT_AUDIO_DURATION_INVALID
     */
    public static final int FAIL_INPUT_AUDIO_DURATION_INVALID = 8011;

    /**
     * External storage mount error
     */
    public static final int ERR_EXTERNAL_STORAGE_MOUNT = 8015;

    /**
     * Insufficient storage space
     */
    public static final int ERR_NO_STORAGE_SPACE = 8016;

    /**
     * io Exception
     */
    public static final int ERR_IO = 8017;

    /**
     * An error occurred when processing the separation task.
     */
    public static final int SEPARATE_FAIL_IN_WORKING = 4001;

    /**
     * Failed to create separation task due to unavailable output path
     */
    public static final int SEPARATE_FAIL_OUTDIR_NOT_AVABLE = 4002;

    /**
     * The input audio file is abnormal.
     */
    public static final int SEPARATE_FAIL_INPUT_AUDIO_NOT_AVABLE = 4003;

    /**
     * A system exception occurred when processing the separation task.
     */
    public static final int SEPARATE_FAIL_SYSTEM = 4004;

    /**
     * Invalid token
     */
    public static final int TOKEN_INVALID = 4005;

    /**
     * The task queue is full.
     */
    public static final int TASKS_LIMIT = 4006;

    /**
     * The task list is canceled.
     */
    public static final int TASKS_CANCELED = 4007;

    /**
     * Final error code
     */
    public static final int SEPARATE_FAIL = 4008;

    /**
     * Task not found
     */
    public static final int SEPARATE_TASK_NOT_FOUND = 4009;

    /**
     * The upper limit of tasks on that day is reached
     */
    public static final int TASKS_DAY_LIMIT = 4010;

    /**
     * The upper limit of tasks on that month is reached
     */
    public static final int TASKS_MONTH_LIMIT = 4011;

    /**
     * Task is alreay processing
     */
    public static final int FAIL_TASK_PROCESSING = 4012;

    /**
     * Indicates that an audio extraction task is being processed.
     */
    public static final int EXTRACT_FAIL_IN_WORKING = 3001;

    /**
     * Failed to load a video file.
     */
    public static final int EXTRACT_FAIL_LOAD_VIDEO = 3002;

    /**
     * An error occurred when writing data to the audio file.
     */
    public static final int EXTRACT_FAIL_WRITE_AUDIO = 3003;

    /**
     * No audio data is extracted from the video file.
     */
    public static final int EXTRACT_FAIL_NO_AUDIO_DATA = 3004;

    /**
     * The audio stream cannot be extracted for Video images.
     */
    public static final int EXTRACT_FAIL_VIDEO_NOT_SUPPORT = 3005;

    /**
     * The save path is abnormal.
     */
    public static final int EXTRACT_FAIL_OUTDIR_NOT_AVABLE = 3006;

    /**
     * The output audio file name format is abnormal.
     */
    public static final int EXTRACT_FAIL_OUTAUDIO_NAME_NOT_CERTIFIED = 3007;

    /**
     * The audio file path is invalid.
     */
    public static final int INVALID_AUDIO_PATH = -3001;

    /**
     * Invalid audio file format
     */
    public static final int INVALID_AUDIO_FORMAT = -3002;

    /**
     * opa id uncertified
     */
    public static final int ERR_DRAFT_ID_NOT_CERTIFIED = 9001;

    /**
     * opa file not exist
     */
    public static final int ERR_DRAFT_NOT_EXIST = 9002;

    /**
     * opa name error
     */
    public static final int ERR_DRAFT_NAME = 9003;

    /**
     * opa list is full and cannot be saved
     */
    public static final int ERR_MAX_DRAFT_LIMIT = 9004;

    /**
     * opa name already exists, save a new one
     */
    public static final int ERR_NAME_LIMIT = 9005;

    /**
     * errorCode
     */
    private int errorCode;

    /**
     * get errorCode
     * @return errorCode
     */
    public int getErrorCode() {
        // Defaults to 0, the value of SUCCESS, so a new instance reads as success until
        // setErrorCode is called. Codes are grouped by leading digit (1xxx, 2xxx, 3xxx, 4xxx,
        // 8xxx, 9xxx), plus the negative -3001 and -3002. Compare against the constant itself:
        // some codes in different groups share a description, such as 8006 and 4002, yet are
        // distinct values.
        return errorCode;
    }

    /**
     * set errorCode
     * @param errorCode
     */
    public void setErrorCode(int errorCode) {
        // Any int is stored as given. Nothing checks it against the constants above, and setting 0
        // makes the instance read as SUCCESS again.
        this.errorCode = errorCode;
    }
}

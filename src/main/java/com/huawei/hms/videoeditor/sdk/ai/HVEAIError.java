package com.huawei.hms.videoeditor.sdk.ai;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Each public static final int here is a compile-time constant, so code compiled against it keeps
 * the old number until it is rebuilt. Changing a value therefore needs every dependent module to
 * be recompiled. For every code except AI_ERROR_UNKNOWN, the last two digits match the
 * AIDottingError string with the same meaning. For example, 20103 matches "03" and 20134 matches
 * "34". AI_ERROR_UNKNOWN is 20101, while the unknown dotting code is "00".
 */
@KeepOriginal
public class HVEAIError {
    /**
     * UNKNOWN ERROR
     */
    public static final int AI_ERROR_UNKNOWN = 20101;
    /**
     * CPU ABI not supported
     */
    public static final int AI_ERROR_CPU_NOT_SUPPORT = 20102;
    /**
     * NetWork Error
     */
    public static final int AI_ERROR_NETWORK = 20103;
    /**
     * timeout
     */
    public static final int AI_ERROR_TIMEOUT = 20104;
    /**
     * illegal parameter exception
     */
    public static final int AI_ERROR_ILLEGAL_ARGUMENT = 20105;
    /**
     * no network condition
     */
    public static final int AI_ERROR_NO_NETWORK = 20106;
    /**
     * no human face
     */
    public static final int AI_ERROR_FACE_SMILE_NO_FACE = 20107;
    /**
     * incorrect facial pose
     */
    public static final int AI_ERROR_FACE_SMILE_POSTURE = 20108;
    /**
     * cancel task
     */
    public static final int AI_ERROR_CANCEL_TASK = 20109;
    /**
     * codec exception
     */
    public static final int AI_ERROR_MODEL_CODEC_EXCEPTION = 20112;
    /**
     * no person detected or detected persons are too small
     */
    public static final int AI_ERROR_NO_PERSON_DETECTED = 20113;
    /**
     * failed to download the model or algorithm
     */
    public static final int AI_ERROR_MODEL_DOWNLOAD_FAIL = 20120;
    /**
     * the number of requests exceeds the agreed number
     */
    public static final int AI_ERROR_USAGE_EXCESS = 20121;
    /**
     * the number of concurrent requests exceeds the agreed number
     */
    public static final int AI_ERROR_EXCEED_CONCURRENT_NUMBER = 20122;
    /**
     * failed to obtain the authentication information
     */
    public static final int AI_ERROR_AUTHENTICATION = 20123;
    /**
     * the download model file is invalid or does not exist.
     */
    public static final int AI_ERROR_FILE_DOWNLOAD = 20124;
    /**
     * service do not pass the risk check
     */
    public static final int AI_ERROR_RISK_CONTROL = 20125;
    /**
     * cloud service error
     */
    public static final int AI_ERROR_CLOUD_SERVICE = 20126;
    /**
     * the cloud service is overloaded
     */
    public static final int AI_ERROR_CLOUD_OVERLOAD = 20127;
    /**
     * algorithm common ai error
     */
    public static final int AI_ERROR_ALGORITHM_COMMON = 20128;
    /**
     * algorithm input error
     */
    public static final int AI_ERROR_INPUT_ILLEGAL = 20129;
    /**
     * common ai error
     */
    public static final int AI_ERROR_COMMON = 20130;
    /**
     * the task is in progress
     */
    public static final int AI_ERROR_WORKING = 20131;
    /**
     * task being cancelled
     */
    public static final int AI_ERROR_TASK_CANCELED = 20132;
    /**
     * service do not pass the wise content check
     */
    public static final int AI_ERROR_WISE_CONTENT = 20133;
    /**
     * third party service error
     */
    public static final int AI_ERROR_THIRD_PARTY_SERVICES = 20134;
}

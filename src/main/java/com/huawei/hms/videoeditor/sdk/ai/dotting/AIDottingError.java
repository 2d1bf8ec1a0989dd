package com.huawei.hms.videoeditor.sdk.ai.dotting;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * O&M dotting for AI failure
 */
@KeepOriginal
public class AIDottingError {
    /**
     * UNKNOWN ERROR
     */
    public static final String AI_ERROR_DOTTING_UNKNOWN = "00";
    /**
     * algorithm error
     */
    public static final String AI_ERROR_DOTTING_ALGORITHM = "01";
    /**
     * NetWork Error
     */
    public static final String AI_ERROR_DOTTING_NETWORK = "03";
    /**
     * timeout
     */
    public static final String AI_ERROR_DOTTING_TIMEOUT = "04";
    /**
     * illegal parameter exception
     */
    public static final String AI_ERROR_DOTTING_ILLEGAL_ARGUMENT = "05";
    /**
     * no network condition
     */
    public static final String AI_ERROR_DOTTING_NO_NETWORK = "06";
    /**
     * no human face
     */
    public static final String AI_ERROR_DOTTING_FACE_SMILE_NO_FACE = "07";
    /**
     * incorrect facial pose
     */
    public static final String AI_ERROR_DOTTING_FACE_SMILE_POSTURE = "08";
    /**
     * cancel task
     */
    public static final String AI_ERROR_DOTTING_CANCEL_TASK = "09";
    /**
     * unselected person exception
     */
    public static final String AI_ERROR_DOTTING_PERSON_NOT_SELECTED = "11";
    /**
     * codec exception
     */
    public static final String AI_ERROR_DOTTING_CODEC_EXCEPTION = "12";
    /**
     * no person detected or detected persons are too small
     */
    public static final String AI_ERROR_DOTTING_NO_PERSON_DETECTED = "13";
    /**
     * the audio track is not supported
     */
    public static final String AI_ERROR_DOTTING_AUDIO_NOT_SUPPORTED = "14";
    /**
     * failed to download the model or algorithm
     */
    public static final String AI_ERROR_DOTTING_MODEL_DOWNLOAD = "20";
    /**
     * the number of requests exceeds the agreed number
     */
    public static final String AI_ERROR_DOTTING_USAGE_EXCESS = "21";
    /**
     * the number of concurrent requests exceeds the agreed number
     */
    public static final String AI_ERROR_DOTTING_TASK_OVERLOAD = "22";
    /**
     * failed to obtain the authentication
     */
    public static final String AI_ERROR_DOTTING_AUTHENTICATION = "23";
    /**
     * the download model file is invalid or does not exist
     */
    public static final String AI_ERROR_DOTTING_FILE_DOWNLOAD = "24";
    /**
     * service do not pass the risk check
     */
    public static final String AI_ERROR_DOTTING_RISK_CONTROL = "25";
    /**
     * cloud service error
     */
    public static final String AI_ERROR_DOTTING_CLOUD_SERVICE = "26";
    /**
     * the cloud service is overloaded
     */
    public static final String AI_ERROR_DOTTING_CLOUD_OVERLOAD = "27";
    /**
     * algorithm common ai error
     */
    public static final String AI_ERROR_DOTTING_ALGORITHM_COMMON = "28";
    /**
     * algorithm input error
     */
    public static final String AI_ERROR_DOTTING_INPUT_ILLEGAL = "29";
    /**
     * common ai error
     */
    public static final String AI_ERROR_DOTTING_COMMON = "30";
    /**
     * the task is in progress
     */
    public static final String AI_ERROR_DOTTING_WORKING = "31";
    /**
     * task being cancelled
     */
    public static final String AI_ERROR_DOTTING_TASK_CANCELED = "32";
    /**
     * service do not pass the wise content check
     */
    public static final String AI_ERROR_DOTTING_WISE_CONTENT = "33";
    /**
     * third party service error
     */
    public static final String AI_ERROR_DOTTING_THIRD_PARTY_SERVICES = "34";

}

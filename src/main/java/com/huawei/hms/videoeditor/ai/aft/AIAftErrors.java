package com.huawei.hms.videoeditor.ai.aft;

/**
 * Return error code
 * 
 */

public class AIAftErrors {

    /**
     * Invalid audio file
     */
    public static final int ERR_AUDIO_FILE_NOTSUPPORTED = 11101;

    /**
     * Language not supported
     */
    public static final int ERR_LANGUAGE_CODE_NOTSUPPORTED = 11102;
    
    /**
     * The audio file size is too large.
     */
    public static final int ERR_AUDIO_FILE_SIZE_OVERFLOW = 11103;

    /**
     * The audio length is too long.
     */
    public static final int ERR_AUDIO_LENGTH_OVERFLOW = 11104;

    /**
     * The audio file does not exist.
     */
    public static final int ERR_FILE_NOT_FOUND = 11105;

    /**
     * Invalid Parameter
     */
    public static final int ERR_ILLEGAL_PARAMETER = 11106;

    /**
     * Conversion engine busy
     */
    public static final int ERR_ENGINE_BUSY = 11107;

    /**
     * Network connection error
     */
    public static final int ERR_NETCONNECT_FAILED = 11108;

    /**
     * Obtaining results during uploading is not supported.
     */
    public static final int ERR_RESULT_WHEN_UPLOADING = 11109;

    /**
     * The conversion task does not exist.
     */
    public static final int ERR_TASK_NOT_EXISTED = 11110;

    /**
     * Audio file conversion failed
     */
    public static final int ERR_AUDIO_TRANSCRIPT_FAILED = 11111;

    /**
     * Audio file initialization failed
     */
    public static final int ERR_AUDIO_INIT_FAILED = 11112;

    /**
     * File Upload Failure
     */
    public static final int ERR_AUDIO_UPLOAD_FAILED = 11113;

    /**
     * A task with the same ID exists and is being processed.
     */
    public static final int ERR_TASK_ALREADY_INPROGRESS = 11114;

    /**
     * The local storage space is insufficient.
     */
    public static final int ERR_NO_ENOUGH_STORAGE = 11115;

    /**
     * Authentication failed.
     */
    public static final int ERR_AUTHORIZE_FAILED = 11119;

    /**
     * Service unsubscribed
     */
    public static final int ERR_SERVICE_UNSUBSCRIBED = 11123;

    /**
     * Insufficient service credit
     */
    public static final int ERR_SERVICE_CREDIT = 11122;

    /**
     * Service out of free quota
     */
    public static final int ERR_SERVICE_FREE_USED_UP = 11124;

    /**
     * AftErrorsMessage has no text for this code or the two below, so getErrorMessage returns an
     * empty string for them.
     */
    public static final int ERR_ALGORITHM_IDENTIFY_FAILED = 11196;

    /**
     * Codes are not declared in numeric order. Listeners receive only the int value, so the order
     * of declaration carries no meaning.
     */
    public static final int ERR_GET_ROUTING_FAILED = 11195;

    /**
     * Values must stay unique within AIAftErrors. AftErrorsMessage matches on the int alone, so a
     * duplicate would pick up the other code's message.
     */
    public static final int ERR_REQUEST_PLATFORM_FAILED = 11197;

    /**
     * Internal error
     */
    public static final int ERR_INTERNAL = 11198;

    /**
     * unknown error
     */
    public static final int ERR_UNKNOWN = 11199;

}

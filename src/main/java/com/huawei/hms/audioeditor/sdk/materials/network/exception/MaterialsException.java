package com.huawei.hms.audioeditor.sdk.materials.network.exception;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 *Error object
 *
 */
@KeepOriginal
public class MaterialsException extends Exception {
    /**
     * Success
     */
    public static final int SUCCESS = 0;

    /**
     *Err unknow
     */
    public static final int UNKNOWN = -1;

    /**
     * Codes are not contiguous, and NO_FOUND sits in a separate six-digit range, so never treat
     * them as an index or ordered range.
     */
    public static final int INNER = 2;

    public static final int ILLEGAL_URL = 3;

    public static final int TIMES_OUT = 4;

    public static final int NO_PERMISSION = 9;

    public static final int INTERRUPTED = 12;

    public static final int DATA_MISSING = 14;

    public static final int AUTHENTICATION_REQUIRED = 15;

    public static final int TFLITE_NOT_COMPATIBLE = 16;

    public static final int INSUFFICIENT_SPACE = 17;

    public static final int HASH_MISS = 18;

    public static final int INTERNET_ERROR = 20;

    public static final int NO_FOUND = 401101;

    public static final int TOKEN_INVALID = 1001;

    public static final int ILLEGAL_PARAMETER = 2002;

    /**
     * NET_INTERRUPT and NET_TIMEOUT are Strings, so they cannot be compared with the int errorCode
     * directly.
     */
    public static final String NET_INTERRUPT = "10000403";

    public static final String NET_TIMEOUT = "10000803";

    /**
     * Error code
     */
    private int errorCode;

    /**
     * Error message
     */
    private String errorMessage;

    /**
     * Exception Objects
     *
     * @param throwable Cause
     * @param message Abnormal information
     * @param erroCode Error code
     */
    public MaterialsException(Throwable throwable, String message, int erroCode) {
        // Both getMessage and getErrorMessage return message here, and the cause is kept for stack
        // traces.
        super(message, throwable);
        this.errorMessage = message;
        this.errorCode = erroCode;
    }

    /**
     * Exception Objects
     *
     * @param errorCode Error code
     */
    public MaterialsException(int errorCode) {
        // No message is set, so getMessage and getErrorMessage both return null.
        this.errorCode = errorCode;
    }

    /**
     * Exception Objects
     *
     * @param message Abnormal information
     * @param errorCode Error code
     */
    public MaterialsException(String message, int errorCode) {
        // getMessage returns message, but errorMessage stays null until setErrorMessage is called.
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Gets the error code
     *
     * @return int Error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the error message
     *
     * @return String Error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Set the error code
     *
     * @param errorCode Error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set the error message
     *
     * @param errorMessage Error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

/*
 * Defines a checked exception for the upload network code that carries a numeric error code and
 * its own message field next to the inherited Throwable message. The int constants name the codes.
 * The request classes also return SUCCESS and NO_PERMISSION directly as plain result values,
 * without throwing. Codes are stored as long, but setErrorCode accepts only int.
 */
package com.huawei.videoeditor.generate.network.exception;

/**
 * 上传EXCEPTION处理
 */
public class UploadException extends Exception {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 未知错误
     */
    public static final int UNKNOWN = -1;

    /**
     * 内部错误
     */
    public static final int INNER = 2;

    /**
     * URL错误
     */
    public static final int ILLEGAL_URL = 3;

    /**
     * 超时
     */
    public static final int TIMES_OUT = 4;

    /**
     * 除URL错误外,其他参数错误
     */
    public static final int ILLEGAL_PARAMETER = 5;

    /**
     * 未找到
     */
    public static final int NO_FOUND = 7;

    /**
     * 无相关权限
     */
    public static final int NO_PERMISSION = 9;

    /**
     * 上传中断
     */
    public static final int INTERRUPTED = 12;

    /**
     * 缺少业务参数
     */
    public static final int DATA_MISSING = 14;

    /**
     * 需要鉴权
     */
    public static final int AUTHENTICATION_REQUIRED = 15;

    /**
     * 模型不适用该设备
     */
    public static final int TFLITE_NOT_COMPATIBLE = 16;

    /**
     * 容量不足
     */
    public static final int INSUFFICIENT_SPACE = 17;

    /**
     * HASH不存在
     */
    public static final int HASH_MISS = 18;

    /**
     * token过期
     */
    public static final int TOKEN_INVALID = 19;

    /**
     * 上传HTTP请求的错误
     */
    public static final int INTERNET_ERROR = 20;

    /**
     * Kept apart from getMessage(): setErrorMessage changes only this field, so the two can differ
     * after construction.
     */
    private String errorMessage;

    private long errorCode;

    public UploadException(String errorMessage, long errorCode) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public UploadException(Throwable cause, String errorMessage, long errorCode) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * Leaves errorMessage and the inherited message null, so getErrorMessage returns null for
     * exceptions built this way.
     */
    public UploadException(int code) {
        errorCode = code;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
}

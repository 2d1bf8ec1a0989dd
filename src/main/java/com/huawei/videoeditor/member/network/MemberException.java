package com.huawei.videoeditor.member.network;

/**
 * Member service exception
 */
public class MemberException extends Exception {
    /**
     * Success
     */
    public static final int SUCCESS = 0;

    /**
     * Inner error
     */
    public static final int INNER = 2;

    /**
     * The current request is forbidden
     */
    public static final int NO_PERMISSION = 9;

    /**
     * Interrupted
     */
    public static final int INTERRUPTED = 12;

    /**
     * Data missing
     */
    public static final int DATA_MISSING = 14;

    /**
     * Network connection failure
     */
    public static final int INTERNET_ERROR = 20;

    /**
     * unknown errors
     */
    public static final int UNKNOWN = -1;

    /**
     * Server Error Code
     */
    private String memberErrorCode;

    /**
     * Error code
     */
    private long errorCode;

    /**
     * Error message
     */
    private String errorMessage;

    /**
     * The message goes to Exception and is separate from errorMessage, which stays null until set.
     */
    public MemberException(String message, String memberErrorCode) {
        super(message);
        this.memberErrorCode = memberErrorCode;
    }

    /**
     * Get Error Code
     *
     * @return long
     */
    public long getErrorCode() {
        // Stays 0 unless set, which matches SUCCESS even for a thrown exception.
        return errorCode;
    }

    /**
     * Get error message
     *
     * @return String
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Get Server Error Code
     *
     * @return String
     */
    public String getMemberErrorCode() {
        return memberErrorCode;
    }

    /**
     * Takes an int but stores a long; the int constants above fit without loss.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The server code is a string, kept apart from the numeric errorCode.
     */
    public void setMemberErrorCode(String memberErrorCode) {
        this.memberErrorCode = memberErrorCode;
    }
}

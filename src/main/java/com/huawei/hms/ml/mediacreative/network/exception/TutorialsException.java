/*
 * Checked exception for tutorial requests that carries a numeric error code and an optional
 * message. The code is stored as a long so that values beyond the int range, such as
 * TUTORIALS_NOT_FOUND, fit.
 */
package com.huawei.hms.ml.mediacreative.network.exception;

public class TutorialsException extends Exception {
    /**
     * Success
     */
    public static final int SUCCESS = 0;

    /**
     * Default error code
     */
    public static final int UNKNOWN = -1;

    /**
     * No match item
     */
    public static final int NO_FOUND = 7;

    /**
     * No permission
     */
    public static final int NO_PERMISSION = 9;

    /**
     * Internet error
     */
    public static final int INTERNET_ERROR = 20;

    //data missing
    public static final int DATA_MISSING = 14;

    //Tutorials NOT FOUND
    public static final long TUTORIALS_NOT_FOUND = 40400002001L;

    private long tutorialsErrorCode;

    private String tutorialsErrorMessage;

    /**
     * Passes the message to Exception but leaves tutorialsErrorMessage null; only the constructor
     * with a cause fills both.
     */
    public TutorialsException(String message, long err_code) {
        super(message);
        this.tutorialsErrorCode = err_code;
    }

    public TutorialsException(Throwable cause, String message, int err_code) {
        super(message, cause);
        this.tutorialsErrorMessage = message;
        this.tutorialsErrorCode = err_code;
    }

    /**
     * Code only: getMessage and getTutorialsErrorMessage both return null.
     */
    public TutorialsException(int err_code) {
        this.tutorialsErrorCode = err_code;
    }

    public long getTutorialsErrorCode() {
        return tutorialsErrorCode;
    }

    public String getTutorialsErrorMessage(){
        return tutorialsErrorMessage;
    }

    public void setTutorialsErrorCode(long tutorialsErrorCode) {
        this.tutorialsErrorCode = tutorialsErrorCode;
    }

    public void setTutorialsErrorMessage(String tutorialsErrorMessage) {
        this.tutorialsErrorMessage = tutorialsErrorMessage;
    }
}

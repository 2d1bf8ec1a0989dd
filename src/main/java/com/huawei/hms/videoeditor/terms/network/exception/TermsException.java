package com.huawei.hms.videoeditor.terms.network.exception;

/**
 * A failure of a terms request, with its terms error code (e.g. 5 bad parameters, 14 missing
 * input, 20 no network, 21 not signed in).
 */
public class TermsException extends Exception {
    private static final long serialVersionUID = 4631281045791622215L;

    private final int errorCode;

    public TermsException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

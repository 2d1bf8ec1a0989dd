/*
 * Runtime exception whose message is either passed in directly or derived from an integer result
 * code through getApiExceptionMessage.
 */
package com.huawei.videoeditor.editor.cloudmusic.download.exception;

public class HttpTimeException extends RuntimeException {
    public static final int NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Only NO_DATA (2) gets its own text; any other code, including negative ones, maps to the
     * generic error message.
     */
    private static String getApiExceptionMessage(int code) {
        String message;
        switch (code) {
            case NO_DATA:
                message = "no data.";
                break;
            default:
                message = "error.";
        }
        return message;
    }
}

package com.huawei.hms.videoeditor.terms;

/**
 * Terms sign callback
 *
 */
public interface TermsSignCallback<T>{
    /**
     * on terms need sign
     *
     * @param statusCode status code
     */
    void onNeedSign(T statusCode);

    /**
     * on terms signed
     *
     * @param statusCode status code
     */
    void onSigned(T statusCode);

    /**
     * on error
     *
     * @param exception exception
     */
    void onError(Exception exception);
}

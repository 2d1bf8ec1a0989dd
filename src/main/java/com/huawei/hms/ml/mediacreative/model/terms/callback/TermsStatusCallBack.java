package com.huawei.hms.ml.mediacreative.model.terms.callback;

/**
 * watch terms status call back
 *
 */
public interface TermsStatusCallBack {

    /**
     * terms has been signed
     */
    void onSigned();

    /**
     * Terms has not been signed
     */
    void onNoSigned();

    /**
     * Terms need to be signed
     */
    void onNeedSign();

    /**
     * error occurs
     */
    void onError();

}

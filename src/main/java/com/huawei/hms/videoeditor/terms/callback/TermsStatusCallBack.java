package com.huawei.hms.videoeditor.terms.callback;

import android.app.Activity;

/**
 * State callback
 *
 */
public interface TermsStatusCallBack {
    /**
     * Called when the terms are not supported
     */
    void onNotSupport();

    /**
     * Called when the current privacy agreement is not signed
     */
    void onNoSigned();

    /**
     * Separate callback from onNoSigned, so an implementation has to handle both.
     */
    void onNeedSign();

    /**
     * Called when the user has agreed to the agreement
     *
     * @param activity current activity
     */
    void onSigned(Activity activity);

    /**
     * Called when the network is unavailable
     */
    void onNetworkError();

    /**
     * Called when the agreement capability fails
     */
    void onError();
}

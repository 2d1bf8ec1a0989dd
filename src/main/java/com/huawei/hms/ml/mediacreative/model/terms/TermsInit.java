package com.huawei.hms.ml.mediacreative.model.terms;

import com.huawei.hms.ml.mediacreative.model.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * terms init to check sign status
 */
public class TermsInit {
    public static final String TAG = "TermsInit";

    /**
     * checkLocalTermsStatus
     * <p>
     * The processing results of service are returned in callback mode.
     *
     * @param localTermsStatusCallback TermsStatusCallback
     */
    public synchronized static void checkLocalTermsStatus(TermsStatusCallBack localTermsStatusCallback) {
        SmartLog.i(TAG, "checkLocalTermsStatus");
        TermsManager.setLocalTermsStatusCallback(localTermsStatusCallback);
        TermsManager.checkLocalTermsStatus();
    }
}

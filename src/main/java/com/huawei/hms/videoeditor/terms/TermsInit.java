package com.huawei.hms.videoeditor.terms;

import android.app.Activity;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.callback.TermsStatusCallBack;

/**
 * Terms init class
 *
 */
public class TermsInit {

    private static final String TAG = "TermsInit";

    /**
     * Check if local terms signed.
     *
     * @param statusCallBack Local terms signed status callback
     * @param activity activity
     */
    public static synchronized void checkLocalTermsStatus(TermsStatusCallBack statusCallBack, Activity activity) {
        SmartLog.i(TAG, "checkLocalTermsStatus");
        // The method is synchronized, so a concurrent caller cannot replace the callback between
        // setting it and starting the check.
        TermsUserManager.setLocalTermsStatusCallback(statusCallBack);
        TermsUserManager.checkLocalTermsStatus(activity);
    }

}

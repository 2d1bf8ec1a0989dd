/*
 * Tracks whether the user has accepted the terms and reports each outcome through one shared
 * static callback. checkLocalTermsStatus reads the stored auth flag on a pool thread. It then
 * posts to the main thread to set isNeedLocalSign and call onSigned or onNeedSign; TermsInit sets
 * the callback just before, so the result reaches it. saveTermsSignInfo writes the flag and
 * reports onSigned, and cancelTerms revokes it and reports onNoSigned. Reports are skipped while
 * no callback is set, and each new setLocalTermsStatusCallback replaces the previous listener.
 */
package com.huawei.hms.ml.mediacreative.model.terms;

import android.content.Intent;

import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.model.privacy.PrivacyAuthUtils;
import com.huawei.hms.ml.mediacreative.model.terms.callback.TermsStatusCallBack;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

/**
 *terms manager to check sign status
 */
public class TermsManager {

    public static final String TAG = "TermsManager";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds in one day.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * The single listener for every status report; while it is null, a check only updates
     * isNeedLocalSign.
     */
    public static TermsStatusCallBack localTermsStatusCallback = null;

    /**
     * Starts true, so the terms count as unsigned until a check finds the stored flag.
     */
    public static boolean isNeedLocalSign = true;

    public static void cancelTerms() {
        PrivacyAuthUtils.getInstance(HuaweiVideoEditorApplication.instance.getApplicationContext()).cancelPrivacyAuth(
            HuaweiVideoEditorApplication.instance.getApplicationContext());
        if (localTermsStatusCallback != null) {
            localTermsStatusCallback.onNoSigned();
        }
    }

    public static void setLocalTermsStatusCallback(TermsStatusCallBack localStatusCallback) {
        localTermsStatusCallback = localStatusCallback;
    }

    /**
     * Reflects only the last completed check; saveTermsSignInfo and cancelTerms do not change it.
     */
    public static boolean getIsNeedLocalSign() {
        return isNeedLocalSign;
    }

    public static void checkLocalTermsStatus() {
        SmartLog.i(TAG, "checkLocalTermsStatus");
        // The flag is read off the main thread, and the result is posted back so the callback
        // always runs on the main thread.
        ThreadPoolUtil.submit(() -> {
            final boolean localTermsStatus = getLocalTermsSignStatus();
            ThreadPoolUtil.postToMain(() -> {
                if (localTermsStatus) {
                    onLocalSignComplete();
                } else {
                    onNeedLocalSign();
                }
            });
        });
    }

    public static boolean getLocalTermsSignStatus() {
        SmartLog.i(TAG, "getLocalTermsSignStatus");
        // True when the privacy-auth flag exists, the same flag that saveTermsSignInfo adds and
        // cancelTerms cancels.
        boolean authFlag = PrivacyAuthUtils.getInstance(HuaweiVideoEditorApplication.instance.getApplicationContext())
            .isExistsAuth(HuaweiVideoEditorApplication.instance.getApplicationContext());
        if (authFlag) {
            SmartLog.i(TAG, "getLocalTermsSignStatus, has user localSignRecords");
            return true;
        } else {
            SmartLog.i(TAG, "getLocalTermsSignStatus, not signTerms");
            return false;
        }
    }

    public static void onNeedLocalSign() {
        isNeedLocalSign = true;
        SmartLog.i(TAG, "onNeedLocalSign");
        if (localTermsStatusCallback != null) {
            localTermsStatusCallback.onNeedSign();
        }
    }

    public static void onLocalSignComplete() {
        SmartLog.i(TAG, "onLocalSignComplete");
        isNeedLocalSign = false;
        if (localTermsStatusCallback != null) {
            localTermsStatusCallback.onSigned();
        }
    }

    public static void gotoTermsWelcomePage() {
        SmartLog.i(TAG, "gotoTermsWelcomePage start.");
        // Posting to the main thread lets callers start the welcome screen from any thread, using
        // AppContext.actContext as the launching context.
        ThreadPoolUtil.postToMain(() -> {
            Intent intent = new Intent(AppContext.actContext, TermsWelcomeActivity.class);
            ActivityUtils.safeStartActivity(AppContext.actContext, intent);
        });
    }

    public static void saveTermsSignInfo() {
        SmartLog.i(TAG, "saveTermsSignInfo");
        PrivacyAuthUtils.getInstance(HuaweiVideoEditorApplication.instance.getApplicationContext())
            .addPrivacyAuthFlag(HuaweiVideoEditorApplication.instance.getApplicationContext());
        if (localTermsStatusCallback != null) {
            localTermsStatusCallback.onSigned();
        }
    }

}

/*
 * Gives a privacy web page two script-callable checks: whether the system is in dark mode, and
 * whether EmuiUtils reports EMUI 10 or later for showMore. Each dark-mode query also passes the
 * same answer to an optional Java-side DarkSetCallJsBack.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;

public class HwPPSPrivacyJS {
    private static final String TAG = "HwPPSPrivacyJS";

    public static final String JS_HW_PPS_NAME = "HwPPSPrivacy";

    private final Context mContext;

    private DarkSetCallJsBack mDarkSetCallJsBack;

    public HwPPSPrivacyJS(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public boolean isDarkMode() {
        // With no context, reports light mode and skips the callback.
        if (mContext == null) {
            return false;
        }
        boolean isDarkMode = Utils.getDarkModeStatus(mContext);
        FrameworkDrmFactory.logInfoBoolean("isDarkMode is ", isDarkMode, TAG);
        if (mDarkSetCallJsBack != null) {
            // Fires on every script query, not only when the mode changes, so the listener may
            // receive the same value repeatedly.
            mDarkSetCallJsBack.onDarkInvoke(isDarkMode);
        }
        return isDarkMode;
    }

    @JavascriptInterface
    public boolean showMore() {
        return EmuiUtils.isEMUI10xorHigher();
    }

    public interface DarkSetCallJsBack {
        void onDarkInvoke(boolean isDarkMode);
    }

    public void setDarkSetCallJsBack(DarkSetCallJsBack darkSetCallJsBack) {
        mDarkSetCallJsBack = darkSetCallJsBack;
    }
}

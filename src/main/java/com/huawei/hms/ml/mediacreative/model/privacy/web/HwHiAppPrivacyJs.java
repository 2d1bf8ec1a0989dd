/*
 * Java object exposed to page JavaScript through addJavascriptInterface. The page can open the
 * system privacy-center activity and can ask for the background mode, the lower-case device brand,
 * large-screen status and a system version check. Only methods marked @JavascriptInterface are
 * callable from the page. The gallery flag given at construction decides the background-mode
 * reply.
 */
package com.huawei.hms.ml.mediacreative.model.privacy.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

/**
 * JS API
 */
public class HwHiAppPrivacyJs {
    public static final String TAG = "jdoeHwHiAppPrivacyJs";

    public static final String JS_CHECK_MORE_NAME = "checkMore";

    public static final String JS_AGRATTR_NAME = "agrattr";

    public static final String PRIVACY_MANAGER_PACKAGE_NAME = "com.huawei.systemmanager";

    public static final String PRIVACY_MANAGER_CLASS_NAME = "com.huawei.dataprivacycenter.MainActivity";

    public Context mContext;

    public boolean ismGallery;

    public HwHiAppPrivacyJs(Context context, boolean ismGalllery) {
        this.mContext = context;
        ismGallery = ismGalllery;
    }

    /**
     * Find more
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext != null) {
            Log.i(TAG, "findMorePrivacy");
            Intent intent = new Intent();
            // The explicit component target is built from the package and class constants;
            // SafeIntent wraps it, and ActivityUtils.safeStartActivity launches it with the stored
            // context.
            intent.setClassName(PRIVACY_MANAGER_PACKAGE_NAME, PRIVACY_MANAGER_CLASS_NAME);
            SafeIntent safeIntent = new SafeIntent(intent);
            ActivityUtils.safeStartActivity(mContext, safeIntent);
        } else {
            Log.e(TAG, "findMorePrivacy context is null");
        }
    }

    /**
     * Get the color of system black and white.
     *
     * @return Returns the color value of black and white for a system.
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        // Returns "white" only when the gallery flag is true and dark mode is off; dark mode or a
        // non-gallery host both give "black".
        String mode = Utils.getDarkModeStatus(mContext) || !ismGallery ? "black" : "white";
        Log.i(TAG, "getBackgroundMode: " + mode);
        return mode;
    }

    /**
     * Get the device brand
     *
     * @return Returns the lower-case brand of the phone
     */
    @JavascriptInterface
    public String getClientType() {
        String clientType = Build.BRAND;
        Log.i(TAG, "getClientType: " + clientType);
        // An empty brand yields an empty string, and Locale.ENGLISH keeps the lower-casing
        // independent of the device locale.
        return TextUtils.isEmpty(clientType) ? "" : clientType.toLowerCase(Locale.ENGLISH);
    }

    @JavascriptInterface
    public boolean isPad() {
        // Masks out the screen-size bucket, so LARGE or XLARGE counts as a tablet; it reads the
        // application context, not mContext.
        return (AppContext.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    @JavascriptInterface
    public boolean needDisplay() {
        return EmuiUtils.isEMUI10xorHigher();
    }
}

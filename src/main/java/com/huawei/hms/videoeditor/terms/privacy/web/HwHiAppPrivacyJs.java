/*
 * Exposes device and display queries to a privacy web page through @JavascriptInterface methods,
 * which page script can call once an instance is registered on a WebView. It reports which
 * background theme to use, the lowercase device brand, and whether the device is set up or
 * large-screen, and it can open the system privacy centre activity. The two constructor flags
 * affect only getBackgroundMode. isNetConnected has no annotation, so Java code can call it but
 * page script cannot.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public class HwHiAppPrivacyJs {

    public static final String JS_CHECK_MORE_NAME = "checkMore";

    public static final String JS_AGRATTR_NAME = "agrattr";

    private static final String TAG = "zhaiHwHiAppPrivacyJs";

    private static final String SETUP_WIZARD_PACKAGE = "com.google.android.setupwizard";

    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";

    public static final String PRIVACY_MANAGER_PACKAGE_NAME = "com.huawei.systemmanager";

    public static final String PRIVACY_MANAGER_CLASS_NAME = "com.huawei.dataprivacycenter.MainActivity";

    /**
     * Asks for the white background when dark mode is off; it has no effect in dark mode.
     */
    private boolean ismGallery;

    /**
     * When true, forces the white background regardless of dark mode or the gallery flag.
     */
    private boolean mIsPrivacyCenter;

    private Context mContext;

    public HwHiAppPrivacyJs(Context context, boolean ismGallery, boolean isPrivacy) {
        mContext = context;
        this.ismGallery = ismGallery;
        mIsPrivacyCenter = isPrivacy;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            SmartLog.e(TAG, "findMorePrivacy context is null");
            return;
        }
        SmartLog.i(TAG, "findMorePrivacy");
        Intent intent = new Intent();
        // Targets a fixed package and activity by name; an ActivityNotFoundException that escapes
        // safeStartActivity is logged and the call returns normally.
        intent.setClassName(PRIVACY_MANAGER_PACKAGE_NAME, PRIVACY_MANAGER_CLASS_NAME);
        SafeIntent safeIntent = new SafeIntent(intent);
        try {
            ActivityUtils.safeStartActivity(mContext, safeIntent);
        } catch (ActivityNotFoundException e) {
            SmartLog.e(TAG, "agreementCheckMore: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public boolean needDisplay() {
        return EmuiUtils.isEMUI10xorHigher();
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        // Dark mode gives "black"; light mode gives "white" when the gallery flag is set and
        // "black" otherwise; mIsPrivacyCenter then overrides any of these to "white".
        String backgroundMode = "black";
        if (Utils.getDarkModeStatus(mContext)) {
            backgroundMode = "black";
        } else {
            if (ismGallery) {
                backgroundMode = "white";
            }
        }

        if (mIsPrivacyCenter) {
            backgroundMode = "white";
        }
        SmartLog.i(TAG, "getBackgroundMode: " + backgroundMode);
        return backgroundMode;
    }

    @JavascriptInterface
    public String getClientType() {
        String brandName = Build.BRAND;
        SmartLog.i(TAG, "getClientType: " + brandName);
        // A null or empty Build.BRAND yields an empty string; otherwise the brand is lowercased
        // with Locale.ENGLISH so the page gets the same casing under any device locale.
        if (TextUtils.isEmpty(brandName)) {
            return "";
        } else {
            return brandName.toLowerCase(Locale.ENGLISH);
        }
    }

    // Internet
    public boolean isNetConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Having no ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @JavascriptInterface
    public boolean isDeviceProvisioned(Context mContext) {
        // A null parameter falls back to the held context; with no context at all the device is
        // treated as provisioned.
        Context context = mContext != null ? mContext : this.mContext;
        if (context == null) {
            return true;
        }
        // The setting defaults to 0 when absent, so a missing value reports the device as not
        // provisioned.
        int deviceProvisioned = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0);
        return deviceProvisioned == 1;
    }

    @JavascriptInterface
    public boolean isPad() {
        // Reads the configuration through AppContext rather than mContext. Screen size buckets are
        // ordered, so LARGE and XLARGE screens return true while SMALL and NORMAL return false.
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

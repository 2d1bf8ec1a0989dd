/*
 * Bridges a WebView page to the app through its @JavascriptInterface methods. They open the
 * privacy activity of a system package and report whether the screen counts as a tablet, whether
 * the EmuiUtils version check passes, a background colour and the device brand. Two static helpers
 * test for a large-screen tablet and scale a size by screen density.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.EmuiUtils;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

/**
 * JavaScript interface class for strategy and protocol in public area.
 */
public class HwPrivacyJs {
    public static final String JS_CHECK_MORE = "checkMore";
    public static final String JS_AGRATTR = "agrattr";
    private static final String TAG = "moraHwHiAppPrivacyJs";
    private static final String PRIVACY_MANAGER_PACKAGE = "com.huawei.systemmanager";
    private static final String PRIVACY_MANAGER_CLASS = "com.huawei.dataprivacycenter.MainActivity";
    /**
     * Context used for the dark-mode lookup and for starting the activity; may be null, which
     * agreementMore checks.
     */
    private Context mCont = null;
    /**
     * Only when true can getBackgroundMode return white.
     */
    private boolean ismGallery = false;

    public HwPrivacyJs(Context context, boolean isGallery) {
        mCont = context;
        this.ismGallery = isGallery;
    }

    /**
     * 大屏模式下 根据屏幕分辨率进行 尺寸转换
     *
     * @param context 上下文对象
     * @param pxOrDp  转换前参数
     * @return 转换后结果
     */
    public static int bigViewValue(Context context, int pxOrDp) {
        if (context == null) {
            return pxOrDp;
        }
        int value = 400;
        Resources resources = context.getResources();
        // Integer scaling by 400 over the density: 100 at 480 dpi gives 40000 / 480 = 83; a null
        // context returns the input unchanged.
        return pxOrDp * value / resources.getConfiguration().densityDpi;
    }
    /**
     * HwHiAppPrivacyCenter大屏模式判断
     *
     * @param mCont
     *          上下文对象
     **/
    public static boolean isBigView(Context mCont) {
        if (mCont == null) {
            return false;
        }
        Resources resources = mCont.getResources();
        int dpi = resources.getConfiguration().densityDpi;
        // True only above 400 dpi on a pad that is in landscape or for which PadUtil.isHwMagic
        // reports true; a null context gives false.
        boolean isBigView = dpi > 400 && PadUtil.isPAD(mCont)
                && (PadUtil.isLandspace(mCont) || PadUtil.isHwMagic(mCont));
        return isBigView;
    }
    /**
     * Jump to privacy manager for more information
     */
    @JavascriptInterface
    public void agreementMore() {
        if (mCont == null) {
            SmartLog.e(TAG, "findMorePrivacy context is null");
            return;
        }
        SmartLog.i(TAG, "findMorePrivacy");
        Intent intent = new Intent();
        // Explicit component intent, wrapped in SafeIntent before ActivityUtils.safeStartActivity
        // launches it.
        intent.setClassName(PRIVACY_MANAGER_PACKAGE, PRIVACY_MANAGER_CLASS);
        SafeIntent whole = new SafeIntent(intent);
        ActivityUtils.safeStartActivity(mCont, whole);
    }

    /**
     * If true, this is a pad, else this is a phone/tv
     */
    @JavascriptInterface
    public boolean isPadState() {
        // LARGE and XLARGE size classes both count as pad; this reads the application context from
        // AppContext, not mCont.
        boolean isPad = (AppContext.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isPad;
    }

    @JavascriptInterface
    public boolean needDisplay() {
        return EmuiUtils.isEMUI10xorHigher();
    }

    /**
     * @return string for background mode
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        String white = "white";
        String black = "black";
        String backgroundMode = black;
        // White only when dark mode is off and the gallery flag is set; otherwise black.
        if (!Utils.getDarkModeStatus(mCont) && ismGallery) {
            backgroundMode = white;
        }
        LogMessageBuilder2.logConcat("getBackgroundMode: ", backgroundMode, TAG);
        return backgroundMode;
    }

    /**
     * @return string for client type
     */
    @JavascriptInterface
    public String getType() {
        String type = Build.BRAND;
        SmartLog.i(TAG, "getClientType: " + type);
        // A null or empty brand yields an empty string; lowercasing with Locale.ENGLISH keeps the
        // result independent of the device language.
        return TextUtils.isEmpty(type) ? "" : type.toLowerCase(Locale.ENGLISH);
    }
}

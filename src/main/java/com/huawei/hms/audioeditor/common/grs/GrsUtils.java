/*
 * Resolves server addresses for the audio editor service through one shared GrsClient, built
 * lazily from an application Context and the country code that GrsApp reports for it. Each getter
 * first creates the client if needed. It then asks the client synchronously for a named key under
 * one service name and falls back to an empty string.
 */
package com.huawei.hms.audioeditor.common.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public class GrsUtils {
    private static Context appContext;

    private static GrsBaseInfo baseInfo;

    private static GrsClient grsClient;

    /**
     * 初始化GrsClient
     *
     * @param context 应用上下文
     */
    public static synchronized void initialize(Context context) {
        // The existing client is reused only when the same Context object, compared by reference,
        // is passed again; any other Context rebuilds both the base info and the client.
        if (grsClient != null && appContext == context) {
            return;
        }
        appContext = context;
        baseInfo = new GrsBaseInfo();
        baseInfo.setSerCountry(GrsApp.getInstance().getIssueCountryCode(appContext));
        // 通过应用Context和GrsBaseInfo对象，实例化GrsClient类。
        grsClient = new GrsClient(appContext, baseInfo);
    }

    /**
     * 获取业务服务器的url
     *
     * @param context 应用上下文
     * @return 业务服务器的url，获取失败时为空字符串
     */
    @KeepOriginal
    public static String getBusinessUrl(Context context) {
        // This check runs outside the lock, so two callers may both reach initialize, where the
        // second returns early if it passes the same Context.
        if (grsClient == null) {
            initialize(context);
        }
        // 同步获取ROOT地址
        String licenseUrl = grsClient.synGetGrsUrl("com.huawei.cloud.hms.audioeditorkit", "ROOT");
        if (!TextUtils.isEmpty(licenseUrl)) {
            return licenseUrl;
        }
        return "";
    }

    @KeepOriginal
    public static String getHianalyticsUrl(Context context) {
        if (grsClient == null) {
            initialize(context);
        }
        // 同步获取hianalytics服务器的url
        String hianalyticsUrl = grsClient.synGetGrsUrl("com.huawei.cloud.hms.audioeditorkit", "HiAnalyticsUrlNew");
        if (!TextUtils.isEmpty(hianalyticsUrl)) {
            SmartLog.d("GrsUtils", "getHianalyticsUrl : " + hianalyticsUrl);
            return hianalyticsUrl;
        }
        // baseInfo is set here, because initialize assigns it before the client that made this
        // call possible.
        SmartLog.e("GrsUtils", "getBusinessUrl grs get hianalytics url is empty, countryCode="
            + baseInfo.getSerCountry());
        return "";
    }

    @KeepOriginal
    public static String getLicenseUrl(Context context) {
        if (grsClient == null) {
            initialize(context);
        }
        // 同步获取license服务器的url
        String licenseUrl = grsClient.synGetGrsUrl("com.huawei.cloud.hms.audioeditorkit", "ROOT");
        if (!TextUtils.isEmpty(licenseUrl)) {
            return licenseUrl;
        }
        SmartLog.e("GrsUtils", "getBusinessUrl grs get main url is empty, countryCode = "
                + baseInfo.getSerCountry());
        return "";
    }
}

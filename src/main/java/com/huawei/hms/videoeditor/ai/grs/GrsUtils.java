/*
 * Resolves service URLs through a GRS client kept in static fields, so every caller in the process
 * shares one client, one base info and one context. Each getter builds the client on first use
 * through the one-argument initGrsClient and then asks it for a URL by key under one fixed service
 * name. When nothing comes back, the getter logs the server country and returns an empty string
 * rather than null. The two initGrsClient overloads replace the shared state: one takes the
 * country code as given, and the other takes it from GrsApp for the context.
 */
package com.huawei.hms.videoeditor.ai.grs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class GrsUtils {
    public static final String MAIN_URL_KEY = "ROOT";
    public static final String MAIN_URL_KEY_BAK = "ROOTBAK";
    public static final String HIANALYTICS_URL = "HiAnalyticsUrl";
    private static final String TAG = "GrsUtils";
    private static final String GRS_BUSINESS_SERVICE = "com.huawei.cloud.videoeditorkit";
    private static GrsClient grsClient;
    private static GrsBaseInfo hmsGrsInfo;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    @KeepOriginal
    public static String getBusinessUrl(Context context) {
        if (grsClient == null) {
            initGrsClient(context);
            // Logged only on the call that creates the client; later calls skip this block.
            SmartLog.i(TAG, "getBusinessUrl grs countryCode=" + hmsGrsInfo.getSerCountry());
        }
        String url = grsClient.synGetGrsUrl(GRS_BUSINESS_SERVICE, MAIN_URL_KEY);
        // A null or empty answer falls through to the error log, and the method returns an empty
        // string.
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            SmartLog.e(TAG, "getBusinessUrl grs get main url is empty, countryCode="
                    + hmsGrsInfo.getSerCountry());
        }
        return "";
    }

    @KeepOriginal
    public static String getHianalyticsUrl(Context context) {
        if (grsClient == null) {
            initGrsClient(context);
        }
        String url = grsClient.synGetGrsUrl(GRS_BUSINESS_SERVICE, HIANALYTICS_URL);
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            SmartLog.e(TAG, "getBusinessUrl grs get hianalytics url is empty, countryCode="
                    + hmsGrsInfo.getSerCountry());
        }
        return "";
    }

    @KeepOriginal
    public static String getLicenseUrl(Context context) {
        if (grsClient == null) {
            initGrsClient(context);
        }
        // Uses the same MAIN_URL_KEY as getBusinessUrl, so both methods return the same URL for
        // the same client.
        String url = grsClient.synGetGrsUrl(GRS_BUSINESS_SERVICE, MAIN_URL_KEY);
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            SmartLog.e(TAG, "getBusinessUrl grs get main url is empty, countryCode = "
                    + hmsGrsInfo.getSerCountry());
        }
        return "";
    }

    public static synchronized void initGrsClient(Context context, String countryCode) {
        // A context that is the same instance returns at once, so a different countryCode passed
        // with that context is not applied.
        if (GrsUtils.mContext == context) {
            return;
        }

        if (grsClient != null) {
            // Calls clearSp on the old client before dropping it, because a new client is built
            // below for the new context.
            grsClient.clearSp();
            grsClient = null;
        }

        GrsUtils.mContext = context;
        hmsGrsInfo = new GrsBaseInfo();
        String tmpCountryCode;
        // A null or empty countryCode falls back to the issue country that GrsApp reports for the
        // context.
        if (TextUtils.isEmpty(countryCode)) {
            tmpCountryCode = GrsApp.getInstance().getIssueCountryCode(mContext);
        } else {
            tmpCountryCode = countryCode;
        }
        hmsGrsInfo.setSerCountry(tmpCountryCode);
        grsClient = new GrsClient(mContext, hmsGrsInfo);
    }

    public static synchronized void initGrsClient(Context context) {
        // Unlike the two-argument overload, this one also rebuilds when no client exists yet, and
        // it does not call clearSp on a client it replaces.
        if (grsClient != null && mContext == context) {
            return;
        }

        GrsUtils.mContext = context;
        hmsGrsInfo = new GrsBaseInfo();
        hmsGrsInfo.setSerCountry(GrsApp.getInstance().getIssueCountryCode(mContext));
        grsClient = new GrsClient(mContext, hmsGrsInfo);
    }
}

/*
 * Resolves the kit's service names to URLs under its own service name. The lookup client is built
 * lazily from the kit's app name and the base class's service country, so an account country takes
 * precedence over the device's. Lookups and country changes are synchronized on the single
 * instance, so setUserCountry's rebuild cannot interleave with a lookup.
 */
package com.huawei.hms.videoeditor.commonutils.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

/**
 * Address lookup of the editor kit's services ("ROOT", "userServicesUrl", "HiAnalyticsUrlNew"...).
 */
public final class GrsForKitManager extends BaseGrsManager {
    public static final String SERVICE_NAME = "com.huawei.hms.videoeditorkit";

    public static final String GRSSER_APP_NAME = "videoEditorKit";

    private static final String TAG = "GrsForKitManager";

    private static volatile GrsForKitManager sInstance;

    private GrsForKitManager() {
    }

    /**
     * Synchronized on the class, so at most one instance is ever created.
     */
    public static synchronized GrsForKitManager getInstance() {
        if (sInstance == null) {
            sInstance = new GrsForKitManager();
        }
        return sInstance;
    }

    /**
     * Replaces both grsInfo and grsClient and initializes the SDK with the same info, so all three
     * always agree on the country.
     */
    private void initClient(Context context) {
        SmartLog.i(TAG, "kit initClient");
        GrsBaseInfo info = new GrsBaseInfo();
        info.setAppName(GRSSER_APP_NAME);
        info.setSerCountry(getCountryCode(context));
        grsInfo = info;
        grsClient = new GrsClient(context, info);
        GrsApi.grsSdkInit(context, info);
    }

    @Override
    public synchronized String getDomainByName(String name) {
        // Builds the client on the first lookup, and rebuilds it when the stored info holds no
        // country.
        if (grsClient == null || grsInfo == null || StringUtil.isEmpty(grsInfo.getSerCountry())) {
            initClient(AppUtilContext.getContext());
        }
        String url = grsClient.synGetGrsUrl(SERVICE_NAME, name);
        // A null or empty result becomes "" rather than null.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    @Override
    public synchronized void setUserCountry(Context context, String serCountryCode) {
        // The country is stored first so that initClient reads the new value when it rebuilds the
        // client.
        super.setUserCountry(context, serCountryCode);
        initClient(context);
    }
}

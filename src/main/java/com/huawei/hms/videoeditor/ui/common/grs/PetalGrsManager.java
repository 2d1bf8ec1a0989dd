/*
 * Resolves the service's endpoints through a GrsClient and caches them in GrsConfig. A lazily
 * created singleton builds the client from the app name and the country given by LanguageUtils.
 * loadUrls fetches the URLs asynchronously, with this object as the callback, while each syncQuery
 * method fetches one key and returns it. Results from onCallBackSuccess and from the sync queries
 * both pass through handleGrsData, which stores them via GrsConfig.saveConfig. The get methods
 * only read that cache, so they return "" until a query has stored a value.
 */
package com.huawei.hms.videoeditor.ui.common.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlsCallBack;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PetalGrsManager implements IQueryUrlsCallBack {
    public static final String TAG = "GrsManager";

    public static final String GRS_LOAD_SUCCESS = "grs_load_success";

    public static final String SERVICE_NAME = "com.huawei.cloud.petalvideoeditor";

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    public static volatile PetalGrsManager sInstance;

    public GrsClient grsClient;

    public Context mContext;

    public PetalGrsManager(Context context) {
        mContext = context;
        init(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static PetalGrsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PetalGrsManager.class) {
                if (sInstance == null) {
                    sInstance = new PetalGrsManager(context);
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        SmartLog.i(TAG, "init");
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(GrsSerNameConfig.APP_NAME);
        String countryCode = LanguageUtils.getGrsCountry(context);
        grsBaseInfo.setSerCountry(countryCode);
        // The issue country code is only logged here; the service country set on grsBaseInfo comes
        // from LanguageUtils.
        String issueCountryCode = GrsApp.instance.getIssueCountryCode(context);
        SmartLog.d(TAG,"grs country code is: " + issueCountryCode);
        grsClient = new GrsClient(context, grsBaseInfo);
    }

    /**
     * Returns without waiting; the outcome arrives later in onCallBackSuccess or onCallBackFail.
     */
    public void loadUrls() {
        SmartLog.i(TAG, "loadUrls");
        grsClient.ayncGetGrsUrls(SERVICE_NAME, this);
    }

    /**
     * Looks up the tutorials key through synGetGrsUrl, caches a non-empty result, and returns it,
     * or "" when it is empty.
     */
    public String syncQueryTutorialsUrls() {
        SmartLog.i(TAG, "queryUrls");
        String url = grsClient.synGetGrsUrl(SERVICE_NAME, GrsConfig.TUTORIALS_URL);
        Map<String, String> map = new HashMap<>();
        // A one-entry map sends the single value through the same handleGrsData path as the async
        // result; saveConfig skips a null or empty url, so the cached value stays.
        map.put(GrsConfig.TUTORIALS_URL, url);
        handleGrsData(map);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        SmartLog.d(TAG, "getBusinessUrl grs get main url is empty, countryCode="
                + GrsApp.instance.getIssueCountryCode(mContext));
        return "";
    }

    /**
     * Works like syncQueryTutorialsUrls, but for the private URL key.
     */
    public String syncQueryPrivateUrls() {
        SmartLog.i(TAG, "queryUrls");
        String url = grsClient.synGetGrsUrl(SERVICE_NAME, GrsConfig.PRIVATE_URL);
        Map<String, String> map = new HashMap<>();
        map.put(GrsConfig.PRIVATE_URL, url);
        handleGrsData(map);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        SmartLog.d(TAG, "getBusinessUrl grs get main url is empty, countryCode="
                + GrsApp.instance.getIssueCountryCode(mContext));
        return "";
    }

    /**
     * Works like the URL queries, but for the region key.
     */
    public String syncQueryRegion() {
        SmartLog.i(TAG, "queryRegion");
        String url = grsClient.synGetGrsUrl(SERVICE_NAME, GrsConfig.REGION);
        Map<String, String> map = new HashMap<>();
        map.put(GrsConfig.REGION, url);
        handleGrsData(map);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        SmartLog.d(TAG, "getRegion grs get main url is empty, countryCode="
                + GrsApp.instance.getIssueCountryCode(mContext));
        return "";
    }

    @Override
    public void onCallBackFail(int errorCode) {
        SmartLog.e(TAG, "loadUrls failed, errorCode = " + errorCode);
    }

    @Override
    public void onCallBackSuccess(Map<String, String> map) {
        SmartLog.i(TAG, "loadUrls Success");
        handleGrsData(map);
    }

    /**
     * A null or empty map returns early. Otherwise saveConfig filters the entries by DOMAIN_NAMES,
     * yet every entry, ignored ones included, is logged.
     */
    private void handleGrsData(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            SmartLog.e(TAG, "query url result: map is null");
            return;
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        GrsConfig.saveConfig(map);

        for (Map.Entry<String, String> entry : entries) {
            SmartLog.d(TAG, "query url result: key = " + entry.getKey() + "," + "url = " + entry.getValue());
        }
    }

    /**
     * These getters read only the cache and make no GRS call.
     */
    public String getPrivateUrls() {
        return GrsConfig.getPrivateServerUrl();
    }

    public String getTutorialsUrls() {
        return GrsConfig.getTutorialsServerUrl();
    }

    public String getRegion() {
        return GrsConfig.getRegion();
    }
}

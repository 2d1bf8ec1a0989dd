/*
 * Resolves service URLs for the app through the GRS client, held in a lazily created singleton.
 * The client and its base info are fields inherited from BaseGrsManager and are built from the app
 * name and a country code from getCountryCode. getDomainByName and loadUrls rebuild them when
 * either is missing or the country is empty. getDomainByName then looks up one key synchronously,
 * while loadUrls starts an asynchronous fetch with this object as callback, whose methods only
 * log. setUserCountry always rebuilds the client after the parent handles the country.
 */
package com.huawei.videoeditor.ha.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlsCallBack;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.BaseGrsManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.Map;

/**
 * Grs app base manager
 *
 */
public class GrsForAppManager extends BaseGrsManager implements IQueryUrlsCallBack {
    public static final String TMS_SIGN_URL = "TmsSignUrl";
    public static final String HWID_REDIRECT_URL = "HwIdRedirectUrl";
    public static final String SHARE_BASE_URL = "shareBaseUrl";
    public static final String COMPLAIN_URL = "ComplainUrl";
    public static final String BUSINESS_URL = "TutorialsUrl";
    public static final String HNC_UPLOAD_URL = "HNCUploadUrl";
    public static final String PRIVATE_URL = "PrivateUrl";
    public static final String HWID_BASE_URL = "HwIdBaseUrl";
    public static final String REGION = "Region";

    public static final String SERVICE_NAME = "com.huawei.cloud.petalvideoeditor";

    public static final String GRSSER_APP_NAME = "petalVideoEditor";

    private static volatile GrsForAppManager sInstance;

    private GrsForAppManager() {

    }

    /**
     * Synchronized so concurrent first calls create exactly one instance.
     */
    public static synchronized GrsForAppManager getInstance(){
        if (sInstance == null) {
            sInstance = new GrsForAppManager();
        }
        return sInstance;
    }

    /**
     * Replaces both inherited fields and then initializes the GRS SDK with the same info.
     */
    private void initClient(Context context) {
        SmartLog.i("BaseGrsManager","app initClient");
        grsInfo = new GrsBaseInfo();
        grsInfo.setAppName(GRSSER_APP_NAME);
        grsInfo.setSerCountry(getCountryCode(context));
        grsClient =  new GrsClient(context, grsInfo);
        GrsApi.grsSdkInit(context, grsInfo);
    }

    @Override
    public String getDomainByName(String serviceName) {
        // An empty country counts as not set up, so each lookup retries setup until a country code
        // is available.
        if (grsClient == null || grsInfo == null || StringUtil.isEmpty(grsInfo.getSerCountry())) {
            initClient(AppContext.getContext());
        }

        // Returns an empty string rather than null, so callers need only an emptiness check.
        if (grsClient == null) {
            SmartLog.e("BaseGrsManager", "app grsClient is null");
            return "";
        }
        // Blocking lookup of one key, such as HWID_BASE_URL, under SERVICE_NAME; a null or empty
        // result becomes "".
        String url = grsClient.synGetGrsUrl(SERVICE_NAME, serviceName);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }else{
            return "";
        }
    }


    public void loadUrls() {
        if (grsClient == null || grsInfo == null || StringUtil.isEmpty(grsInfo.getSerCountry())) {
            initClient(AppContext.getContext());
        }

        SmartLog.i("BaseGrsManager", "loadUrls");
        // The result map reaches onCallBackSuccess, which only logs, so the URLs are not kept
        // here.
        grsClient.ayncGetGrsUrls(SERVICE_NAME, GrsForAppManager.this);
    }

    @Override
    public void setUserCountry(Context context, String serCountryCode) {
        // The parent runs before the rebuild, so any country it records is in place when
        // initClient reads getCountryCode.
        super.setUserCountry(context, serCountryCode);
        initClient(context);
    }

    @Override
    public void onCallBackSuccess(Map<String, String> urlList) {
        SmartLog.i("BaseGrsManager", "grs app onCallBackSuccess");
    }

    @Override
    public void onCallBackFail(int errorCode) {
        SmartLog.i("BaseGrsManager", "grs app onCallBackFail");
    }
}

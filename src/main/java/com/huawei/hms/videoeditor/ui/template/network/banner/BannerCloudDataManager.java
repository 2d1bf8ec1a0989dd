/*
 * Loads banner lists from the cloud and builds ad detail requests. getBannerByColumnId fills a
 * BannerListReq, hands it to a new BannerDataReq whose callback resends failed requests, and
 * passes the start code to dealRequestState. getAgdDetailEvent only assembles an AgdDetailEvent
 * from app, device, network and media data and returns it without sending anything. The static
 * bannerDataReq and the SP preferences store are the state shared between calls.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import android.content.Context;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemUtils;
import com.huawei.hms.videoeditor.commonutils.VersionUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdSlot;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AssociatedApp;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.ContentContext;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.DeviceInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.MediaInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.NetworkInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailEvent;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Cloud data manager
 *
 */
public class BannerCloudDataManager {
    private static final String TAG = "BannerCloudDataManager";
    /**
     * Number of resends allowed after the first failure; with 2, a request is sent at most three
     * times before onError reaches the listener.
     */
    private static final int MAX_REQ_COUNT = 2;
    /**
     * Shared by all calls; each getBannerByColumnId call replaces it, and retries in onError
     * resend through the object created by the same call.
     */
    private static BannerDataReq bannerDataReq;
    private static final String FILE_NAME = "BannerUpdateTime";
    /**
     * Preferences store in the file BannerUpdateTime. Each resend writes the current time under a
     * SHA-256 hash of the request's string form.
     */
    private static final SharedPreferenceUtil SP = SharedPreferenceUtil.get(FILE_NAME);

    public static void getBannerByColumnId(String positionCode, int pageNum, int pageSize,
                                     final BannerCallBackListener<BannerListResp> listener) {
        // Arrays let the anonymous callback change these values; count[0] holds the number of
        // errors seen so far for this call.
        int[] count = new int[] {0, 0};
        // ownReq keeps this call's own BannerDataReq, so resends go through it even after a later
        // call replaces the static bannerDataReq.
        final BannerDataReq[] ownReq = new BannerDataReq[1];
        BannerListReq bannerListReq = new BannerListReq();
        bannerListReq.setPositionCode(positionCode);
        bannerListReq.setPageNum(pageNum);
        bannerListReq.setPageSize(pageSize);
        ownReq[0] = bannerDataReq = new BannerDataReq(new HttpCallBackListener<BannerListReq, BannerListResp>() {
            @Override
            public void onError(BannerListReq request, long errCode, String errMsg) {
                // Trace: the first error reads 0 and resends, the second reads 1 and resends, and
                // the third reads 2, which equals MAX_REQ_COUNT, so the listener gets errMsg with
                // code 2.
                int currentCount = count[0];
                count[0]++;
                if (currentCount >= MAX_REQ_COUNT) {
                    listener.onError(new MaterialsException(errMsg, 2));
                    return;
                }
                // The same request object is resent, marked with data source 1003; its hash key is
                // computed after the mark is set.
                request.setDataFrom(1003);
                String key = SHA256Encrypter.getInstance().encrypt(request.toString());
                ownReq[0].bannerContentReqAsync(request);
                SP.put(key, System.currentTimeMillis());
                SmartLog.d(TAG, "bannerContentListEvent value is : " + request);
            }

            @Override
            public void onComplete(BannerListReq request, BannerListResp response) {
                listener.onFinish(response);
            }
        });
        // The start code of this first send decides whether the listener gets an immediate
        // permission error or inner error.
        int result = bannerDataReq.bannerContentReqAsync(bannerListReq);
        dealRequestState(result, listener);
    }

    public static AgdDetailEvent getAgdDetailEvent(Context context, String slotId) {
        // Short form that asks for one ad on page 1.
        return getAgdDetailEvent(context, slotId, 1, 1);
    }

    public static AgdDetailEvent getAgdDetailEvent(Context context, String slotId, int adCount, int pageNumber) {
        AgdDetailEvent agdDetailEvent = new AgdDetailEvent();
        // The request id is the event id with every hyphen removed, so an id like a-b-c becomes
        // abc.
        agdDetailEvent.setRequestId(agdDetailEvent.getEventId().replace("-", ""));
        agdDetailEvent.setApiVersion(VersionUtil.versionName(context));
        // set adv slot data
        AdSlot adSlot = new AdSlot();
        adSlot.setSlotId(slotId);
        // adCount is capped at 30: a request for 50 asks for 30, while values of 30 or less pass
        // through unchanged.
        adSlot.setAdCount(Math.min(adCount, 30));
        adSlot.setPageNumber(pageNumber);
        adSlot.setLastItemIds(new ArrayList<>());
        adSlot.setInstalledApp(3);
        adSlot.setPersonalize(0);
        adSlot.setKeywords("");

        adSlot.setDownloadType(1);
        adSlot.setInstallType(1);
        ContentContext contentContext = new ContentContext();
        contentContext.setTitle("Petal Clip");
        contentContext.setClassTags("拍摄美化, 影音编辑");
        contentContext.setEntityFeature("China, NanJing");
        adSlot.setContentContext(contentContext);
        // set adv slot data
        AIApplicationSetting applicationSetting;
        // Settings held by HVEApplication take precedence; only when none are set are they read
        // from the app resources through the context.
        if (HVEApplication.getInstance().getAppSetting() != null) {
            applicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            applicationSetting = AIApplicationSetting.fromResource(context);
        }
        AssociatedApp associatedApp = new AssociatedApp();
        associatedApp.setAppId(applicationSetting.getAppId());
        associatedApp.setPackageName(applicationSetting.getPackageName());
        adSlot.setAssociatedApp(associatedApp);
        agdDetailEvent.setAdSlot(adSlot);
        // set device info
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setOaid("");
        deviceInfo.setUdid(SystemUtils.getUdidFromSystem());
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
        deviceInfo.setDeviceModel(DeviceUtils.getDeviceModel());
        deviceInfo.setDeviceType("");
        deviceInfo.setManufacturer("");
        deviceInfo.setLocale(Locale.getDefault().getLanguage());
        // The language is the default locale's language code, and the country is taken from
        // GrsForAppManager for this context.
        deviceInfo.setCountry(GrsForAppManager.getInstance().getCountryCode(context));
        deviceInfo.setMcc("");
        deviceInfo.setEmuiVersion("");
        deviceInfo.setGmsSupport(0);
        agdDetailEvent.setDeviceInfo(deviceInfo);
        // set network info data
        NetworkInfo networkInfo = new NetworkInfo();
        networkInfo.setConnectType(0);
        networkInfo.setCarrier(0);
        networkInfo.setPlmn("");
        agdDetailEvent.setNetworkInfo(networkInfo);
        // set media info
        MediaInfo mediaInfo = new MediaInfo();
        // The media package name matches the associated app's, and the media version matches the
        // API version set at the top.
        mediaInfo.setMediaPkgName(applicationSetting.getPackageName());
        mediaInfo.setMediaVersion(VersionUtil.versionName(context));
        agdDetailEvent.setMediaInfo(mediaInfo);

        return agdDetailEvent;
    }

    private static void dealRequestState(int result, BannerCallBackListener<BannerListResp> listener) {
        // 0 means the send started and the callback will report. 9 comes from a failed network
        // permission check in BannerDataReq and is reported with code 9. Anything else is reported
        // as "inner failed" with -1. The analytics event carries "9" or "-1" to match.
        switch (result) {
            case 0:
                break;
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission", 9));
                HianalyticsEvent10000.postEvent(String.valueOf(result));
                break;
            default:
                listener.onError(new MaterialsException("inner failed", -1));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }
}

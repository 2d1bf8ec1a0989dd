/*
 * Loads one advertisement for the template page from a cloud banner list and publishes it through
 * LiveData. getPageAdvertisement fetches the "templateFlow" banners. getNextValidAd then takes
 * banners off the front of that list one at a time and, by show type, requests either a native ad
 * or an AGD detail. Both request paths hand the same remaining list to their listeners, so a
 * failed request resumes with the next banner. A success wraps the result in a TemplateDelegate
 * and posts it to mHVETemplateAd, and cleanHVETemplateAd posts null.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.AdsManager;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailEvent;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;
import com.huawei.hms.videoeditor.ui.ads.agd.net.SearchAgdDetailReq;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAdsData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAgdData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;

import java.util.List;

/**
 * 描述: 模板页面广告信息
 */
public class TemplatePageAdModel extends AndroidViewModel {
    private static final String TAG = "TemplatePageAdModel";

    /**
     * Holds the latest ad and is written only through postValue, so it can be set from callback
     * threads; observers see null after cleanHVETemplateAd.
     */
    private final MutableLiveData<TemplateDelegate> mHVETemplateAd = new MutableLiveData<>();

    public TemplatePageAdModel(@NonNull Application application) {
        super(application);
    }

    private void getAdsInfo(String adExhibitionId, List<BannerListResp.BannerInfo> banners) {
        // An empty id does not stop the request; the loader gets a fixed slot id instead.
        if (StringUtil.isEmpty(adExhibitionId)){
            adExhibitionId = "YOUR_AD_SLOT_ID";
        }
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(getApplication(), adExhibitionId);
        // The ad listener keeps the remaining banners so that onAdFailed can move on to the next
        // one, while the loaded listener publishes the ad itself.
        builder.setNativeAdLoadedListener(new AdsNativeAdLoadedListener())
                .setAdListener(new AdsAdListener(getApplication(), banners));
        // Sets ad parameters, where setChoicesPosition indicates the position of the advertisement tag.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder().setChoicesPosition(2)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true).build();
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        AdParam adParam = new AdParam.Builder().build();
        // Invoke the loadAd method to send an ad request.
        nativeAdLoader.loadAd(adParam);
    }

    private void getAgdInfo(String adExhibitionId, int adExhibitionType, List<BannerListResp.BannerInfo> banners) {
        // Only exhibition type 1 is accepted; any other type, or an empty id, ends the chain here
        // without trying the remaining banners.
        if (StringUtil.isEmpty(adExhibitionId) || adExhibitionType != 1) {
            SmartLog.e(TAG, "bannerInfo agd param unValid");
            return;
        }

        AgdDetailEvent event =  BannerCloudDataManager.getAgdDetailEvent(getApplication(), adExhibitionId);

        // The callback carries the remaining banners so that onError can continue with the next
        // one.
        SearchAgdDetailReq agdDetailReq = new SearchAgdDetailReq(new CallBackListener(banners));
        agdDetailReq.getAgdReqAsync(event);
    }

    private void getNextValidAd(List<BannerListResp.BannerInfo> banners) {
        if (ArrayUtil.isEmpty(banners)) {
            SmartLog.w(TAG, "getNextValidAd banners is empty");
            return;
        }
        SmartLog.i(TAG, "getNextValidAd banners size is " + banners.size());
        // Removes the head in place, so each call consumes one entry of the shared list; with
        // banners [A, B, C], the first call handles A and leaves [B, C] for the failure listeners.
        BannerListResp.BannerInfo bannerInfo = banners.remove(0);
        SmartLog.d(TAG, "getNextValidAd current banner title:" + bannerInfo.getTitle());
        // An empty id ends the search here rather than skipping to the next banner.
        if (StringUtil.isEmpty(bannerInfo.getAdExhibitionId())) {
            SmartLog.e(TAG, "getNextValidAd bannerInfo adExhibitionId is null");
            return;
        }

        // Show type 3 requests a native ad and type 4 an AGD detail; any other type is logged and
        // the chain stops.
        if (bannerInfo.getShowType() == 3) {
            getAdsInfo(bannerInfo.getAdExhibitionId(), banners);
        } else if (bannerInfo.getShowType() == 4) {
            getAgdInfo(bannerInfo.getAdExhibitionId(), bannerInfo.getAdExhibitionType(), banners);
        } else {
            SmartLog.w(TAG, "getNextValidAd bannerInfo showType unValid");
        }
    }

    public class AdsNativeAdLoadedListener implements NativeAd.NativeAdLoadedListener {

        private AdsNativeAdLoadedListener() {
        }

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // Wraps the loaded ad so observers receive it through the shared TemplateDelegate
            // type, the same as AGD results.
            TemplateDelegate nativeAds = new TemplateAdsData(nativeAd);
            mHVETemplateAd.postValue(nativeAds);
        }
    }

    public class AdsAdListener extends AdListener {

        private final Context mContext;
        private List<BannerListResp.BannerInfo> banners;

        private AdsAdListener(Context context, List<BannerListResp.BannerInfo> header) {
            this.mContext = context;
            this.banners = header;
        }

        @Override
        public void onAdFailed(int errorCode) {
            SmartLog.d(TAG, "onAdFailed : " + errorCode);
            // Retries with the next banner from the same list; once the list is empty,
            // getNextValidAd only logs and returns.
            getNextValidAd(banners);
        }

        @Override
        public void onAdLoaded() {
            SmartLog.d(TAG, "onAdLoaded : start load");
        }

        @Override
        public void onAdClicked() {
            // Shows a short toast at the bottom center on each click, using the context given at
            // construction.
            ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.ads_jump_third_page_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    public class CallBackListener implements HttpCallBackListener<AgdDetailEvent, AgdDetailResp> {
        private List<BannerListResp.BannerInfo> banners;

        private CallBackListener(List<BannerListResp.BannerInfo> header) {
            this.banners = header;
        }

        @Override
        public void onComplete(AgdDetailEvent event, AgdDetailResp response) {
            // Posts only when AdsManager.validityCheckAgd accepts the response with argument 1; a
            // rejected response is neither posted nor followed by the next banner.
            if (AdsManager.validityCheckAgd(response, 1)) {
                TemplateAgdData data = new TemplateAgdData(response);
                mHVETemplateAd.postValue(data);
            }
        }

        @Override
        public void onError(AgdDetailEvent event, long errCode, String msg) {
            // Logs the error, then falls through to the next banner in the list.
            SmartLog.e(TAG, "getAgdInfo errCode:" + errCode + " errMsg:" + msg);
            getNextValidAd(banners);
        }
    }

    public void getPageAdvertisement(){
        // Nothing loads when ads are disabled, the user is in the child age range, or the app is
        // the base version.
        if(!AdsManager.getInstance().enableLoadAds()||
                ChildModelUtils.getInstance().isChildAgeRange()
                ||MediaApplication.isBaseVersion()){
            return;
        }
        // Only onFinish acts on the result; onUpdate is empty and onError only logs, so a failed
        // banner request leaves the LiveData unchanged.
        BannerCloudDataManager.getBannerByColumnId("templateFlow", 1, 50, new BannerCallBackListener<BannerListResp>() {
            @Override
            public void onUpdate(BannerListResp bannerListResp) {
            }

            @Override
            public void onFinish(BannerListResp bannerListResp) {
                // A null response, a null banner list or an empty list ends the flow here before
                // any ad request.
                if (bannerListResp == null || bannerListResp.getBanners() == null || bannerListResp.getBanners().isEmpty()){
                    SmartLog.e(TAG, "templateFlow banner is isEmpty");
                    return;
                }

                // Passes the response's own list, which getNextValidAd then shortens as it
                // consumes entries.
                getNextValidAd(bannerListResp.getBanners());
            }

            @Override
            public void onError(MaterialsException e) {
               SmartLog.w(TAG,"templateFlow banner error");
            }
        });
    }

    public MutableLiveData<TemplateDelegate> getHVETemplateAd() {
        return mHVETemplateAd;
    }

    public void cleanHVETemplateAd() {
        // Clears through postValue, so observers receive null later on the main thread rather than
        // during this call.
        mHVETemplateAd.postValue(null);
    }
}

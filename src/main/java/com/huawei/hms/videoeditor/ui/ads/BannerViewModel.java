/*
 * Loads banner lists for three banner types (clip, template, tutorials) from the cloud or a local
 * cache and publishes them through per-type LiveData. getBannerDateFromService maps the type to a
 * column tag. When offline or when a cached read is asked for, it decodes the JSON cached under
 * BannerCacheKey(type, false) into the cache LiveData. Otherwise it requests the column and hands
 * the banners to postBannerMo. postBannerMo posts and caches the displayable entries, and outside
 * child mode walks them again through getAdvertisement, which caches under BannerCacheKey(type,
 * true). Failures go to the type's error LiveData as the result_empty string.
 */
package com.huawei.hms.videoeditor.ui.ads;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.apk.support.BannerCacheTask;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.store.BusinessCacheDataManager;
import com.huawei.hms.videoeditor.sdk.store.database.bean.cache.CacheBean;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.common.utils.BannerUtils;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerCacheKey;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerData;
import com.huawei.hms.videoeditor.ui.template.network.banner.BannerListResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BannerViewModel extends AndroidViewModel {
    private static final String TAG = "BannerViewModel";

    public static final int CLIP_BANNER_TYPE = 0;
    public static final int TEMPLATE_BANNER_TYPE = 1;
    public static final int TUTORIALS_BANNER_TYPE = 2;
    public static final int BANNER_INTERVAL_TIME = 5000;
    public static final String TEMPLATE_BANNER_TAG = "template";
    public static final String CLIP_BANNER_TAG = "clip";
    public static final String TUTORIALS_BANNER_TAG = "tutorials";
    public static final String MINE_BANNER_TAG = "mine";
    public static final String TEMPLATE_FLOW_BANNER_TAG = "templateFlow";
    /**
     * Each banner type owns three LiveData: the server list, the list read from cache, and an
     * error message. postBannerMo, postCacheBanner and postBannerError pick among them by type
     * constant.
     */
    private final MutableLiveData<List<? extends HiBannerMo>> mClipBannerList = new MutableLiveData<>();
    private final MutableLiveData<List<? extends HiBannerMo>> mClipBannerCacheList = new MutableLiveData<>();
    private final MutableLiveData<String> mClipBannerError = new MutableLiveData<>();
    private final MutableLiveData<List<? extends HiBannerMo>> mTemplateBannerList = new MutableLiveData<>();
    private final MutableLiveData<List<? extends HiBannerMo>> mTemplateBannerCacheList = new MutableLiveData<>();
    private final MutableLiveData<String> mTemplateBannerError = new MutableLiveData<>();
    private final MutableLiveData<List<? extends HiBannerMo>> mTutorialsBannerList = new MutableLiveData<>();
    private final MutableLiveData<List<? extends HiBannerMo>> mTutorialsBannerCacheList = new MutableLiveData<>();
    private final MutableLiveData<String> mTutorialsBannerError = new MutableLiveData<>();

    public BannerViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Keeps only show types 1 and 2, wrapped as BannerData in input order. Types 3 and 4 are
     * logged and dropped. A null or empty input gives an empty list, never null.
     */
    private List<HiBannerMo> convertMo(List<BannerListResp.BannerInfo> bannerInfoList) {
        List<HiBannerMo> hiBannerMoList = new ArrayList<>();
        if (bannerInfoList == null || bannerInfoList.isEmpty()) {
            return hiBannerMoList;
        }

        for (BannerListResp.BannerInfo bannerInfo : bannerInfoList) {
            switch (bannerInfo.getShowType()) {
                case 1:
                case 2:
                    hiBannerMoList.add(new BannerData(bannerInfo));
                    break;
                case 3:
                    SmartLog.d(TAG, "[convertMo] BANNER_ADS_TYPE");
                    break;
                case 4:
                    SmartLog.d(TAG, "[convertMo] BANNER_AGD_TYPE");
                    break;
                default:
                    SmartLog.w(TAG, "[convertMo] bannerInfo.getShowType() is unValid");
                    break;
            }
        }
        return hiBannerMoList;
    }

    /**
     * Consumes bannerInfoList from the front with one recursive call per entry, appending show
     * types 1 and 2 to hiBannerMoList. When the list runs out, the collected entries are cached
     * under BannerCacheKey(type, true) and posted. An entry of any other show type ends the walk
     * there. Example: types [1, 2] post two banners, while [1, 3, 2] stops at the 3.
     */
    private void getAdvertisement(int type, MutableLiveData<List<? extends HiBannerMo>> mutableLiveData, List<HiBannerMo> hiBannerMoList, List<BannerListResp.BannerInfo> bannerInfoList) {
        if (mutableLiveData == null || hiBannerMoList == null || bannerInfoList == null) {
            return;
        }

        if (bannerInfoList.isEmpty()) {
            // The true flag separates this cache entry from the one postBannerMo writes with
            // false, which is the only one the cached read path loads.
            String cacheKey = GsonUtils.toJson(new BannerCacheKey(type, true));
            List<BannerListResp.BannerInfo> bannerInfos = new ArrayList<>();
            for (HiBannerMo hiBannerMo : hiBannerMoList) {
                bannerInfos.add(hiBannerMo.getBannerInfo());
            }
            String cacheValue = GsonUtils.toJson(bannerInfos);
            new BusinessCacheDataManager().saveCache(cacheKey, cacheValue);
            SmartLog.d(TAG, "[getAdvertisement] bannerType: " + type + " hiBannerMoList: " + hiBannerMoList.size());
            mutableLiveData.postValue(hiBannerMoList);
            return;
        }

        // remove(0) mutates the caller's list, so the list passed in is empty once the walk
        // reaches its end.
        BannerListResp.BannerInfo bannerInfo = bannerInfoList.remove(0);
        switch (bannerInfo.getShowType()) {
            case 1:
            case 2:
                hiBannerMoList.add(new BannerData(bannerInfo));
                getAdvertisement(type, mutableLiveData, hiBannerMoList, bannerInfoList);
                break;
            default:
                SmartLog.e(TAG, "bannerInfo.getShowType() is unValid");
        }
    }

    /**
     * Routes the message to the error LiveData of the given type. An unknown type is only logged,
     * so no observer hears of it.
     */
    private void postBannerError(int bannerType, String error) {
        SmartLog.w(TAG, "postBannerError bannerType: "+ bannerType + " error: " + error);
        switch (bannerType) {
            case TEMPLATE_BANNER_TYPE:
                mTemplateBannerError.postValue(error);
                break;
            case CLIP_BANNER_TYPE:
                mClipBannerError.postValue(error);
                break;
            case TUTORIALS_BANNER_TYPE:
                mTutorialsBannerError.postValue(error);
                break;
            default:
                SmartLog.e(TAG, "postBannerError bannerType is unValid");
                break;
        }
    }

    private void postBannerMo(int bannerType, List<BannerListResp.BannerInfo> bannerInfoList) {
        MutableLiveData<List<? extends HiBannerMo>> mutableLiveData = null;
        switch (bannerType) {
            case TEMPLATE_BANNER_TYPE:
                mutableLiveData = mTemplateBannerList;
                break;
            case CLIP_BANNER_TYPE:
                mutableLiveData = mClipBannerList;
                break;
            case TUTORIALS_BANNER_TYPE:
                mutableLiveData = mTutorialsBannerList;
                break;
            default:
                SmartLog.e(TAG, "postBannerMo bannerType is unValid");
                break;
        }

        // An unknown bannerType leaves this null, and postBannerError then only logs, so nothing
        // is posted for that type.
        if (mutableLiveData == null) {
            postBannerError(bannerType, getApplication().getString(R.string.result_empty));
            return;
        }

        List<HiBannerMo> hiBannerMoList = new ArrayList<>();
        List<BannerListResp.BannerInfo> resBannerInfoList = new ArrayList<>();
        // Null entries are dropped here so the getShowType calls below and in getAdvertisement
        // never see a null banner.
        for (int i = 0; i < bannerInfoList.size(); i++) {
            BannerListResp.BannerInfo bannerInfo = bannerInfoList.get(i);
            if ( bannerInfo != null) {
                resBannerInfoList.add(bannerInfo);
            }
        }
        boolean isChild = ChildModelUtils.getInstance().isChildAgeRange();

        // In child mode, or when multiple banners are not shown, banners other than show types 3
        // and 4 are posted and cached under BannerCacheKey(type, false). That is the key the
        // cached and offline read path looks up.
        if (isChild || !BannerUtils.isShowMultipleBanner(getApplication().getBaseContext())) {
            List<BannerListResp.BannerInfo> cacheInfos = new ArrayList<>();
            for (BannerListResp.BannerInfo bannerInfo : resBannerInfoList) {
                if (bannerInfo.getShowType() != 3 && bannerInfo.getShowType() != 4) {
                    hiBannerMoList.add(new BannerData(bannerInfo));
                    cacheInfos.add(bannerInfo);
                }
            }
            String cacheKey = GsonUtils.toJson(new BannerCacheKey(bannerType, false));
            String cacheValue = GsonUtils.toJson(cacheInfos);
            new BusinessCacheDataManager().saveCache(cacheKey, cacheValue);
            SmartLog.d(TAG, "[postBannerMo] bannerType: " + bannerType + " hiBannerMoList: " + hiBannerMoList.size());
            // A copy is posted because hiBannerMoList is cleared and refilled just below, while
            // postValue hands the value to the main thread later.
            mutableLiveData.postValue(new ArrayList<>(hiBannerMoList));
        }
        // Outside child mode the filtered list is walked again by getAdvertisement, so the list
        // LiveData may receive a second value after the one posted above.
        if (!isChild) {
            hiBannerMoList.clear();
            getAdvertisement(bannerType, mutableLiveData, hiBannerMoList, resBannerInfoList);
        }
    }

    /**
     * A null list posts nothing. An empty list counts as an error only when offline, so when
     * online an empty list is posted as it is.
     */
    private void postCacheBanner(int bannerType, List<HiBannerMo> hiBannerMoList) {
        MutableLiveData<List<? extends HiBannerMo>> mutableLiveData;

        if (hiBannerMoList == null) {
            return;
        }

        if (hiBannerMoList.isEmpty() && !NetworkUtil.isNetworkConnected()) {
            postBannerError(bannerType, getApplication().getString(R.string.result_empty));
            return;
        }

        switch (bannerType) {
            case TEMPLATE_BANNER_TYPE:
                mutableLiveData = mTemplateBannerCacheList;
                break;
            case CLIP_BANNER_TYPE:
                mutableLiveData = mClipBannerCacheList;
                break;
            case TUTORIALS_BANNER_TYPE:
                mutableLiveData = mTutorialsBannerCacheList;
                break;
            default:
                SmartLog.e(TAG, "postBannerMo bannerType is unValid");
                return;
        }
        mutableLiveData.postValue(hiBannerMoList);
    }

    /**
     * Defaults to a live request; the cache is still read if the network is down.
     */
    public void getBannerDateFromService(int bannerType) {
        getBannerDateFromService(bannerType, false);
    }

    public void getBannerDateFromService(int bannerType, boolean isCache) {
        // Child mode and the base version get only an error, before any cache or network access.
        if (ChildModelUtils.getInstance().isChildAgeRange() || MediaApplication.isBaseVersion()) {
            postBannerError(bannerType, getApplication().getString(R.string.result_empty));
            return;
        }

        String adsId = "";
        switch (bannerType) {
            case TEMPLATE_BANNER_TYPE:
                adsId = TEMPLATE_BANNER_TAG;
                break;
            case CLIP_BANNER_TYPE:
                adsId = CLIP_BANNER_TAG;
                break;
            case TUTORIALS_BANNER_TYPE:
                adsId = TUTORIALS_BANNER_TAG;
                break;
            default:
                SmartLog.e(TAG, "getBannerDateFromService bannerType is unValid");
                postBannerError(bannerType, getApplication().getString(R.string.result_empty));
                return;
        }
        if (StringUtil.isEmpty(adsId)) {
            SmartLog.e(TAG, "getAdsInfo adsId is null");
            postBannerError(bannerType, getApplication().getString(R.string.result_empty));
            return;
        }

        // The cached JSON is parsed with a TypeToken because the element type of a generic List is
        // erased at runtime. A missing or empty cache entry yields an empty list, which
        // postCacheBanner then judges against the network state.
        if (isCache || !NetworkUtil.isNetworkConnected()) {
            List<HiBannerMo> hiBannerMoList = new ArrayList<>();
            String cacheKey = GsonUtils.toJson(new BannerCacheKey(bannerType, false));
            CacheBean cacheBean = new BusinessCacheDataManager().getCacheData(cacheKey);
            if (cacheBean != null && !StringUtil.isEmpty(cacheBean.getData())) {
                Type type = new TypeToken<List<BannerListResp.BannerInfo>>() {
                }.getType();
                List<BannerListResp.BannerInfo> bannerList = GsonUtils.fromJson(cacheBean.getData(), type);
                if (bannerList != null) {
                    hiBannerMoList.addAll(convertMo(bannerList));
                }
            }
            postCacheBanner(bannerType, hiBannerMoList);
            return;
        }

        // onUpdate is ignored. Only onFinish with a non-null banner list reaches postBannerMo; an
        // error or a null response posts result_empty.
        BannerCloudDataManager.getBannerByColumnId(adsId, 1, 50, new BannerCallBackListener<BannerListResp>() {
            @Override
            public void onError(MaterialsException e) {
                postBannerError(bannerType, getApplication().getString(R.string.result_empty));
            }

            @Override
            public void onUpdate(BannerListResp data) {}

            @Override
            public void onFinish(BannerListResp responseResp) {
                if (responseResp == null || responseResp.getBanners() == null) {
                    postBannerError(bannerType, getApplication().getString(R.string.result_empty));
                    return;
                }
                postBannerMo(bannerType, responseResp.getBanners());
            }
        });
    }

    /**
     * Static entry point that forces the cached read path for the given model and type.
     */
    public static void fetchCachedBanner(BannerViewModel model, int type) {
        model.fetchBannerFromService(type);
    }

    private void fetchBannerFromService(int type) {
        getBannerDateFromService(type, true);
    }

    /**
     * Submits a BannerCacheTask for this model to the background pool instead of working on the
     * calling thread.
     */
    public void getBannerCacheDateFromService(int bannerType) {
        ThreadPoolUtil.backgroundSubmit(new BannerCacheTask(this, bannerType, 1));
    }

    public MutableLiveData<List<? extends HiBannerMo>> getClipBannerCacheList() {
        return mClipBannerCacheList;
    }

    public MutableLiveData<String> getClipBannerError() {
        return mClipBannerError;
    }

    public MutableLiveData<List<? extends HiBannerMo>> getClipBannerList() {
        return mClipBannerList;
    }

    public MutableLiveData<List<? extends HiBannerMo>> getTemplateBannerCacheList() {
        return mTemplateBannerCacheList;
    }

    public MutableLiveData<String> getTemplateBannerError() {
        return mTemplateBannerError;
    }

    public MutableLiveData<List<? extends HiBannerMo>> getTemplateBannerList() {
        return mTemplateBannerList;
    }

    public MutableLiveData<List<? extends HiBannerMo>> getTutorialsBannerCacheList() {
        return mTutorialsBannerCacheList;
    }

    public MutableLiveData<String> getTutorialsBannerError() {
        return mTutorialsBannerError;
    }

    public MutableLiveData<List<? extends HiBannerMo>> getTutorialsBannerList() {
        return mTutorialsBannerList;
    }
}

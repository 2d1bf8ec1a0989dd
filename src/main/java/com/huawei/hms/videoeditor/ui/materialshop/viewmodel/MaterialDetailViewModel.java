/*
 * Backs a material detail screen with LiveData fields that it fills from network callbacks. Each
 * public request method builds a request, hands it to CommentCloudDataManager,
 * UserMaterialsCloudDataManager or MaterialsCloudDataManager with a listener, and that listener
 * posts the outcome to one field; failures mostly post null, while the material list gets an empty
 * list. Paging uses materialMallData with hasMore, likes use likeData, likeState and
 * totalLikeCount, and downloads use cutContentData with errorString. getProductId, getProjectPrice
 * and initSource are local helpers for pricing and timeline setup that make no request.
 */
package com.huawei.hms.videoeditor.ui.materialshop.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsContentDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.usage.UsageResp;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.BatchResource;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesCount;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesStatus;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialMallReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserUploadMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * MaterialDetailViewModel
 *
 */
public class MaterialDetailViewModel extends ViewModel {
    private static final String TAG = "MaterialDetailViewModel";

    /**
     * Values are set with postValue so that background callbacks can update them; if several posts
     * come before the main thread runs, observers may see only the last one.
     */
    private final MutableLiveData<UsageResp> usageInfo = new MutableLiveData<>();
    private final MutableLiveData<MaterialsCutContent> cutContentData = new MutableLiveData<>();
    private final MutableLiveData<String> errorString = new MutableLiveData<>();
    private final MutableLiveData<ActionResp> likeData = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalLikeCount = new MutableLiveData<>();
    private final MutableLiveData<Integer> likeState = new MutableLiveData<>();
    private final MutableLiveData<List<MaterialInfo>> materialMallData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMore = new MutableLiveData<>();

    /**
     * Returns the product id of the first strategy whose tag equals the content's strategy tag, or
     * null when an input is null or empty or nothing matches.
     */
    public String getProductId(List<StrategyInfo> datas,MaterialInfo data) {
        String productId = null;
        if (datas != null && !datas.isEmpty() && data != null && data.getCutContent() != null) {
            for (StrategyInfo strategyInfo : datas) {
                // Each StrategyInfo must have a non-null tag, or equals throws
                // NullPointerException.
                if (strategyInfo.getStrategyTag().equals(data.getCutContent().getStrategyTag(true))){
                    productId = strategyInfo.getProductId();
                    break;
                }
            }
        }
        return productId;
    }

    /**
     * Returns "-1" for missing input; otherwise it walks the strategies in order and stops at the
     * first one tagged FREE, returning null, or the first matching the content's tag, returning
     * its getNullZeroPrice. Order matters: with [VIP, FREE] and content tag VIP the VIP price
     * comes back, but with [FREE, VIP] the result is null.
     */
    public String getProjectPrice(List<StrategyInfo> datas,MaterialInfo data) {
        if (datas == null || datas.isEmpty() || data == null || data.getCutContent() == null) {
            return "-1";
        }

        for (StrategyInfo strategyInfo : datas) {
            if (strategyInfo.getStrategyTag().equals("FREE")) {
                return null;
            }
            if (strategyInfo.getStrategyTag().equals(data.getCutContent().getStrategyTag(true))){
                return strategyInfo.getNullZeroPrice();
            }
        }
       return null;
    }

    /**
     * The result reaches totalLikeCount through TotalLikeHttpListener; null there means an error
     * or no data.
     */
    public void getTotalLikeCounts(String resourceId, int dataFrom) {
        CommentCloudDataManager.getInstance().getCollectTotalCount(resourceId, dataFrom, new TotalLikeHttpListener());
    }

    public class TotalLikeHttpListener implements CommentCallBackListener<CollectTotalCountListResp> {

        private TotalLikeHttpListener() {
        }

        @Override
        public void onError(MaterialsException exception) {
            SmartLog.d(TAG, "getTotalLikeCount error " + exception.getMessage());
            totalLikeCount.postValue(null);
        }

        @Override
        public void onFinish(CollectTotalCountListResp response) {
            // The request names a single resource, and only the first entry of the returned list
            // is read.
            if (response != null && !response.getFavoritesCountList().isEmpty()) {
                FavoritesCount collectTotalCountListResp = response.getFavoritesCountList().get(0);
                totalLikeCount.postValue(collectTotalCountListResp.getCount());
            } else {
                SmartLog.d(TAG, "getTotalLikeCount resp is null");
                totalLikeCount.postValue(null);
            }
        }
    }

    public MutableLiveData<UsageResp> getUsageInfo() {
        return usageInfo;
    }

    /**
     * Loads one page of a user's uploaded materials of the given type and wraps every item with
     * the same userInfo. isOwn picks dataFrom 1003 over 1002. Results go to materialMallData and
     * hasMore.
     */
    public void initMaterialLiveData(final UserBaseProfile userInfo, int type, int pageSize, int pageNum, boolean isOwn) {
        UserUploadMaterialsReq queryMaterialMallReq = new UserUploadMaterialsReq();
        queryMaterialMallReq.setPageSize(pageSize);
        queryMaterialMallReq.setPageNum(pageNum);
        queryMaterialMallReq.setType(String.valueOf(type));
        if (isOwn) {
            queryMaterialMallReq.setDataFrom(1003);
        } else {
            queryMaterialMallReq.setDataFrom(1002);
        }
        UserMaterialsCloudDataManager.getUserUploadMaterialsByType(queryMaterialMallReq, new UserCallBackListener<UserMaterialsResp>() {
            @Override
            public void onError(Exception exception) {
                SmartLog.e(TAG, exception.getMessage());
                // An error sets hasMore to false, which ends paging for observers that read it,
                // and posts an empty list so the list observer is still called.
                hasMore.postValue(false);
                materialMallData.postValue(new ArrayList<>());
            }

            @Override
            public void onFinish(UserMaterialsResp response) {
                List<MaterialInfo> materialInfoList = new ArrayList<MaterialInfo>();
                List<UserMaterialsCutContent> userMaterialsResp = response.getMaterialInfo();
                if (userMaterialsResp == null || userMaterialsResp.isEmpty()) {
                    materialMallData.postValue(new ArrayList<>());
                } else {
                    for (int i = 0; i< userMaterialsResp.size();i++) {
                        UserMaterialsCutContent itemInfo = userMaterialsResp.get(i);
                        MaterialInfo materialInfo = new MaterialInfo();
                        materialInfo.setCutContent(itemInfo);
                        materialInfo.setUserInfo(userInfo);
                        materialInfoList.add(materialInfo);
                    }
                    materialMallData.postValue(materialInfoList);
                }
                // hasMore is posted after the data, whether the page was empty or not.
                hasMore.postValue(response.getHasMore());
            }
        });
    }

    /**
     * Adds a new video lane on every call and puts the file on it as a video for resourceType 1 or
     * as an image for 15; other types, an empty path or a null timeline return null with nothing
     * added.
     */
    public HVEVisibleAsset initSource(int resourceType, String drmPath, HVETimeLine mTimeLine) {
        HVEVisibleAsset asset = null;
        if (!TextUtils.isEmpty(drmPath) && mTimeLine != null) {
            if (resourceType == 1) {
                asset = mTimeLine.appendVideoLane().appendVideoAsset(drmPath);
            } else if (resourceType == 15) {
                asset = mTimeLine.appendVideoLane().appendImageAsset(drmPath);
            }
        }
        return asset;
    }

    /**
     * Likes with a single collect request or unlikes with a one-item batch uncollect, and both
     * replies reach likeData through LikeCallBackListener. When data is null, the id is empty or
     * the type is below 1, it returns without posting anything.
     */
    public void likeWorks(boolean islike, final UserMaterialsCutContent data) {
        if (data == null) {
            return;
        }
        String id = data.getContentId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        int type = data.getType();
        if (type < 1) {
            return;
        }
        if (islike) {
            CollectEvent collectEvent = new CollectEvent();
            collectEvent.setResourceId(id);
            collectEvent.setResourceType(type);
            CommentCloudDataManager.getInstance().collect(collectEvent, new LikeCallBackListener());
        } else {
            BatchResource resource = new BatchResource();
            resource.setResourceId(id);
            resource.setResourceType(type);
            List<BatchResource> resources = new ArrayList<>();
            resources.add(resource);
            CollectBatchEvent collectBatchEvent = new CollectBatchEvent();
            collectBatchEvent.setResources(resources);
            CommentCloudDataManager.getInstance().unCollect(collectBatchEvent, new LikeCallBackListener());
        }
    }

    public class LikeCallBackListener implements CommentCallBackListener<ActionResp> {

        private LikeCallBackListener() {
        }

        @Override
        public void onError(MaterialsException exception) {
            SmartLog.e(TAG, "onError:" +exception.getMessage());
            likeData.postValue(null);
        }

        @Override
        public void onFinish(ActionResp response) {
            // A null reply is posted the same way as an error, so observers of likeData cannot
            // tell the two apart.
            if (response == null) {
                likeData.postValue(null);
            } else {
                SmartLog.d(TAG, "response:" + response.toString());
                likeData.postValue(response);
            }
        }
    }

    /**
     * Fetches one page of the material mall with a fixed page size of 8 and the given page number.
     */
    public void queryMaterialData(int resourceType, int pageNum) {
        QueryMaterialMallReq queryMaterialMallReq = new QueryMaterialMallReq();
        queryMaterialMallReq.setResourceType(resourceType);
        queryMaterialMallReq.setPageSize(8);
        queryMaterialMallReq.setPageNum(pageNum);
        UserMaterialsCloudDataManager.queryMaterialMall(queryMaterialMallReq, new UserCallBackListener<QueryMaterialMallResp>() {
            @Override
            public void onError(Exception exception) {
                SmartLog.e(TAG, "error is:" + exception.getMessage());
                // Unlike initMaterialLiveData, an error here posts only an empty list and leaves
                // hasMore unchanged.
                materialMallData.postValue(new ArrayList<>());
            }

            @Override
            public void onFinish(QueryMaterialMallResp response) {
                SmartLog.d(TAG, "response=" + response);
                List<MaterialInfo> resourceInfos = response.getResourceList();
                // Here hasMore is posted before the list, the reverse of the order in
                // initMaterialLiveData.
                hasMore.postValue(response.isHasMore());
                if (resourceInfos != null && resourceInfos.size() > 0) {
                    materialMallData.postValue(resourceInfos);
                } else {
                    materialMallData.postValue(new ArrayList<>());
                }
            }
        });
    }

    public void getUsageInfo(MaterialsCutContent materialsCutContent, int type) {
        // Usage info is only cleared for content without a strategy tag
        if (materialsCutContent != null && !TextUtils.isEmpty(materialsCutContent.getStrategyTag(true))) {
            return;
        }
        usageInfo.postValue(null);
    }

    /**
     * download materials
     */
    public void downloadMaterial(UserMaterialsCutContent materialsCutContent, boolean isYesterday) {
        // Progress is only logged; finished content goes to cutContentData, and a failure posts
        // null there plus its message to errorString. isYesterday is passed through unchanged.
        MaterialsCloudDataManager.downloadResourceById(materialsCutContent, new MaterialsContentDownloadListener() {
            @Override
            public void onError(Exception exception) {
                // Errors carrying this code, which the log labels a cancel, return without
                // posting, so observers see no failure.
                if (exception instanceof MaterialsException
                        && 10042003L == ((MaterialsException) exception).getMaterialErrorCode()) {
                    SmartLog.w(TAG, "onError download cancel" );
                    return;
                }
                SmartLog.i(TAG,"ex.getMessage() value is : " + exception.getMessage());
                cutContentData.postValue(null);
                errorString.postValue(exception.getMessage());
            }

            @Override
            public void onFinish(Object response) {
                if (response == null) {
                    cutContentData.postValue(null);
                    return;
                }
                // A non-null result is taken to be a MaterialsCutContent; any other type throws
                // ClassCastException here.
                MaterialsCutContent cutContent = (MaterialsCutContent)response;
                cutContentData.postValue(cutContent);
            }

            @Override
            public void onProgress(Object o) {
                SmartLog.i(TAG, "progress: " + o);
            }
        }, isYesterday);
    }

    public MutableLiveData<MaterialsCutContent> getCutContentData() {
        return cutContentData;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public MutableLiveData<Integer> getLikeState() {
        return likeState;
    }

    /**
     * The result reaches likeState through LikeStatusHttpListener as the first entry's status, or
     * null on error or an empty list.
     */
    public void getLikeStatus(String resourceId, int dataFrom) {
        CommentCloudDataManager.getInstance().getCollectStatus(resourceId, dataFrom, new LikeStatusHttpListener());
    }

    public class LikeStatusHttpListener implements CommentCallBackListener<CollectStatusListResp> {

        private LikeStatusHttpListener() {
        }

        @Override
        public void onError(MaterialsException exception) {
            SmartLog.d(TAG, "getTotalCollectCount error " + exception.getMessage());
            likeState.postValue(null);
        }

        @Override
        public void onFinish(CollectStatusListResp response) {
            if (response != null && !response.getResourceList().isEmpty()) {
                FavoritesStatus collectStatusListResp = response.getResourceList().get(0);
                likeState.postValue(collectStatusListResp.getStatus());
            } else {
                SmartLog.d(TAG, "getTotalCollectCount resp is null");
                likeState.postValue(null);
            }
        }
    }

    public MutableLiveData<ActionResp> getLikeWorkData() {
        return likeData;
    }

    public MutableLiveData<List<MaterialInfo>> getMaterialMallData() {
        return materialMallData;
    }

    public MutableLiveData<Integer> getTotalLikeCount() {
        return totalLikeCount;
    }
}

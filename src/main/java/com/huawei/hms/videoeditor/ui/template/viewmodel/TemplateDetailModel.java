/*
 * Loads social data for template detail items, namely author profiles, collect counts, collect
 * status and comment counts, each through a cloud data manager whose callbacks post a result or an
 * error string to LiveData. Comment counts are fetched with one request per item; a background
 * task waits on a CountDownLatch for at most 1.5 s and then posts the collected responses as one
 * list. Collect status for one material and for a list shares a listener whose flag routes the
 * response to a single or a list LiveData. Author profiles are matched to template ids by
 * position, so the response must have exactly one profile per requested id.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCallBackListener;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.query.SearchCommentListResp;
import com.huawei.hms.videoeditor.ui.template.detail.TemplateDetailItemData;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectStatusListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectTotalCountListResp;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesCount;
import com.huawei.hms.videoeditor.ui.template.detail.collect.FavoritesStatus;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TemplateDetailModel extends AndroidViewModel {

    private static final String TAG = "TemplateDetailModel";

    /**
     * Receives null on any failure, so observers must handle a null list.
     */
    private final MutableLiveData<List<UserBaseProfile>> mTemplateAuthorList = new MutableLiveData();

    private final MutableLiveData<List<FavoritesCount>> mCollectCountResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCollectCountErrorString = new MutableLiveData<String>();

    /**
     * A copy-on-write list lets callbacks add responses concurrently while the waiting thread
     * later reads it.
     */
    private final MutableLiveData<CopyOnWriteArrayList<SearchCommentListResp>> mCommentCountResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCommentCountErrorString = new MutableLiveData<String>();

    /**
     * Filled by the list path of getCollectStatusList; mCollectStatusResp below gets the whole
     * response of the single-material path.
     */
    private final MutableLiveData<List<FavoritesStatus>> mCollectStatusListResp = new MutableLiveData<>();

    private final MutableLiveData<CollectStatusListResp> mCollectStatusResp = new MutableLiveData<>();

    private final MutableLiveData<String> mCollectStatusErrorString = new MutableLiveData<String>();

    public TemplateDetailModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Blocks its thread for up to 1.5 s, which is why it is only started through
     * getTotalCommentCountList on a background thread.
     */
    private void fetchTotalCommentCount(List<TemplateDetailItemData> paramList, int resourceType) {
        CopyOnWriteArrayList<SearchCommentListResp> commentList = new CopyOnWriteArrayList<>();
        // The latch count equals the number of items, and each listener counts down once whether
        // its request succeeds or fails. Example: with 3 items, 2 successes and 1 error bring the
        // count to 0, and the posted list holds 2 responses.
        CountDownLatch countDownLatch = new CountDownLatch(paramList.size());
        for (TemplateDetailItemData itemData : paramList) {
            CommentCloudDataManager.getInstance().getCommentCount(getApplication(), itemData.getContentId(), resourceType,
                    new CommentTotalHttpListener(countDownLatch, commentList));
        }
        try {
            // Wait up to 1.5 s for all comment count requests; give up silently on timeout.
            if (!countDownLatch.await(1500L, TimeUnit.MILLISECONDS)) {
                // Responses that arrived before the timeout are dropped along with the list.
                return;
            }
            // Empty means every request failed or returned null.
            if (commentList.isEmpty()) {
                mCommentCountErrorString.postValue("getTotalCommentCount resp is null");
            } else {
                mCommentCountResp.postValue(commentList);
            }

        } catch (InterruptedException e) {
            // On interruption only a log entry is written; neither comment LiveData receives a
            // value.
            SmartLog.e(TAG, "[getTotalCommentCountList] error " + e.getMessage());
        }
    }

    /**
     * Single-material query; the listener flag false routes its response to mCollectStatusResp
     * instead of the list LiveData.
     */
    public void getCollectStatusAfterCollect(String materialId, int type) {
        CommentCloudDataManager.getInstance().getCollectStatus(materialId, type, true,
                new CollectStatusHttpListener(false));
    }

    /**
     * Ids are passed in item order, and the response's resource list is posted to
     * mCollectStatusListResp.
     */
    public void getCollectStatusList(List<TemplateDetailItemData> paramList, int resourceType) {
        ArrayList<String> materialIdList = new ArrayList<>();
        for (TemplateDetailItemData item : paramList) {
            materialIdList.add(item.getContentId());
        }
        CommentCloudDataManager.getInstance().getCollectStatus(materialIdList, resourceType, false,
                new CollectStatusHttpListener(true));
    }

    /**
     * Ids are collected in item order and the counts are posted by CollectTotalHttpListener to
     * mCollectCountResp or its error string.
     */
    public void getTotalCollectCount(List<TemplateDetailItemData> materialList,
            int resourceType) {
        ArrayList<String> materialIdList = new ArrayList<>();
        for (TemplateDetailItemData item : materialList) {
            materialIdList.add(item.getContentId());
        }
        CommentCloudDataManager.getInstance().getCollectTotalCount(materialIdList, resourceType, new CollectTotalHttpListener());
    }

    /**
     * The synchronized lock only covers the check and the submission; the fetch itself runs later,
     * so overlapping calls can run at once, each with its own latch and list. The passed list is
     * read on the background thread as it is, without a copy.
     */
    public synchronized void getTotalCommentCountList(List<TemplateDetailItemData> itemDataList, int resourceType) {
        if (itemDataList == null || itemDataList.isEmpty()) {
            SmartLog.w(TAG, "[getTotalCommentCountList] itemDataList is null");
            return;
        }
        ThreadPoolUtil.backgroundSubmit(() -> fetchTotalCommentCount(itemDataList, resourceType));
    }

    public void initTemplateListAuthorLiveData(List<String> templateIdList, int resourceType) {
        // A null or empty id list returns without posting, so observers get no value.
        if (templateIdList == null || templateIdList.isEmpty()) {
            return;
        }
        QueryMaterialsAuthorReq request = new QueryMaterialsAuthorReq();
        request.setResourceIds(templateIdList);
        request.setResourceType(resourceType);
        UserMaterialsCloudDataManager.queryUserInfoByMaterialsId(request,
            new UserCallBackListener<QueryMaterialsAuthorResp>() {
                @Override
                public void onError(Exception exception) {
                    SmartLog.i(TAG, exception.getMessage());
                    mTemplateAuthorList.postValue(null);
                }

                @Override
                public void onFinish(QueryMaterialsAuthorResp resp) {
                    // A count mismatch counts as failure because profiles are matched to ids by
                    // index. Example: 3 ids and 2 profiles post null.
                    if (resp == null || resp.getUserInfos() == null
                        || templateIdList.size() != resp.getUserInfos().size()) {
                        SmartLog.e(TAG, "response is null");
                        mTemplateAuthorList.postValue(null);
                        return;
                    }
                    SmartLog.d(TAG, "size : " + resp.getUserInfos().size());
                    List<UserBaseProfile> userBaseProfileList = resp.getUserInfos();
                    // Assumes profiles come back in the same order as the requested ids; profile i
                    // gets template id i.
                    for (int index = 0; index < userBaseProfileList.size(); index++) {
                        userBaseProfileList.get(index).setMaterialsId(templateIdList.get(index));
                    }
                    mTemplateAuthorList.postValue(userBaseProfileList);
                }
            });
    }

    public MutableLiveData<String> getCollectCountErrorString() {
        return mCollectCountErrorString;
    }

    public MutableLiveData<List<FavoritesCount>> getCollectCountResp() {
        return mCollectCountResp;
    }

    public MutableLiveData<String> getCollectStatusErrorString() {
        return mCollectStatusErrorString;
    }

    public MutableLiveData<List<FavoritesStatus>> getCollectStatusListResp() {
        return mCollectStatusListResp;
    }

    public MutableLiveData<CollectStatusListResp> getCollectStatusResp() {
        return mCollectStatusResp;
    }

    public MutableLiveData<String> getCommentCountErrorString() {
        return mCommentCountErrorString;
    }

    public MutableLiveData<CopyOnWriteArrayList<SearchCommentListResp>> getCommentCountResp() {
        return mCommentCountResp;
    }

    public MutableLiveData<List<UserBaseProfile>> getTemplateAuthorList() {
        return mTemplateAuthorList;
    }

    /**
     * Shared by both collect-status queries; isGetList decides whether only the resource list or
     * the whole response is posted, while errors from both go to the same error LiveData.
     */
    public class CollectStatusHttpListener implements CommentCallBackListener<CollectStatusListResp> {
        private final boolean isGetList;

        public CollectStatusHttpListener(boolean paramBoolean) {
            this.isGetList = paramBoolean;
        }

        @Override
        public void onError(MaterialsException exception) {
            mCollectStatusErrorString.postValue("getTotalCollectCount error " + exception.getMessage());
        }

        @Override
        public void onFinish(CollectStatusListResp resp) {
            // A response with an empty resource list is reported as an error rather than posted as
            // an empty result.
            if (resp == null || resp.getResourceList().isEmpty()) {
                mCollectStatusErrorString.postValue("getTotalCollectCount resp is null");
                return;
            }
            if (isGetList) {
                mCollectStatusListResp.postValue(resp.getResourceList());
            } else {
                mCollectStatusResp.postValue(resp);
            }
        }
    }

    /**
     * The private constructor means only this ViewModel creates it, in getTotalCollectCount.
     */
    public class CollectTotalHttpListener implements CommentCallBackListener<CollectTotalCountListResp> {

        private CollectTotalHttpListener() {
        }

        @Override
        public void onError(MaterialsException exception) {
            mCollectCountErrorString.postValue("getTotalCollectCount error " + exception.getMessage());
        }

        @Override
        public void onFinish(CollectTotalCountListResp resp) {
            if (resp == null || resp.getFavoritesCountList().isEmpty()) {
                mCollectCountErrorString.postValue("getTotalCollectCount resp is null");
            } else {
                mCollectCountResp.postValue(resp.getFavoritesCountList());
            }
        }
    }

    /**
     * Static, so it holds no reference to the ViewModel and reports only through the shared latch
     * and list.
     */
    public static class CommentTotalHttpListener implements CommentCallBackListener<SearchCommentListResp> {
        private final CountDownLatch mCountDownLatch;

        private final CopyOnWriteArrayList<SearchCommentListResp> mCommentList;

        public CommentTotalHttpListener(CountDownLatch countDownLatch, CopyOnWriteArrayList<SearchCommentListResp> list) {
            mCountDownLatch = countDownLatch;
            mCommentList = list;
        }

        @Override
        public void onError(MaterialsException exception) {
            // Counting down on error keeps a failed request from holding the wait until the 1.5 s
            // timeout.
            mCountDownLatch.countDown();
        }

        @Override
        public void onFinish(SearchCommentListResp resp) {
            if (resp != null) {
                mCommentList.add(resp);
            }
            // The count-down comes after the add, so once the latch reaches zero the waiting
            // thread sees every added response.
            mCountDownLatch.countDown();
        }
    }
}

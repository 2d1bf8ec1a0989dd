/*
 * Fetches pages of shop materials from two cloud sources, a keyword search and a paged
 * material-mall query, and publishes them through LiveData for the screen to observe. Search hits
 * are first rebuilt into the same QueryMaterialMallResp shape the mall returns. Both paths then
 * share one step that copies stored download paths from the local database onto each item before
 * posting. A separate download call posts either the downloaded content or the list position that
 * failed. Callbacks use postValue, so the results reach observers on the main thread whichever
 * thread the network layer calls back on.
 */
package com.huawei.hms.videoeditor.ui.materialshop.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsContentDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.template.network.SearchCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.SearchMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialMallReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.MaterialInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.material.MSearchContentListEvent;

import java.util.ArrayList;
import java.util.List;

public class PopularMoreViewModel extends ViewModel {
    private static final String TAG = "PopularMoreViewModel";
    /**
     * Receives the page to display, or null when the mall response or its list is null, or when a
     * search returns no items.
     */
    private MutableLiveData<QueryMaterialMallResp> materialMallData = new MutableLiveData<>();

    /**
     * Exposed as getBoundaryPageData; both query paths set it from the response's next-page flag
     * before the list itself is posted.
     */
    private MutableLiveData<Boolean> hasMoreData = new MutableLiveData<>();

    /**
     * Search failures post a localized generic string, while mall failures post the raw exception
     * message.
     */
    private MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Carries the adapter position that was passed to downloadMaterial, so the caller can reset
     * that item's state.
     */
    private MutableLiveData<Integer> downloadError = new MutableLiveData<>();

    /**
     * Holds the downloaded content on success and null on most failures.
     */
    private final MutableLiveData<MaterialsCutContent> cutContentData = new MutableLiveData<>();


    /**
     * Used only to look up locally stored paths by content id when merging cloud results.
     */
    private final MaterialsLocalDataManager mLocalDataManager = new MaterialsLocalDataManager();

    public MutableLiveData<QueryMaterialMallResp> getMaterialMallData() {
        return materialMallData;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return hasMoreData;
    }

    public MutableLiveData<MaterialsCutContent> getCutContentData() {
        return cutContentData;
    }

    public MutableLiveData<Integer> getDownloadError() {
        return downloadError;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    /**
     * Walks the list in place. For each cloud item it looks up the stored record with the same
     * content id, and copies the local zip path and local path onto it only when the stored local
     * path is non-empty. The whole response is then posted. For example, in a three-item page
     * where only the second item was downloaded before, only that item gains local paths.
     */
    private void initMaterialsShopCutContentResp(QueryMaterialMallResp response) {
        List<MaterialInfo> resourceList = response.getResourceList();
        for (int i = 0; i < resourceList.size(); i++) {
            MaterialInfo materialInfo = resourceList.get(i);
            MaterialsCutContent cutContent = materialInfo.getCutContent();
            String cutContentId = cutContent.getContentId();
            MaterialsCutContent localCutContent = mLocalDataManager.queryMaterialsCutContentById(cutContentId);
            if (!StringUtil.isEmpty(localCutContent.getLocalPath())) {
                cutContent.setLocalZipPath(
                    localCutContent.getLocalZipPath()
                );
                cutContent.setLocalPath(localCutContent.getLocalPath());
                // The same object is written back at the same index, so the list's size and order
                // never change.
                resourceList.set(i, materialInfo);
            }
        }
        materialMallData.postValue(response);
    }

    /**
     * Turns the caller's arguments into a search event: viewFilter becomes the trace flag, module
     * becomes the material type, and forceNetwork is set true on every call.
     */
    public void getMaterialListLiveData(String keyword, int pageNum, int pageSize, int sort, int viewFilter, String module) {
        MSearchContentListEvent searchContentListEvent = new MSearchContentListEvent();
        searchContentListEvent.setQuery(keyword);
        searchContentListEvent.setPageNum(pageNum);
        searchContentListEvent.setPageSize(pageSize);
        searchContentListEvent.setSort(sort);
        searchContentListEvent.setTraceFlag(viewFilter);
        searchContentListEvent.setMaterialType(module);
        searchContentListEvent.setForceNetwork(true);
        SearchMaterialsCloudDataManager.getMaterialByDataBase(searchContentListEvent, new SearchCallBackListener<SearchMaterialContentResp>() {
            @Override
            public void onError(Exception ex) {
                // The exception detail is only logged; observers get the fixed result_illegal
                // text.
                errorString.postValue(AppContext.getContext().getString(R.string.result_illegal));
                SmartLog.i(TAG, ex.getMessage());
            }
            @Override
            public void onFinish(SearchMaterialContentResp response) {
                // This is posted before the content check, so an empty result still updates the
                // boundary flag.
                hasMoreData.postValue(response.isHasNextPage());
                List<SearchMaterialContent> searchMaterialContents = response.getSearchMaterialContents();
                if (searchMaterialContents != null && searchMaterialContents.size() > 0) {
                    SmartLog.i(TAG, "searchMaterialContents value is : " + searchMaterialContents);
                    // Each hit is rebuilt as a MaterialInfo with a UserMaterialsCutContent. The
                    // result then matches the mall's shape and can go through the same local-path
                    // merge.
                    QueryMaterialMallResp resp = new QueryMaterialMallResp();
                    resp.setTotal(response.getTotal());
                    resp.setHasMore(response.isHasNextPage());
                    ArrayList<MaterialInfo> materialInfoArrayList = new ArrayList<>();
                    for (SearchMaterialContent content : response.getSearchMaterialContents()) {
                        MaterialInfo materialInfo = new MaterialInfo();
                        UserMaterialsCutContent cutContent = new UserMaterialsCutContent();
                        cutContent.setContentId(content.getContentId());
                        // Only the first picture supplies the aspect ratio and preview URL; with
                        // no pictures both stay unset.
                        if (content.getPictureList().size() > 0) {
                            cutContent.setAspectRatio(content.getPictureList().get(0).getAspectRatio());
                            cutContent.setPreviewImageUrl(content.getPictureList().get(0).getUrl());
                        }
                        cutContent.setContentName(content.getContentName());
                        cutContent.setDuration(content.getDuration());
                        cutContent.setCode(content.getCode());
                        cutContent.setType(content.getType());
                        materialInfo.setCutContent(cutContent);
                        materialInfo.setUserInfo(content.getUserInfo());
                        materialInfoArrayList.add(materialInfo);
                    }
                    resp.setResourceList(materialInfoArrayList);

                    initMaterialsShopCutContentResp(resp);
                } else {
                    // A null or empty hit list posts null, which observers handle the same way as
                    // a missing mall list.
                    materialMallData.postValue(null);
                }
            }
        });
    }

    /**
     * get material shop resources
     *
     * @param resourceType resource type
     * @param pageNum page num
     */
    public void queryMaterialShop(int resourceType, int pageNum) {
        // The page size is fixed at 8 items per request; only the page number comes from the
        // caller.
        QueryMaterialMallReq queryMaterialMallReq = new QueryMaterialMallReq();
        queryMaterialMallReq.setResourceType(resourceType);
        queryMaterialMallReq.setPageSize(8);
        queryMaterialMallReq.setDataFrom(1003);
        queryMaterialMallReq.setPageNum(pageNum);
        UserMaterialsCloudDataManager.queryMaterialMall(queryMaterialMallReq,
            new UserCallBackListener<QueryMaterialMallResp>() {
                @Override
                public void onError(Exception error) {
                    SmartLog.e(TAG, "error is:" + error.getMessage());
                    errorString.postValue(error.getMessage());
                }

                @Override
                public void onFinish(QueryMaterialMallResp response) {

                    SmartLog.d(TAG, "response=" + response);
                    // A null response posts null and returns before hasMoreData is touched.
                    if (response == null) {
                        materialMallData.postValue(null);
                        return;
                    }
                    hasMoreData.postValue(response.isHasMore());
                    List<MaterialInfo> resourceList = response.getResourceList();
                    if (resourceList == null) {
                        materialMallData.postValue(null);
                        return;
                    }
                    // An empty list is posted as-is rather than as null, so observers can tell an
                    // empty page from a missing list, and no local lookup is needed.
                    if (resourceList.isEmpty()) {
                        materialMallData.postValue(response);
                    } else {
                        initMaterialsShopCutContentResp(response);
                    }
                }
            });
    }

    /**
     * Passes resolveZip straight to the download manager; position is only echoed back through
     * downloadError.
     */
    public void downloadMaterial(UserMaterialsCutContent cutContent, boolean resolveZip, final int position) {
        MaterialsCloudDataManager.downloadResourceById(cutContent, new MaterialsContentDownloadListener() {
            @Override
            public void onError(Exception ex) {
                // Posted first for every error, including the error code that returns early below.
                downloadError.postValue(position);
                // For this one error code the method logs and returns without a toast and without
                // posting null to cutContentData.
                if (ex instanceof MaterialsException && 10042003L == ((MaterialsException) ex).getMaterialErrorCode()) {
                    SmartLog.w(TAG, "onError download cancel  position" + position);
                    return;
                }
                ToastWrapper.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.result_illegal)).show();
                SmartLog.i(TAG, "ex.getMessage() value is : " + ex.getMessage());
                cutContentData.postValue(null);
            }

            @Override
            public void onFinish(Object object) {
                if (object == null) {
                    cutContentData.postValue(null);
                    return;
                }
                SmartLog.w(TAG, "onFinish  position" + position);
                cutContentData.postValue((MaterialsCutContent) object);
            }

            @Override
            public void onProgress(Object object) {
                // Progress is only logged; no LiveData carries it.
                SmartLog.i(TAG, "progress: " + object);
            }
        }, resolveZip);
    }
}

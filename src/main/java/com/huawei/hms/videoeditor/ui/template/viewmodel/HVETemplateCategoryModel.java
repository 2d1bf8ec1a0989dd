/*
 * Loads pages of cloud templates from three sources (a column or search query, a hot-template
 * ranking and a campaign) and looks up author profiles for a set of template ids. Results reach
 * the UI only through LiveData. Each list loader builds a request whose offset is page times page
 * size and passes a callback to a cloud manager. On completion the callback posts the
 * has-next-page flag to the shared boundaryPageData, then either wraps the items as
 * TemplatePageData delegates into mHVECloudTemplateList or posts an empty-result message. Failures
 * become a localized string through dealErrorMsg. Because all three loaders post to the same list
 * and boundary flag, observers see whichever response finished last.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.DataConvert;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;
import com.huawei.hms.videoeditor.ui.template.petalactivity.manager.PetalActivityCallBackListener;
import com.huawei.hms.videoeditor.ui.template.petalactivity.manager.PetalActivityCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.TemplateHotListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityListResp;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.TemplateHotListResp;

import java.util.ArrayList;
import java.util.List;

public class HVETemplateCategoryModel extends AndroidViewModel {
    private static final String TAG = "HVETemplateModel";

    /**
     * Receives failures from the column load and the campaign load; the hot list reports into
     * hotErrorString instead.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();
    private final MutableLiveData<String> hotErrorString = new MutableLiveData<>();
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();
    private final MutableLiveData<String> hotEmptyString = new MutableLiveData<>();
    /**
     * Has-next-page flag, written by all three list loaders for every finished response, including
     * an empty page.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();
    /**
     * Holds the latest page of template delegates; an empty result leaves the previous page here
     * because no value is posted.
     */
    private final MutableLiveData<List<TemplateDelegate>> mHVECloudTemplateList = new MutableLiveData<>();
    /**
     * Receives null both on error and when no profiles come back, so observers must handle a null
     * list.
     */
    private final MutableLiveData<List<UserBaseProfile>> mTemplateAuthorList = new MutableLiveData<>();

    public HVETemplateCategoryModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Passes a null ad, so no ad slot is ever inserted on this path.
     */
    private void postTemplateDelegate(List<MaterialsCutContent> cutContents) {
        postTemplateDelegate(cutContents, null);
    }

    /**
     * Wraps each content in TemplatePageData, keeping the response order. The ad goes in at index
     * 4 only when there are more than four items and the ad is non-null. For example, six items
     * plus an ad give seven entries with the ad fifth and the last two items shifted back. With
     * exactly four items the ad is dropped.
     */
    private void postTemplateDelegate(List<MaterialsCutContent> cutContents, TemplateDelegate adDelegate) {
        ArrayList<TemplateDelegate> templateDelegates = new ArrayList<>();
        for (MaterialsCutContent materialsCutContent : cutContents) {
            templateDelegates.add(new TemplatePageData(materialsCutContent));
        }
        if (templateDelegates.size() > 4) {
            if (adDelegate != null) {
                templateDelegates.add(4, adDelegate);
            }
        }
        mHVECloudTemplateList.postValue(templateDelegates);
    }

    /**
     * A MaterialsException with a network error code and any non-MaterialsException both map to
     * result_illegal. Only a MaterialsException with a non-network code gets service_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> dataObj, Exception exception) {
        if (exception instanceof MaterialsException) {
            if (ErrorCode.isNetworkErrorCode(((MaterialsException) exception).getMaterialErrorCode())) {
                dataObj.postValue(getApplication().getString(R.string.result_illegal));
            } else {
                dataObj.postValue(getApplication().getString(R.string.service_illegal));
            }
        } else {
            dataObj.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    /**
     * 初始化模板分类
     */
    public void initTemplateListLiveData(int currentPage, String templateHomeTag, boolean useCache, String searchKey,
        int PAGE_SIZE) {
        // Offset is currentPage * PAGE_SIZE; for example, page 2 with size 20 requests items 40 to
        // 59. searchKey travels as the column path.
        MaterialsCutContentEvent mce = new MaterialsCutContentEvent();
        mce.setMaterialsColumnId(templateHomeTag);
        mce.setType(13);
        mce.setColumnPath(searchKey);
        mce.setMaterialsOffset(currentPage * PAGE_SIZE);
        mce.setMaterialsCount(PAGE_SIZE);
        mce.setForceNetwork(useCache);
        MaterialsCloudDataManager.getMaterialsByColumnId(mce, new MaterialsCallBackListener<MaterialsCutContentResp>() {
            @Override
            public void onFinish(MaterialsCutContentResp response) {
                boundaryPageData.postValue(response.getHasNextPage());
                List<MaterialsCutContent> data = response.getContentList();
                // A non-empty page is posted without an ad. An empty page posts result_empty to
                // emptyString and leaves the template list untouched.
                if (data.size() > 0) {
                    postTemplateDelegate(data);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(Exception exception) {
                dealErrorMsg(errorString, exception);
                SmartLog.i(TAG, exception.getMessage());
            }

            // Intermediate updates are ignored, so only the final response drives the LiveData.
            @Override
            public void onUpdate(MaterialsCutContentResp response) {
            }
        });
    }

    /**
     * Requests author profiles for the given ids, tagging the request with TEMPLATE_CLOUD as its
     * resource type.
     */
    public void initTemplateListAuthorLiveData(List<String> templateIds, int TEMPLATE_CLOUD) {
        QueryMaterialsAuthorReq request = new QueryMaterialsAuthorReq();
        request.setResourceIds(templateIds);
        request.setResourceType(TEMPLATE_CLOUD);
        UserMaterialsCloudDataManager.queryUserInfoByMaterialsId(request, new UserCallBackListener<QueryMaterialsAuthorResp>() {
            @Override
            public void onError(Exception exception) {
                SmartLog.i(TAG, exception.getMessage());
                mTemplateAuthorList.postValue(null);
            }

            @Override
            public void onFinish(QueryMaterialsAuthorResp resp) {
                // A null response, a null profile list and an empty list all collapse to posting
                // null.
                if (resp != null && resp.getUserInfos() != null && resp.getUserInfos().size() > 0) {
                    SmartLog.i(TAG, "size : " + resp.getUserInfos().size());
                    mTemplateAuthorList.postValue(resp.getUserInfos());
                } else {
                    SmartLog.e(TAG, "response is null");
                    mTemplateAuthorList.postValue(null);
                }
            }
        });

    }

    /**
     * 查询热门模板 推荐
     */
    public void initHotListLiveData(int curPage, TemplateDelegate templateAD, int PAGE_SIZE) {
        // Offset and count follow the same page arithmetic as the column load.
        TemplateHotListEvent event = new TemplateHotListEvent(curPage * PAGE_SIZE, PAGE_SIZE);
        PetalActivityCloudDataManager.getHotList(event, new PetalActivityCallBackListener<TemplateHotListResp>() {
            @Override
            public void onError(Exception exception) {
                dealErrorMsg(hotErrorString, exception);
                SmartLog.i(TAG, exception.getMessage());
            }

            @Override
            public void onFinish(TemplateHotListResp response) {
                List<MaterialsCutContent> list = new ArrayList<>();
                boolean hasNextPage = response.getHasNextPage();
                boundaryPageData.postValue(hasNextPage);
                List<CutContent> templates = response.getContentList();
                // Converts each raw CutContent so the shared delegate builder can handle it.
                for (int index = 0; index < templates.size(); index++) {
                    list.add(DataConvert.content2MTSContent(templates.get(index)));
                }
                if (list.size() > 0) {
                    // The ad is considered only on the first page with more than five items.
                    // Combined with the more-than-four check in postTemplateDelegate, five items
                    // on page 0 get no ad, while six get the ad at index 4 for seven entries.
                    if (list.size() > 5 && curPage == 0 && templateAD != null) {
                        postTemplateDelegate(list, templateAD);
                    } else {
                        postTemplateDelegate(list);
                    }
                } else {
                    // Hot-list emptiness has its own channel and message, separate from
                    // emptyString.
                    hotEmptyString.postValue(getApplication().getString(R.string.result_hot_empty));
                }
            }
        });
    }

    /**
     * 查询活动列表
     */
    public void initCampaignListLiveData(int curPage, String campaignId, boolean useCache, int PAGE_SIZE) {
        // The page number field receives curPage * PAGE_SIZE, the same offset arithmetic as the
        // other loaders.
        PetalActivityListEvent event = new PetalActivityListEvent();
        event.setPageNum(curPage * PAGE_SIZE);
        event.setPageSize(PAGE_SIZE);
        event.setActivityId(campaignId);
        // The data source code depends on useCache: 1003 when true and 1002 when false.
        if (useCache) {
            event.setDataFrom(1003);
        } else {
            event.setDataFrom(1002);
        }
        // Runs after the useCache choice, so being offline overrides it with 1001 and also
        // requests caching.
        if (!NetworkUtil.isNetworkConnected()) {
            event.setDataFrom(1001);
            event.setNeedCache(true);
        }
        PetalActivityCloudDataManager.getCampaignById(event, new PetalActivityCallBackListener<PetalActivityListResp>() {
            @Override
            public void onError(Exception exception) {
                dealErrorMsg(errorString, exception);
                SmartLog.i(TAG, exception.getMessage());
            }

            @Override
            public void onFinish(PetalActivityListResp response) {
                List<MaterialsCutContent> list = new ArrayList<>();
                boolean hasNextPage = response.getHasNextPage();
                boundaryPageData.postValue(hasNextPage);
                List<CutContent> templates = response.getContentList();
                for (int index = 0; index < templates.size(); index++) {
                    list.add(DataConvert.content2MTSContent(templates.get(index)));
                }
                // Campaign pages never get an ad, and an empty page shares emptyString with the
                // column load.
                if (list.size() > 0) {
                    postTemplateDelegate(list);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }
        });
    }

    /**
     * The getters return the mutable instances themselves, so any holder can also post into them.
     */
    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<String> getHotErrorString() {
        return hotErrorString;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getHotEmptyString() {
        return hotEmptyString;
    }

    public MutableLiveData<List<TemplateDelegate>> getHVECloudTemplateList() {
        return mHVECloudTemplateList;
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MutableLiveData<List<UserBaseProfile>> getTemplateAuthorList() {
        return mTemplateAuthorList;
    }

}

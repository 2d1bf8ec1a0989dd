/*
 * Keeps the state for the template search screens: the hot queries, the recommended queries and
 * the paged template search results, each held in its own LiveData for the UI to observe. Each
 * public request method builds an event and hands it with a callback to
 * SearchMaterialsCloudDataManager, and the callback publishes its outcome with postValue, which
 * delivers the value on the main thread. A template search turns each SearchMaterialContent into a
 * MaterialsCutContent wrapped in TemplatePageData, then posts the whole list, an empty message or
 * an error message. The LiveData fields are the only state, and they are reached through the
 * getters.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;
import com.huawei.hms.videoeditor.ui.template.network.SearchCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.SearchMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.Picture;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.QueryVo;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.RecommendQueryInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchMaterialContent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTemplateContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.hot.HotQueryEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.hot.HotQueryResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.recommend.RecommendQueryEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.recommend.RecommendQueryResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.template.TSearchContentListEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type Hve search material model.
 *
 */
public class HVESearchMaterialModel extends AndroidViewModel {
    /**
     * Log tag for every SmartLog call in this model.
     */
    private static final String TAG = "HVESearchMaterialModel";

    /**
     * Only a failed template search posts here; failures of the hot and recommended query requests
     * are just logged.
     */
    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Set when a template search succeeds but returns a null or empty content list.
     */
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Holds the hasNextPage flag of the latest template response, posted before the content is
     * checked, so it updates even when the page is empty.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    /**
     * Each post replaces the whole list with the items from one response, so joining pages
     * together is up to the observer.
     */
    private final MutableLiveData<List<TemplateDelegate>> listTMutableLiveData = new MutableLiveData<>();

    /**
     * Posted only when the response list is non-empty, so an empty answer leaves the previous
     * value in place.
     */
    private final MutableLiveData<List<QueryVo>> listQueryVoMutableLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<RecommendQueryInfo>> listRecommendMutableLiveData =
        new MutableLiveData<>();

    /**
     * Instantiates a new Hve search material model.
     *
     * @param application the application
     */
    public HVESearchMaterialModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Splits a comma-separated tag string, for example "a,b" gives [a, b]; String.split drops
     * trailing empty pieces, so "a,b," also gives [a, b]. A null input gives a new empty
     * ArrayList, while any other input gives the fixed-size list from Arrays.asList.
     */
    private static List<String> getTagList(String tags) {
        if (tags != null) {
            List<String> splitList = Arrays.asList(tags.split(","));
            if (splitList.size() > 0) {
                return splitList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Passes a null delegate, so the conversion never inserts an extra item into the list.
     */
    private void postTemplateDelegate(List<SearchMaterialContent> searchMaterialContents) {
        postTemplateDelegate(searchMaterialContents, null);
    }

    /**
     * Get hot info live data.
     *
     * @param searchScene the scene
     */
    public void getHotInfoLiveData(int searchScene) {
        // The search scene is the only field set on the hot query request.
        HotQueryEvent hotQueryEvent= new HotQueryEvent();

        hotQueryEvent.setSearchScene(searchScene);
        SearchMaterialsCloudDataManager.getHotInfo(hotQueryEvent, new SearchCallBackListener<HotQueryResp>() {
            @Override
            public void onError(Exception e) {
                // Errors are only logged; no LiveData changes, so observers see nothing.
                SmartLog.i(TAG, e.getMessage());
            }

            @Override
            public void onFinish(HotQueryResp object) {
                // A null or empty query list posts nothing.
                List<QueryVo> queryList = object.getQueryList();
                if (queryList != null && queryList.size() > 0) {
                    SmartLog.i(TAG, "queryList value is : " + queryList);
                    listQueryVoMutableLiveData.postValue(queryList);
                }
            }
        });
    }

    /**
     * Get recommend info live data.
     *
     * @param searchScene the scene
     */
    public void getRecommendInfoLiveData(int searchScene) {
        // Same flow as the hot query request, but the results go to the recommendation LiveData.
        RecommendQueryEvent recommendQueryEvent= new RecommendQueryEvent();

        recommendQueryEvent.setSearchScene(searchScene);
        SearchMaterialsCloudDataManager.getRecommendInfo(recommendQueryEvent, new SearchCallBackListener<RecommendQueryResp>() {
            @Override
            public void onError(Exception e) {
                SmartLog.i(TAG, e.getMessage());
            }

            @Override
            public void onFinish(RecommendQueryResp object) {
                // As with hot queries, only a non-empty list is posted.
                List<RecommendQueryInfo> recommendQueryInfos = object.getQueryInfoList();
                if (recommendQueryInfos != null && recommendQueryInfos.size() > 0) {
                    SmartLog.i(TAG, "queryList value is : " + recommendQueryInfos);
                    listRecommendMutableLiveData.postValue(recommendQueryInfos);
                }
            }
        });
    }

    /**
     * Get template list live data.
     *
     * @param query the query
     * @param pageNum the page num
     * @param pageSize the page size
     */
    public void getTemplateListLiveData(String query, int pageNum, int pageSize,int sort ,int traceFlag) {
        // Copies every search parameter onto the event, including sort and traceFlag, and forces
        // the network flag on.
        TSearchContentListEvent searchTemplateEvent = new TSearchContentListEvent();
        searchTemplateEvent.setQuery(query);
        searchTemplateEvent.setPageNum(pageNum);
        searchTemplateEvent.setPageSize(pageSize);
        searchTemplateEvent.setSort(sort);
        searchTemplateEvent.setTraceFlag(traceFlag);
        searchTemplateEvent.setForceNetwork(true);
        SearchMaterialsCloudDataManager.getMaterialByTemplate(searchTemplateEvent, new SearchCallBackListener<SearchTemplateContentResp>() {
            @Override
            public void onError(Exception e) {
                // Posts a localized message read from the app resources; the exception text goes
                // only to the log.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                SmartLog.i(TAG, e.getMessage());
            }

            @Override
            public void onFinish(SearchTemplateContentResp object) {
                // Determine whether to load more data
                boundaryPageData.postValue(object.isHasNextPage());
                // A null list and an empty list are handled alike: both post the empty message and
                // leave the template list unchanged.
                List<SearchMaterialContent> searchTemplateContents = object.getSearchTemplateContents();
                if (searchTemplateContents != null && searchTemplateContents.size() > 0) {
                    SmartLog.i(TAG, "searchTemplateContents value is : " + searchTemplateContents);
                    postTemplateDelegate(searchTemplateContents);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }
        });
    }

    /**
     * Maps each search result field by field into a MaterialsCutContent and wraps it in a
     * TemplatePageData, keeping the input order. If there are more than four results and an extra
     * delegate is given, that delegate is inserted at index 4.
     */
    private void postTemplateDelegate(List<SearchMaterialContent> searchMaterialContents, TemplateDelegate searchEmptyDelegate) {
        List<TemplateDelegate> templateDelegates = new ArrayList<>();
        for (SearchMaterialContent searchMaterialContent: searchMaterialContents) {
            MaterialsCutContent materialsContent = new MaterialsCutContent();
            materialsContent.setType(searchMaterialContent.getType());
            materialsContent.setDescription(searchMaterialContent.getDescription());
            materialsContent.setDuration(searchMaterialContent.getDuration());
            materialsContent.setCategoryId(searchMaterialContent.getCategoryId());
            materialsContent.setChecksum(searchMaterialContent.getChecksum());
            // The code is kept as its own field and is also chosen as the contentId when it is not
            // empty.
            materialsContent.setCode(searchMaterialContent.getCode());
            // The value of code is preferred as the value of contentId
            materialsContent.setContentId(StringUtil.isEmpty(searchMaterialContent.getCode()) ? searchMaterialContent.getContentId() :
                    searchMaterialContent.getCode());
            materialsContent.setContentName(searchMaterialContent.getContentName());
            materialsContent.setDownloadCount(searchMaterialContent.getDownloadCount());
            materialsContent.setMinSDKVer(searchMaterialContent.getMinSDKVer());
            // The same preview URL is used for both the thumbnail and the cover.
            materialsContent.setThumbImageUrl(searchMaterialContent.getPreviewUrl());
            materialsContent.setCoverUrl(searchMaterialContent.getPreviewUrl());
            materialsContent.setSegments(searchMaterialContent.getSegments());
            materialsContent.setUpdateTime(searchMaterialContent.getUpdateTime());
            materialsContent.setTagsList(getTagList(searchMaterialContent.getTags()));
            // Each picture overwrites the aspect ratio and preview URL, so the last picture in the
            // list wins; an empty list leaves both unset.
            for (Picture picture : searchMaterialContent.getPictureList()) {
                materialsContent.setAspectRatio(picture.getAspectRatio());
                materialsContent.setPreviewImageUrl(picture.getUrl());
            }
            materialsContent.setSegmentDurations(searchMaterialContent.getSegmentDurations());
            materialsContent.setSegmentTypes(searchMaterialContent.getSegmentTypes());

            templateDelegates.add(new TemplatePageData(materialsContent));
        }
        // add empty delegate to rv
        if (templateDelegates.size() > 4 && searchEmptyDelegate != null) {
            // Example: with 6 results the delegate lands at index 4 and the results that were at 4
            // and 5 move to 5 and 6, giving 7 items; with exactly 4 results nothing is inserted.
            templateDelegates.add(4, searchEmptyDelegate);
        }
        // Posts a new list built only from this call's results.
        listTMutableLiveData.postValue(templateDelegates);
    }

    /**
     * Gets boundary page data.
     *
     * @return the boundary page data
     */
    public MutableLiveData<Boolean> getBoundaryPageData() { return boundaryPageData; }

    /**
     * Gets empty string.
     *
     * @return the empty string
     */
    public MutableLiveData<String> getEmptyString() {
        // Returns the mutable LiveData itself, so any holder can both observe it and set values on
        // it.
        return emptyString;
    }

    /**
     * Get error string.
     *
     * @return the error string
     */
    public MutableLiveData<String> getErrorString() { return errorString; }

    /**
     * Gets list query vo mutable live data.
     *
     * @return the list query vo mutable live data
     */
    public MutableLiveData<List<QueryVo>> getListQueryVoMutableLiveData() {
        // Fed only by getHotInfoLiveData.
        return listQueryVoMutableLiveData;
    }

    /**
     * Gets list recommend mutable live data.
     *
     * @return the list recommend mutable live data
     */
    public MutableLiveData<List<RecommendQueryInfo>> getListRecommendMutableLiveData() {
        // Fed only by getRecommendInfoLiveData.
        return listRecommendMutableLiveData;
    }

    /**
     * Gets list t mutable live data.
     *
     * @return the list t mutable live data
     */
    public MutableLiveData<List<TemplateDelegate>> getListTMutableLiveData() {
        // Fed only by postTemplateDelegate, which runs after a non-empty template search result.
        return listTMutableLiveData;
    }
}

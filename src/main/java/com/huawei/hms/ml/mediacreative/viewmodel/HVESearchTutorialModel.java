/*
 * Runs a tutorial keyword search and reports the outcome through four LiveData fields that the
 * screen reads via the getters. getTutorialListLiveData sends the request, and its callback posts
 * an error text, an empty-result text, or the has-next-page flag followed by the results. Results
 * are copied from search beans into Tutorials and may be filtered when ChildModelUtils reports the
 * child age range. They are then wrapped as TutorialsPageData delegates and posted. Every update
 * uses postValue, so the callback may arrive on any thread.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.template.network.SearchCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.SearchMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.Picture;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTutorialContent;
import com.huawei.hms.videoeditor.ui.template.network.user.search.base.SearchTutorialContentResp;
import com.huawei.hms.videoeditor.ui.template.network.user.search.tutorial.SearchContentListEvent;

import java.util.ArrayList;
import java.util.List;

public class HVESearchTutorialModel extends AndroidViewModel {
    private static final String TAG = "HVESearchMaterialModel";

    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    /**
     * Gets the empty-result text in three cases: a null response, a null or empty content list, or
     * a child-mode filter that removes every tutorial.
     */
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    /**
     * Holds the response's has-next-page flag. It is posted before the results, and only when the
     * content list is non-null.
     */
    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    private final MutableLiveData<List<TutorialsDelegate>> mTutorials = new MutableLiveData<>();

    public HVESearchTutorialModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Copies each search bean into a Tutorials, building a new Picture list of the response type,
     * and then picks a posting path. Outside the child age range the whole list goes to
     * getTutorialAdsInfo. Inside it, only tutorials with an empty strategy tag are kept. For
     * example, three items with one tagged post two delegates. If none are kept, the empty text is
     * posted instead.
     */
    private void filterResult(boolean isInTemplate, List<SearchTutorialContent> searchTutorialContents) {
        ArrayList<Tutorials> mTutorial = new ArrayList<>();
        for (SearchTutorialContent searchTutorialContent : searchTutorialContents) {
            Tutorials tutorial = new Tutorials();
            tutorial.setDescription(searchTutorialContent.getDescription());
            tutorial.setDuration(searchTutorialContent.getDuration());
            List<Picture> pictureList = searchTutorialContent.getPictureList();
            // The response Picture is written fully qualified because the imported Picture is the
            // search type with the same simple name.
            ArrayList<com.huawei.hms.ml.mediacreative.network.response.Picture> pictures = new ArrayList<>();
            for (Picture picture : pictureList) {
                com.huawei.hms.ml.mediacreative.network.response.Picture item =
                        new com.huawei.hms.ml.mediacreative.network.response.Picture();
                item.setAspectRatio(picture.getAspectRatio());
                item.setUrl(picture.getUrl());
                item.setType(picture.getType());
                pictures.add(item);
            }
            tutorial.setPictures(pictures);
            tutorial.setTitle(searchTutorialContent.getTitle());
            tutorial.setTutorialsId(searchTutorialContent.getTutorialsId());
            tutorial.setVisits(searchTutorialContent.getVisits());
            mTutorial.add(tutorial);
        }
        if (!ChildModelUtils.getInstance().isChildAgeRange()) {
            getTutorialAdsInfo(isInTemplate, mTutorial);
        } else {
            ArrayList<Tutorials> selectList = new ArrayList<>();
            for (Tutorials tutorial : mTutorial) {
                if (!StringUtil.isEmpty(tutorial.getStrategyTag())) {
                    continue;
                }
                selectList.add(tutorial);
            }
            if (!selectList.isEmpty()) {
                postTutorialDelegate(selectList);
            } else {
                SmartLog.i("HVESearchMaterialModel", "getTutorialsList onFinish filterResult");
                emptyString.postValue(getApplication().getString(R.string.result_empty));
            }
        }
    }

    /**
     * Skips posting only when isInTemplate is true, the user is outside the child age range and
     * there are more than four tutorials. With the false value that filterResult receives here,
     * the list is posted.
     */
    private void getTutorialAdsInfo(boolean isInTemplate, List<Tutorials> tutorials) {
        if (isInTemplate && !ChildModelUtils.getInstance().isChildAgeRange() && tutorials.size() > 4) {
            return;
        }
        postTutorialDelegate(tutorials);
    }

    /**
     * Keeps the input order and posts all delegates as one list value.
     */
    private void postTutorialDelegate(List<Tutorials> selectList) {
        ArrayList<TutorialsDelegate> delegates = new ArrayList<>();
        for (Tutorials tutorial : selectList) {
            TutorialsPageData pageData = new TutorialsPageData(tutorial);
            delegates.add(pageData);
        }
        mTutorials.postValue(delegates);
    }

    /**
     * Maps the query, paging, sort and trace arguments onto a SearchContentListEvent and forces a
     * network fetch. Results come back only through the LiveData fields.
     */
    public void getTutorialListLiveData(String query, int pageNum, int pageSize, int sort, int traceFlag) {
        SearchContentListEvent searchContentListEvent = new SearchContentListEvent();
        searchContentListEvent.setQuery(query);
        searchContentListEvent.setPageNum(pageNum);
        searchContentListEvent.setPageSize(pageSize);
        searchContentListEvent.setSort(sort);
        searchContentListEvent.setTraceFlag(traceFlag);
        searchContentListEvent.setForceNetwork(true);
        SearchMaterialsCloudDataManager.getMaterialByTutorial(searchContentListEvent,
                new SearchCallBackListener<SearchTutorialContentResp>() {
            @Override
            public void onError(Exception exception) {
                errorString.postValue(getApplication().getString(R.string.result_illegal));
                SmartLog.i(TAG, exception.getMessage());
            }

            @Override
            public void onFinish(SearchTutorialContentResp searchTutorialContentResp) {
                // A null response or null list counts as no results, and boundaryPageData is left
                // unchanged in that case.
                if (searchTutorialContentResp == null
                        || searchTutorialContentResp.getSearchTutorialContents() == null) {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                    return;
                }
                boundaryPageData.postValue(searchTutorialContentResp.isHasNextPage());
                List<SearchTutorialContent> searchTutorialContents = searchTutorialContentResp.getSearchTutorialContents();
                // A non-empty list goes through filterResult with isInTemplate false, so
                // getTutorialAdsInfo does not hold results back.
                if (searchTutorialContents != null && searchTutorialContents.size() > 0) {
                    SmartLog.i(TAG, "searchTutorialContents value is : " + searchTutorialContents);
                    filterResult(false, searchTutorialContents);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }
        });
    }

    public MutableLiveData<Boolean> getBoundaryPageData() {
        return boundaryPageData;
    }

    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }


    /**
     * Receives a new delegate list each time a search yields at least one tutorial that survives
     * filtering.
     */
    public MutableLiveData<List<TutorialsDelegate>> getTutorials() {
        return mTutorials;
    }
}

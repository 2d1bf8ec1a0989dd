/*
 * Requests one page of creator tutorials from the cloud data manager and publishes the outcome
 * through LiveData fields that a screen observes. A caller starts each page with
 * initCreatorTutorialsLiveData, which returns the list LiveData at once while the request runs
 * asynchronously. The callback then posts the page, the hasMore flag, an empty-result message or
 * an error message. Every value is delivered with postValue, so the callback may run on any thread
 * and observers are updated on the main thread.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials.CreatorTutorialsCallBackListener;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials.CreatorTutorialsCloudDataManager;
import com.huawei.hms.ml.mediacreative.network.request.CreatorTutorialsEvent;
import com.huawei.hms.ml.mediacreative.network.response.CreatorTutorialsListResp;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailEx;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;

public class HVECreatorTutorialsModel extends AndroidViewModel {

    private static final String TAG = "HVETutorialsHomeModel";

    //接口解析的数据
    private MutableLiveData<List<TutorialsDetailEx>> mCreatorTutorialsList = new MutableLiveData<>();

    //请求失败提示
    public MutableLiveData<String> errorString = new MutableLiveData<>();

    //是否还有下一页
    public MutableLiveData<Boolean> hasMore = new MutableLiveData<>();

    /**
     * Receives the result_empty text when a response has a null or zero-length element list.
     */
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    public HVECreatorTutorialsModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 分页请求创作者教程列表
     * @param pageSize 每页数量
     * @param pageNum 页码
     * @param isRefresh 是否为刷新
     * @return 教程列表数据
     */
    public LiveData<List<TutorialsDetailEx>> initCreatorTutorialsLiveData(int pageSize, int pageNum, boolean isRefresh) {
        CreatorTutorialsEvent eventData = new CreatorTutorialsEvent();
        eventData.setPageSize(pageSize);
        eventData.setPageNum(pageNum);

        // isRefresh selects which of the two data-source codes the request carries.
        if (isRefresh) {
            eventData.setDataFrom(1003);
        } else {
            eventData.setDataFrom(1002);
        }

        //请求创作者教程列表
        CreatorTutorialsCloudDataManager.getCreatorTutorials(eventData, new CreatorTutorialsCallBackListener() {
            @Override
            public void onFinish(Object object) {
                // The cast expects the manager to deliver a CreatorTutorialsListResp; any other
                // object would throw ClassCastException inside the callback.
                CreatorTutorialsListResp resp = (CreatorTutorialsListResp) object;
                List<TutorialsDetailEx> templateContents = resp.getElements();
                // A null list also sets hasMore to false, so the caller stops asking for further
                // pages.
                if (null == templateContents) {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                    hasMore.postValue(false);
                } else if (templateContents.size() > 0) {
                    SmartLog.i(TAG, "size : " + templateContents.size());
                    mCreatorTutorialsList.postValue(templateContents);
                    hasMore.postValue(resp.isHasMore());
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
            }

            @Override
            public void onError(Exception e) {
                // Any failure ends paging and shows a single generic result_illegal message rather
                // than the exception text.
                SmartLog.e(TAG, e.getMessage());
                hasMore.postValue(false);
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }
        });
        // The same LiveData instance is returned on every call, so an observer attached once
        // receives each later page.
        return mCreatorTutorialsList;
    }
    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }

    public MutableLiveData<List<TutorialsDetailEx>> getTutorialsList() {
        return mCreatorTutorialsList;
    }

    public boolean isParseTutorialsLoading(String path) {
        return (path != null
                && (path.startsWith("http") || path.startsWith("https")));
    }
}

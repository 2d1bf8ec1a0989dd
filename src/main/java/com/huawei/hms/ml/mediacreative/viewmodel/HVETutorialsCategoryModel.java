/*
 * Loads one page of tutorials for a category and publishes the outcome through LiveData fields
 * read via the getters: the list, the has-more flag, and empty or error texts.
 * initTutorialsListLiveData builds the request and hands a callback to TutorialsCloudDataManager.
 * The callback sends failures to dealErrorMsg and successes to filterResult, which may drop tagged
 * tutorials in the child age range before postTemplateDelegate wraps them as TutorialsPageData.
 * When offline, the request still runs with a different data source code, and the error text is
 * posted alongside any results.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsPageData;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate.TutorialsDelegate;
import com.huawei.hms.ml.mediacreative.network.exception.TutorialsException;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsListEvent;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsListResp;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCallBackListener;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCloudDataManager;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HVETutorialsCategoryModel extends AndroidViewModel {
    private static final String TAG = "HVETutorialsCategoryModel";

    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    private final MutableLiveData<String> emptyString = new MutableLiveData<>();

    private final MutableLiveData<Boolean> boundaryPageData = new MutableLiveData<>();

    private final MutableLiveData<List<TutorialsDelegate>> mTutorials = new MutableLiveData<>();

    public HVETutorialsCategoryModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Chooses the message by exception type. A TutorialsException whose code ErrorCode treats as a
     * network error gives result_illegal, any other TutorialsException gives service_illegal, and
     * every other exception gives result_illegal.
     */
    private void dealErrorMsg(MutableLiveData<String> errorString, Exception exception) {
        if (exception instanceof TutorialsException) {
            errorString.postValue(ErrorCode.isNetworkErrorCode(
                ((TutorialsException) exception).getTutorialsErrorCode())
                ? getApplication().getString(R.string.result_illegal)
                : getApplication().getString(R.string.service_illegal));
        } else {
            errorString.postValue(getApplication().getString(R.string.result_illegal));
        }
    }

    /**
     * Outside the child age range the list is posted unchanged. Inside it, tutorials with a
     * non-empty strategy tag are dropped, and if that leaves nothing, the empty text is posted
     * instead of an empty list.
     */
    private void filterResult(boolean isInTemplate, List<Tutorials> tutorials) {
        if (!ChildModelUtils.getInstance().isChildAgeRange()) {
            postTemplateDelegate(tutorials);
        } else {
            ArrayList<Tutorials> selectList = new ArrayList<>();
            for (Tutorials tutorial : tutorials) {
                if (!StringUtil.isEmpty(tutorial.getStrategyTag())) {
                    continue;
                }
                selectList.add(tutorial);
            }
            if (!selectList.isEmpty()) {
                postTemplateDelegate(selectList);
            } else {
                SmartLog.i(TAG, "getTutorialsList onFinish filterResult");
                emptyString.postValue(getApplication().getString(R.string.result_empty));
            }
        }
    }

    /**
     * Keeps the input order and posts all delegates as one list value.
     */
    private void postTemplateDelegate(List<Tutorials> selectList) {
        ArrayList<TutorialsDelegate> delegates = new ArrayList<>();
        for (Tutorials tutorial : selectList) {
            TutorialsPageData pageData = new TutorialsPageData(tutorial);
            delegates.add(pageData);
        }

        mTutorials.postValue(delegates);
    }

    /**
     * currentPage is passed unchanged as the event's offset and size as its count. isFirst is only
     * forwarded to filterResult.
     */
    public void initTutorialsListLiveData(boolean isFirst, int currentPage, String classificationId, int size) {
        SmartLog.d(TAG, "currentPage = " + currentPage + " id = " + classificationId);
        TutorialsListEvent tutorialsListEvent = new TutorialsListEvent();
        tutorialsListEvent.setCategoryId(classificationId);
        tutorialsListEvent.setOffset(currentPage);
        tutorialsListEvent.setCount(size);
        // The data source code is picked from connectivity at call time: 1002 when connected, 1001
        // otherwise.
        if (NetworkUtil.isNetworkConnected()) {
            tutorialsListEvent.setDataFrom(1002);
        } else {
            tutorialsListEvent.setDataFrom(1001);
        }

        TutorialsCloudDataManager.getTutorialsList(tutorialsListEvent, new TutorialsCallBackListener<TutorialsListResp>() {
            @Override
            public void onError(Exception exception) {
                SmartLog.i(TAG, "getTutorialsList onError");
                dealErrorMsg(errorString, exception);
                SmartLog.e(TAG, exception.getMessage());
            }

            @Override
            public void onFinish(TutorialsListResp tutorialsListResp) {
                SmartLog.i(TAG, "getTutorialsList onFinish");
                // A null response or null list posts the empty text without touching
                // boundaryPageData.
                if (tutorialsListResp == null || tutorialsListResp.getTutorials() == null) {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                    return;
                }
                SmartLog.i(TAG, new StringBuilder().append("hasNextPage : ")
                    .append(tutorialsListResp.hasMore()).toString());
                // The has-more flag is posted before the list, even when the list turns out to be
                // empty.
                boundaryPageData.postValue(tutorialsListResp.hasMore());
                if (!tutorialsListResp.getTutorials().isEmpty()) {
                    SmartLog.i(TAG, new StringBuilder().append("size : ")
                        .append(tutorialsListResp.getTutorials().size()).toString());
                    filterResult(isFirst, tutorialsListResp.getTutorials());
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }
                // Connectivity is checked again after delivery, so an offline load can post both
                // results and the network error text.
                if (!NetworkUtil.isNetworkConnected()) {
                    errorString.postValue(getApplication().getString(R.string.result_illegal));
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

    public MutableLiveData<List<TutorialsDelegate>> getTutorials() {
        return mTutorials;
    }
}

/*
 * Requests one page of tutorial categories, selected by offset and count, from the tutorial cloud
 * manager. It posts the returned category list to mTutorialsCategoryList, or the exception message
 * to errorString.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.network.request.TutorialsCategoryEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategoryResp;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCallBackListener;
import com.huawei.hms.ml.mediacreative.tutorials.TutorialsCloudDataManager;
import com.huawei.hms.ml.mediacreative.utils.Utils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;

public class HVETutorialsHomeModel extends AndroidViewModel
{
    private static final String TAG = "HVETutorialsHomeModel";

    private final MutableLiveData<List<TutorialsCategory>> mTutorialsCategoryList = new MutableLiveData<>();

    /**
     * Public, and also returned by getErrorString, so callers can reach the same LiveData either
     * way.
     */
    public final MutableLiveData<String> errorString = new MutableLiveData<>();

    public HVETutorialsHomeModel(@NonNull Application application) {
        super(application);
    }

    public void initCategoryListLiveData(int offset, int count) {
        TutorialsCategoryEvent event = new TutorialsCategoryEvent();
        event.setTutorialsOffset(offset);
        event.setTutorialsCount(count);
        // Data-from is 1002 when Utils.isNetwork reports a connection and 1001 otherwise; unlike
        // the detail model, no toast is shown offline.
        if (Utils.isNetwork(getApplication())) {
            event.setDataFrom(1002);
        } else {
            event.setDataFrom(1001);
        }
        TutorialsCloudDataManager.getTutorialsCategory(event, new TutorialsCallBackListener<TutorialsCategoryResp>() {
            @Override
            public void onError(Exception exception) {
                // getMessage may return null, and that null is then both logged and posted.
                String message = exception.getMessage();
                SmartLog.e(TAG, message);
                errorString.postValue(message);
            }

            @Override
            public void onFinish(TutorialsCategoryResp tutorialsCategoryResp) {
                List<TutorialsCategory> tutorialsCategoryList = tutorialsCategoryResp.getTutorialsCategories();
                // The list size is logged before the list is posted, so the log and the posted
                // list agree.
                SmartLog.d(TAG, CommonUtils.concatWith("post tutorialsCategories ---- ").append(tutorialsCategoryList.size()).toString());
                mTutorialsCategoryList.postValue(tutorialsCategoryList);
            }
        });
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<List<TutorialsCategory>> getTutorialsCategoryList() {
        return mTutorialsCategoryList;
    }
}

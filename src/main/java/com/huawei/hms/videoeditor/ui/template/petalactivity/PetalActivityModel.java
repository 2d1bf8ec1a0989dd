/*
 * Loads the activity column list for a screen and republishes the outcome as LiveData.
 * initActivityColumnLiveData starts an asynchronous fetch through
 * PetalActivityCloudDataManager.getPetalActivityColumn, and its callback chooses the output. A
 * non-empty list goes to the list LiveData, an empty or missing list becomes a localized message
 * in emptyString, and any failure sets hasMore to false and posts a localized error message.
 * Observers read these through the getters, and nothing is delivered until the callback runs.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.petalactivity.manager.PetalActivityCallBackListener;
import com.huawei.hms.videoeditor.ui.template.petalactivity.manager.PetalActivityCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityColumnEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.ActivityInfo;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityColumnResp;

import java.util.List;

/**
 * 精彩活动栏目数据设置
 *
 */

public class PetalActivityModel extends AndroidViewModel {
    private static final String TAG = "PetalActivityModel";
    /**
     * Only receives a value when the response contains at least one activity; an empty result goes
     * to emptyString instead.
     */
    private MutableLiveData<List<ActivityInfo>> mActivityColumnList = new MutableLiveData<>();
    public MutableLiveData<String> errorString = new MutableLiveData<>();
    public MutableLiveData<Boolean> hasMore = new MutableLiveData<>();
    private final MutableLiveData<String> emptyString = new MutableLiveData<>();


    public PetalActivityModel(@NonNull Application application) {
        super(application);
    }

    public void initActivityColumnLiveData() {
        PetalActivityColumnEvent event = new PetalActivityColumnEvent();
        PetalActivityCloudDataManager.getPetalActivityColumn(event, new PetalActivityCallBackListener<PetalActivityColumnResp>() {
            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                // Failures end here, including a refused network permission that the manager
                // reports synchronously. hasMore turns false and a fixed localized message is
                // posted, while the exception text only goes to the log.
                hasMore.postValue(false);
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }

            @Override
            public void onFinish(PetalActivityColumnResp object) {
                // object is non-null here because the manager routes a null response to onError
                // instead of onFinish.
                List<ActivityInfo> activityColumnList = object.getActivityList();
                if (activityColumnList != null && activityColumnList.size() > 0) {
                    mActivityColumnList.postValue(activityColumnList);
                } else {
                    emptyString.postValue(getApplication().getString(R.string.result_empty));
                }

            }
        });
    }

    /**
     * 获取精彩活动列表数据
     * @return 精彩活动列表数据
     */
    public MutableLiveData<List<ActivityInfo>> getActivityColumnList() {
        return mActivityColumnList;
    }
    /**
     * 获取空数据
     * @return 空数据
     */
    public MutableLiveData<String> getEmptyString() {
        return emptyString;
    }
    /**
     * 获取错误信息
     * @return 错误信息
     */
    public MutableLiveData<String> getErrorString() {
        return errorString;
    }
    /**
     * 获取hasMore数据
     * @return hasMore数据
     */
    public MutableLiveData<Boolean> getHasMore() {
        return hasMore;
    }
}

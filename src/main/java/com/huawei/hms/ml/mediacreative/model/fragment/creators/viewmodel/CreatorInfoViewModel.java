/*
 * Loads a creator's aggregated statistics and exposes them to the UI as LiveData. getCreatorInfo
 * asks UserMaterialsCloudDataManager for the data. In the callback it either posts the total and
 * daily lists into separate LiveData fields or posts a localized error message. Values are set
 * with postValue, which may be called from any thread.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.ui.template.network.UserCallBackListener;
import com.huawei.hms.videoeditor.ui.template.network.UserMaterialsCloudDataManager;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CreatorInfoResp;

import java.util.List;

public class CreatorInfoViewModel extends AndroidViewModel {
    private static final String TAG = "CreatorInfoViewModel";
    /**
     * Receives null when the response or its total list is missing, so observers must handle a
     * null list.
     */
    private final MutableLiveData<List<AggregatedStatisticTotal>> statisticTotalLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<AggregatedStatisticDaily>> statisticDailyLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorString = new MutableLiveData<>();

    public CreatorInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns at once when MediaApplication.isBaseVersion() is true, so no request is made and no
     * LiveData changes.
     */
    public void getCreatorInfo(CreatorInfoEvent creatorInfoEvent) {
        if (MediaApplication.isBaseVersion()) {
            return;
        }
        UserMaterialsCloudDataManager.queryCreatorInfo(creatorInfoEvent, new UserCallBackListener<CreatorInfoResp>() {
            @Override
            public void onFinish(CreatorInfoResp creatorInfoResp) {
                // The daily list is updated only when totals exist; if the totals are null,
                // statisticDailyLiveData keeps its previous value.
                if (creatorInfoResp == null || creatorInfoResp.getTotalList() == null) {
                    statisticTotalLiveData.postValue(null);
                } else {
                    statisticTotalLiveData.postValue(creatorInfoResp.getTotalList());
                    if (creatorInfoResp.getDailyList() == null) {
                        statisticDailyLiveData.postValue(null);
                    } else {
                        statisticDailyLiveData.postValue(creatorInfoResp.getDailyList());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e(TAG, e.getMessage());
                // The exception message goes only to the log; observers get the generic
                // result_illegal string.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }
        });

    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<List<AggregatedStatisticDaily>> getStatisticDailyLiveData() {
        return statisticDailyLiveData;
    }

    public MutableLiveData<List<AggregatedStatisticTotal>> getStatisticTotalLiveData() {
        return statisticTotalLiveData;
    }
}

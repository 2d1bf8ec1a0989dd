/*
 * View model that starts the creator works-overview query for a list of type codes and exposes two
 * LiveData streams: one with the resulting overview list and one with error messages. Results
 * arrive through the cloud manager's callback, and both streams are updated with postValue, which
 * may be called from any thread. Observers receive an empty list instead of null when the response
 * has no overview.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class CreatorDataQueryModel extends AndroidViewModel {
    private static final String TAG = "CreatorDataQueryModel";
    private final MutableLiveData<List<CreatorWorksOverview>> mCreatorTypeList = new MutableLiveData<>();

    public MutableLiveData<String> errorString = new MutableLiveData<>();

    public CreatorDataQueryModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Every call sends a new request. Overlapping calls all post into the same LiveData, so
     * observers see the results in whatever order they return.
     */
    public void initDataQueryLiveData(List<Integer> types) {
        CreatorDataQueryEvent event = new CreatorDataQueryEvent();
        event.setTypes(types);

        // The listener is used as a raw type, so onFinish receives an Object and casts it.
        CreatorDataQueryCloudDataManager.getCreatorDelete(event, new CreatorDataQueryCallBackListener() {
            @Override
            public void onError(Exception e) {
                String errorInfo = e.getMessage();
                SmartLog.e(TAG, errorInfo);
                errorString.postValue(errorInfo);
            }

            @Override
            public void onFinish(Object object) {
                // The cast holds because the cloud manager passes only a non-null
                // CreatorDataQueryResp to onFinish.
                CreatorDataQueryResp mCreatorDataQueryResp = (CreatorDataQueryResp) object;
                List<CreatorWorksOverview> CreatorDeleteList = mCreatorDataQueryResp.getWorksOverview();
                if (CreatorDeleteList == null) {
                    CreatorDeleteList = new ArrayList<>();
                }

                SmartLog.d("ncp", "CreatorWorksOverview === " + CreatorDeleteList.toString());
                mCreatorTypeList.postValue(CreatorDeleteList);
                SmartLog.d("ncp", "mCreatorTypeList === " + mCreatorTypeList);
            }
        });
    }

    public MutableLiveData<List<CreatorWorksOverview>> getCreatorMaterialsData() {
        return mCreatorTypeList;
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }
}

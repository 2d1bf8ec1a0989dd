/*
 * View model that runs the version check and exposes two LiveData streams: the disabled flag on
 * success, and a localized error message on failure.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.ui.R;

public class DataModel extends AndroidViewModel {

    private static final String TAG = "DataModel";

    private MutableLiveData<Boolean> mVerifyResult = new MutableLiveData<>();

    private final MutableLiveData<String> errorString = new MutableLiveData<>();

    public DataModel(@NonNull Application application) {
        super(application);
    }

    public void getVersionVerifyInfo() {
        DataManager.getVersionVerifyInfoByVersion(new DataCallBackListener<VersionVerifyResp>() {
            @Override
            public void onComplete(VersionVerifyResp resp) {
                boolean isVersionDisable = resp.isDisabled();
                // postValue lets this callback run on a background thread; observers get only the
                // latest value posted before delivery.
                mVerifyResult.postValue(isVersionDisable);
            }

            @Override
            public void onError(Exception e) {
                // The exception itself is dropped; observers get only the fixed result_illegal
                // text.
                errorString.postValue(getApplication().getString(R.string.result_illegal));
            }
        });
    }

    public MutableLiveData<String> getErrorString() {
        return errorString;
    }

    public MutableLiveData<Boolean> getVerifyResult() {
        return mVerifyResult;
    }
}

/*
 * Holds the adapter position of a template chosen for deletion as LiveData, so one component can
 * publish it and another observe it. initDTemplatePositionLiveData posts asynchronously and
 * returns the same LiveData, so an immediate read may still show the previous value.
 */
package com.huawei.hms.videoeditor.ui.template.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class HVETemplateDeleteModel extends AndroidViewModel {
    private static final String TAG = "HVETemplateDeleteModel";

    private MutableLiveData<Integer> mDeleteTemplatePosition = new MutableLiveData<>();

    public HVETemplateDeleteModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Integer> initDTemplatePositionLiveData(int position) {
        mDeleteTemplatePosition.postValue(position);
        return mDeleteTemplatePosition;
    }

    public MutableLiveData<Integer> getDETemplatePosition() {
        return mDeleteTemplatePosition;
    }
}

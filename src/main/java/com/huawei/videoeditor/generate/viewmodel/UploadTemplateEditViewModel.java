/*
 * Holds whether text editing is active, exposed as LiveData.
 */
package com.huawei.videoeditor.generate.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * UploadTemplateEditViewModel
 *
 */
public class UploadTemplateEditViewModel extends AndroidViewModel {
    private static final String TAG = "UploadTemplateEditViewModel";

    private final MutableLiveData<Boolean> isWordEditState = new MutableLiveData<>();

    public UploadTemplateEditViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getIsWordEditState() {
        return isWordEditState;
    }

    /**
     * 更新文字编辑状态
     *
     * @param isEdit 是否处于文字编辑状态
     */
    public void setIsWordEditState(Boolean isEdit) {
        // postValue lets callers on any thread update it; observers get the latest value on the
        // main thread.
        isWordEditState.postValue(isEdit);
    }
}

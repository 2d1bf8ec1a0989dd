/*
 * Publishes the cover screen's current time to the shared CoverConstantHolder and to a LiveData
 * that observers watch.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class CoverSetViewModel extends MenuBaseViewModel {
    private final MutableLiveData<Long> mCurrentTime = new MutableLiveData<>();

    public CoverSetViewModel(@NonNull Application application, int coverAssetCount) {
        super(application, coverAssetCount);
    }

    /**
     * 设置时间
     */
    public void setCurrentTime(Long currentTime) {
        // The holder is updated at once; a null argument throws here on unboxing, before anything
        // is posted.
        CoverConstantHolder.getInstance().setCurrentTime(currentTime);
        // postValue delivers to observers later on the main thread, so this method can be called
        // from any thread.
        mCurrentTime.postValue(currentTime);
    }

    public MutableLiveData<Long> getLiveCurrentTime() {
        return mCurrentTime;
    }

}

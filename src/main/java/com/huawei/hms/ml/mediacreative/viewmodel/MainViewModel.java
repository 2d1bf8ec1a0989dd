package com.huawei.hms.ml.mediacreative.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;

import java.util.List;

/**
 * Loads the draft projects of the clip tab off the main thread and posts them to observers.
 */
public class MainViewModel extends AndroidViewModel {
    private final MutableLiveData<List<HVEProject>> mDraftProjects = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<HVEProject>> getDraftProjects() {
        return mDraftProjects;
    }

    /**
     * Reads the drafts on the thread pool; the list arrives through getDraftProjects.
     */
    public void initDraftProjects() {
        ThreadPoolUtil.submit(() -> mDraftProjects.postValue(HVEProjectManager.getDraftProjects()));
    }
}

package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.ui.api.DraftInfo;
import com.huawei.hms.videoeditor.ui.api.MediaExportCallBack;
import com.huawei.hms.videoeditor.ui.common.utils.Utils;

import java.util.List;

public class VideoEditorApplication {

    private Context application;

    private MediaExportCallBack mediaCallBack;
    /**
     * true : Third party to enter
     * false:Entry in the home page of the city
     */
    public boolean isThirdPartyEnter = false;

    /**
     * Volatile makes the double-checked lock publish a fully built instance, so other threads
     * never see a half-constructed one.
     */
    private static volatile VideoEditorApplication mApplication;

    public static VideoEditorApplication getInstance() {
        if (mApplication == null) {
            synchronized (VideoEditorApplication.class) {
                // Checked again inside the lock so that two threads passing the first check still
                // create only one instance.
                if (mApplication == null) {
                    mApplication = new VideoEditorApplication();
                }
            }
        }
        return mApplication;
    }

    /*
     * Get the application
     * @return Application
     */
    public Context getApplication() {
        // Null until setVideoEditorApplication has been called.
        return application;
    }

    /*
     * Get the draft list
     * @return DraftList
     */
    public List<DraftInfo> getDraftList() {
        return Utils.toDraftInfo(HVEProjectManager.getDraftProjects());
    }

    /*
     * Delete drafts
     * @param draftIds List of drafts to be deleted
     * @return Number of successful deletions
     */
    public int deleteDrafts(List<String> draftIds) {
        int count = 0;
        // A null list counts as nothing to delete and returns zero instead of throwing.
        if (draftIds == null) {
            return count;
        }
        for (int i = 0; i < draftIds.size(); i++) {
            // Only ids that deleteProject reports as deleted are counted; a failed id is skipped
            // and the loop goes on.
            if (HVEProjectManager.deleteProject(draftIds.get(i))) {
                count++;
            }
        }
        return count;
    }

    public MediaExportCallBack getMediaExportCallBack() {
        return mediaCallBack;
    }

    public void setMediaExportCallBack(MediaExportCallBack mediaCallBack) {
        this.mediaCallBack = mediaCallBack;
    }

    public void setVideoEditorApplication(Context application) {
        this.application = application;
    }


}

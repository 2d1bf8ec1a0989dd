package com.huawei.hms.videoeditor.ui.common.viewmodel;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

/**
 * Loads a saved draft (its canvas, lanes and assets) into an editor. One loader loads once: a
 * second call while its draft is loaded is ignored until resetLoadingStatus.
 */
public class DraftProjectLoader {
    private static final String TAG = "DraftProjectLoader";

    private boolean isLoaded = false;

    /**
     * Restores the project into the editor's timeline; false when the editor or project is
     * missing, the project has no timeline, or this loader has already loaded.
     */
    public boolean loadProjectByEditor(HuaweiVideoEditor editor, HVEDataProject project) {
        if (editor == null || project == null) {
            SmartLog.e(TAG, "loadProjectByEditor: editor or project is null");
            return false;
        }
        if (isLoaded) {
            SmartLog.w(TAG, "loadProjectByEditor: project already loaded");
            return false;
        }
        isLoaded = editor.restoreProject(project);
        return isLoaded;
    }

    public void resetLoadingStatus() {
        isLoaded = false;
    }
}

/*
 * Static helpers for the lifecycle of a cover editor. The editor is created from the application
 * context with its environment initialised, a saved project can be restored into it, and it is
 * released by pausing the timeline and then stopping it. deleteCoverAsset drops one cover's
 * project entry and file by position.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.Map;

public class CoverSetManager {

    public static HuaweiVideoEditor getCardHwVideoEditor(Context context) {
        if (context == null) {
            return null;
        }
        // Using the application context keeps the editor from holding on to the caller's activity.
        final HuaweiVideoEditor editor = HuaweiVideoEditor.create(context.getApplicationContext());
        editor.initEnvironment();
        SmartLog.i("HNC_CARD_UPLOAD_TAG", editor + " is created");
        return editor;
    }

    public static void restoreHwVideoEditor(HVEDataProject dataProject, HuaweiVideoEditor editor) {
        if (dataProject == null || editor == null) {
            return;
        }
        editor.restoreProject(dataProject);
    }

    public static void releaseHuaweiVideoEditor(HuaweiVideoEditor editor) {
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
        editor.stopEditor();
        SmartLog.i("HNC_CARD_UPLOAD_TAG", editor + " is released");
    }

    public static void deleteCoverAsset(int position, Map<Integer, HVEDataProject> coverDataProjects, Context context, Map<Integer, String> coverPath) {
        // coverDataProjects must be non-null, since remove is called without a check. The file is
        // deleted only when coverPath has entries, using the path stored under the same position.
        coverDataProjects.remove(position);
        if (coverPath != null && !coverPath.isEmpty()) {
            FileUtil.delete(context, coverPath.get(position));
        }
    }
}

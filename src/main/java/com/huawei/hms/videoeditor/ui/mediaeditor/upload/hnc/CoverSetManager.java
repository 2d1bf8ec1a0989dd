package com.huawei.hms.videoeditor.ui.mediaeditor.upload.hnc;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.Map;

public class CoverSetManager {

    public static HuaweiVideoEditor getCardHwVideoEditor(Context mContext) {
        if (mContext == null) {
            return null;
        }
        // The editor is returned already initialized. The result is null only for a null context.
        final HuaweiVideoEditor editor = HuaweiVideoEditor.create(mContext.getApplicationContext());
        editor.initEnvironment();
        SmartLog.i("HNC_CARD_UPLOAD_TAG", editor + " is created");
        return editor;
    }

    public static void restoreHwVideoEditor(HVEDataProject dataProject, HuaweiVideoEditor mHuaweiVideoEditor) {
        if (dataProject == null || mHuaweiVideoEditor == null) {
            return;
        }
        mHuaweiVideoEditor.restoreProject(dataProject);
    }

    public static void releaseHuaweiVideoEditor(HuaweiVideoEditor mHuaweiVideoEditor) {
        if (mHuaweiVideoEditor == null) {
            return;
        }
        // Playback is paused before the editor is stopped.
        mHuaweiVideoEditor.pauseTimeLine();
        mHuaweiVideoEditor.stopEditor();
        SmartLog.i("HNC_CARD_UPLOAD_TAG", mHuaweiVideoEditor + " is released");
    }

    public static void deleteCoverAsset(int position, Map<Integer, HVEDataProject> coverDataProjects, Context context, Map<Integer, String> coverPath) {
        // coverDataProjects must be non-null; coverPath may be null. Keys are not reindexed, so
        // other positions keep their entries. The coverPath entry itself stays in the map; only
        // its file is deleted.
        coverDataProjects.remove(position);
        if (coverPath != null && !coverPath.isEmpty()) {
            FileUtil.delete(context, coverPath.get(position));
        }
    }
}

/*
 * Prepares the auto template preview off the UI thread. It reads the selected media and template
 * data from the activity's intent and turns the media into materials. It then waits until the
 * editor signals it is ready and builds the template content. Finally it returns to the UI thread
 * to show the total duration and start playback.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.content.Intent;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.template.Material;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;

import java.util.ArrayList;
import java.util.List;

class PrepareRunnable implements Runnable {
    public final AutoPreviewActivity activity;

    public PrepareRunnable(AutoPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing if the editor or its timeline is gone by the time this runs on the UI thread.
     */
    private void invokeRunLambda() {
        if (activity.mHuaweiVideoEditor == null) {
            return;
        }

        HVETimeLine timeLine = activity.mHuaweiVideoEditor.getTimeLine();
        if (timeLine == null) {
            return;
        }
        activity.mFullScreenPlayControlView.setTotalTime(timeLine.getDuration());
        activity.playOrParseActionOfFullScreen(true);
    }

    @Override
    public void run() {
        SmartLog.i("AutoPreviewActivity", "prepare mRunnable in cost " + (System.currentTimeMillis() - activity.prepareTime) + "ms");
        Intent intent = activity.mSafeIntent;
        ArrayList<MediaData> selectResult = intent.getParcelableArrayListExtra("select_result");
        // Without this extra, the activity keeps the list it already holds.
        if (null != selectResult) {
            activity.mList = selectResult;
        }
        activity.getTextTemplate(activity.mSafeIntent);
        activity.getHighLightVideoInfo(activity.mSafeIntent);
        MediaAsyncTaskThreadPool.getInstance().addMediaDataArrayList(activity.mList);
        // Materials are built before waiting on the latch, so this work overlaps with the editor
        // setup.
        List<Material> materials = MovieScriptAdapter.getMaterialsFromMediaData(activity.mList, activity.mLabelInfoHashMap);

        try {
            // initTemplateContent needs the prepared editor. If interrupted, a warning is logged
            // and preparation continues anyway.
            activity.mEditorPrepareLatch.await();
        } catch (InterruptedException e) {
            SmartLog.w("AutoPreviewActivity", "mRunnable  prepareLatch error!");
        }
        activity.initTemplateContent(materials);

        activity.runOnUiThread(this::invokeRunLambda);
    }
}

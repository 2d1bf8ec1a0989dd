/*
 * Performs one detection for asyncAnalyseFrame away from the calling thread. It reads the
 * analyzer's application and setting through static accessors, builds the same options and frame
 * parcels as the synchronous path, and returns the converted results in a fresh list.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import android.os.Bundle;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote.RemoteWaterWalk;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkOptionsParcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class AnalyseFrameTask implements Callable<List<AIWaterWalk>> {
    public final AIWaterWalkAnalyzer analyzer;

    /**
     * Already initialized and replaced by asyncAnalyseFrame before this task is built.
     */
    public final AIFrame frame;


    @Override
    public List<AIWaterWalk> call() throws Exception {
        List copiedResults = new ArrayList<>();
        Bundle bundle = AIWaterWalkAnalyzer.getApplication(analyzer).toBundle();
        bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", "video-editor-ai-WaterWalk:1.1.5.320");
        // The model directory is read when the task runs, so a createAnalyzer call made in between
        // changes the directory this detection uses.
        WaterWalkOptionsParcel optionsParcel = new WaterWalkOptionsParcel(bundle, AIWaterWalkAnalyzer.getSetting(analyzer).getStartFrame(), AIWaterWalkAnalyzer.getSetting(analyzer).getEndFrame(), AIWaterWalkAnalyzer.getModelDir());
        List<AIWaterWalk> results = AIWaterWalkAnalyzer.toAIWaterWalkList(
            RemoteWaterWalk.getInstance().detect(AIWaterWalkAnalyzer.getApplication(analyzer).getAppContext(),
            AIWaterWalkAnalyzer.buildFrameParcel(analyzer, frame), 
                optionsParcel ));
        if (results.isEmpty()) {
            SmartLog.e("WaterWalk_SDK_MLWaterWalkAnalyzer", "analyseFrame|results is empty!");
        }
        for (int i = 0; i < results.size(); i++) {
            // The copy keeps the converted order, and an empty result yields an empty list.
            copiedResults.add(i, results.get(i));
        }
        return copiedResults;
    }

    public AnalyseFrameTask(AIWaterWalkAnalyzer analyzer, AIFrame frame) {
        this.analyzer = analyzer;
        this.frame = frame;
    }
}

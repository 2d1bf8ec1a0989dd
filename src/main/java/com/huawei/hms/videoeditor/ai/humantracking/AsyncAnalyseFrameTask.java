/*
 * A Callable that runs plain detection on a prepared frame off the caller's thread. It mirrors
 * analyseFrame but returns a List rather than a SparseArray. It reads the analyzer's app and the
 * static folder path when call runs, not when the task is built.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import android.os.Bundle;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingFrameParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingOptionsParcel;
import com.huawei.hms.videoeditor.ai.humantracking.internal.HumanTrackingEngine2;

import java.util.List;
import java.util.concurrent.Callable;

class AsyncAnalyseFrameTask implements Callable<List<AIHumanTracking>> {
    public final AIHumanTrackingAnalyzer analyzer;

    public final AIFrame frame;

    AsyncAnalyseFrameTask(AIHumanTrackingAnalyzer analyzer, AIFrame frame) {
        this.analyzer = analyzer;
        this.frame = frame;
    }

    @Override
    public List<AIHumanTracking> call() throws Exception {
        Bundle bundle = analyzer.app.toBundle();
        bundle.putString(AIHumanTrackingAnalyzer.METADATA_NAME, AIHumanTrackingAnalyzer.METADATA_VALUE);
        // mFolderPath is static even though it is read through the instance, so this uses whatever
        // path the latest create stored.
        HumanTrackingOptionsParcel options =
                new HumanTrackingOptionsParcel(bundle, analyzer.mFolderPath);

        // Null points select plain detection, matching the detect call below.
        HumanTrackingFrameParcel frame1 = analyzer.convert(frame, null);
        List<AIHumanTracking> results =
                AIHumanTrackingAnalyzer.convert(HumanTrackingEngine2.getInstance().detect(
                        analyzer.app.getAppContext(), frame1, options));

        // An empty result is only logged, and the empty list is still returned to the task's
        // listeners.
        if (results.isEmpty()) {
            SmartLog.e("HumanTracking_SDK_AIHumanTrackingAnalyzer", "asyncAnalyseFrame|results is empty!");
        }

        return results;
    }
}

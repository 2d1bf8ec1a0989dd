/*
 * A Callable that runs point-guided detection on a prepared frame off the caller's thread. It
 * mirrors analysePreFrame but returns a List. It reads the analyzer's app and the static folder
 * path when call runs, and it passes the stored points into the frame parcel.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import android.os.Bundle;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingFrameParcel;
import com.huawei.hms.videoeditor.ai.humantracking.common.HumanTrackingOptionsParcel;
import com.huawei.hms.videoeditor.ai.humantracking.internal.HumanTrackingEngine2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class AsyncAnalysePreFrameTask implements Callable<List<AIHumanTracking>> {
    /**
     * A raw List, passed unchecked into convert, which expects List<Point>; the elements are not
     * checked here.
     */
    public final List points;
    public final AIHumanTrackingAnalyzer analyzer;

    public final AIFrame frame;

    /**
     * Keeps a reference to the caller's list, so changes made to it before the task runs show up
     * in the parcel.
     */
    AsyncAnalysePreFrameTask(AIHumanTrackingAnalyzer analyzer, AIFrame frame, List points) {
        this.analyzer = analyzer;
        this.frame = frame;
        this.points = points;
    }

    @Override
    public List<AIHumanTracking> call() throws Exception {
        List<AIHumanTracking> results = new ArrayList<>();

        Bundle bundle = analyzer.app.toBundle();
        bundle.putString(AIHumanTrackingAnalyzer.METADATA_NAME, AIHumanTrackingAnalyzer.METADATA_VALUE);
        HumanTrackingOptionsParcel options =
                new HumanTrackingOptionsParcel(bundle, analyzer.mFolderPath);

        HumanTrackingFrameParcel frame1 = analyzer.convert(frame, points);
        List<AIHumanTracking> trackingList = AIHumanTrackingAnalyzer.convert(
                HumanTrackingEngine2.getInstance().detectWithPoints(analyzer.app.getAppContext(), frame1, options));

        if (trackingList.isEmpty()) {
            SmartLog.e("HumanTracking_SDK_AIHumanTrackingAnalyzer", "analyseFrame|results is empty!");
        }
        // Copies the converted results in order into a new list; add at index i always adds at the
        // end, so it acts as an append.
        for (int i = 0; i < trackingList.size(); i++) {
            results.add(i, trackingList.get(i));
        }

        return results;
    }
}

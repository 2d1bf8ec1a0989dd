/*
 * Bridges a segmentation job's callbacks to the caller's HVEAIProcessCallback and records the
 * outcome. Progress is passed straight through. A failure is forwarded and logged with a sub-code
 * chosen from the error code, while success appends the segmentation effect, logs timings and
 * posts per-frame costs to analytics. Both end paths stop the asset's body segmentation engine and
 * clear it.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.SegmentationCallback;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;

final class SegmentationListener implements SegmentationCallback {
    public final HVEVisibleAsset asset;

    public final HVEAIProcessCallback callback;

    /**
     * Wall-clock start in milliseconds, subtracted from System.currentTimeMillis to get the
     * elapsed time.
     */
    public final long startTime;


    public SegmentationListener(HVEVisibleAsset asset, HVEAIProcessCallback callback, long startTime) {
        this.asset = asset;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
        long finishTime = (System.currentTimeMillis() - startTime);
        // Two error codes each get their own sub-code; every other code is reported under a shared
        // one.
        if (errorCode == 20105) {
            AIDottingUtil.omDotting(asset.getPath(), "219", "05", finishTime);
        } else if (errorCode == 20112) {
            AIDottingUtil.omDotting(asset.getPath(), "219", "12", finishTime);
        } else {
            // other error
            AIDottingUtil.omDotting(asset.getPath(), "219", "01", finishTime);
        }

        if (HVEVisibleAsset.getBodySegmentationEngine(asset) != null) {
            HVEVisibleAsset.getBodySegmentationEngine(asset).stop();
            HVEVisibleAsset.clearBodySegmentationEngine(asset);
        }
    }

    @Override
    public void onSuccess(int framesCount, long totalTime) {
        // The effect is appended only when the asset sits on a lane.
        if(asset.getLane() != null) {
            asset.appendSegmentationEffect();
        }
        callback.onSuccess();
        long costTime = System.currentTimeMillis() - startTime;
        SmartLog.i("HVEVisibleAsset", "segmentation algorithm cost time: " + totalTime);
        CostLogUtil.logCost(new StringBuilder().append("segmentation cost time: "), costTime, "HVEVisibleAsset");
        // Zero frames count as one to avoid dividing by zero; for example, totalTime 1200 over 40
        // frames averages 30 per frame.
        int divisor = framesCount == 0 ? 1 : framesCount;
        float showCost1 = BigDecimalUtil.div(totalTime, (float) divisor, 1);
        float showCost2 = BigDecimalUtil.div(costTime, (float) divisor, 1);

        // Each float goes through its string form before becoming a double, so 30.1 stays 30.1
        // instead of the widened float value 30.100000381.
        HianalyticsEvent10012.postEvent(
                true,
                "AiSegmentation_Segmentation",
                Double.parseDouble(String.valueOf(showCost1)),
                "", divisor, "",
                Double.parseDouble(String.valueOf(showCost2)));

        if (HVEVisibleAsset.getBodySegmentationEngine(asset) != null) {
            HVEVisibleAsset.getBodySegmentationEngine(asset).stop();
            HVEVisibleAsset.clearBodySegmentationEngine(asset);
        }
    }

}

/*
 * Handles the end of AI initialization by posting a task to the lane's render handler. The task
 * creates the lane's beauty engine if none exists, then initializes it at 720 by 1280. The
 * progress and error callbacks do nothing.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.BeautyEngine;

final class BeautyInitCallback implements HVEAIInitialCallback {
    public final HVEVideoLane lane;

    public BeautyInitCallback(HVEVideoLane lane) {
        this.lane = lane;
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onSuccess() {
        HVEVideoLane.postToRenderHandlerOf(lane, new Runnable() {
            @Override
            public final void run() {
                // The null check runs inside the posted task. A repeated success callback
                // therefore reuses the existing engine and only repeats init.
                if (HVEVideoLane.getBeautyEngineOf(lane) == null) {
                    HVEVideoLane.setBeautyEngineOf(lane, new BeautyEngine());
                }
                HVEVideoLane.getBeautyEngineOf(lane).init(720, 1280);
            }
        });
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
    }
}

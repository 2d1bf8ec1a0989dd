package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;

/**
 * An AI engine that loads its model with initialize and can be stopped. Each engine takes one
 * of the two initialize forms; the other hands on to it.
 */
public abstract class AiBaseEngine {
    public void initialize(HVEAIInitialCallback initialCallback) {
        initialize(false, initialCallback);
    }

    public void initialize(boolean isSupportImageSeg2, HVEAIInitialCallback initialCallback) {
        initialize(initialCallback);
    }

    public abstract void stop();
}

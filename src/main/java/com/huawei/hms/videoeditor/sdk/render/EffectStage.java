/*
 * Contract for a stage that can be started and stopped, reports progress and status, and yields
 * bitmap frames.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.List;

public interface EffectStage {
    void start();

    void stop();

    int getProgress();

    int getStatus();

    List<BitmapFrame> getOutputs();

    void release();
}

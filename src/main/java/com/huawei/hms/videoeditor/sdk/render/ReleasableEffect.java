package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;

/**
 * An effect that draws on the render thread and holds GL resources there until released.
 */
public interface ReleasableEffect {
    void update(long timeMs, UpdateParams updateParams);

    void onDrawFrame(long timeMs, RenderContext renderContext);

    void release(RenderHandler renderHandler);

    long getStartTime();

    long getEndTime();

    void setStartTime(long startTime);

    void setEndTime(long endTime);
}

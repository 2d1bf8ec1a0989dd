/*
 * Releases playback resources when an editor stops, then signals a waiting thread through a latch.
 * The timeline is released first. Next, the visible render handler has its surface destroyed
 * through surfaceEditor's render manager and is told to shut down.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

import java.util.concurrent.CountDownLatch;

/**
 * 停止编辑器时释放时间线和渲染资源的任务
 */
final class EditorStopTask implements Runnable {
    /**
     * Supplies the render manager for the surface-destroyed call; the render thread is taken from
     * the separate editor field.
     */
    private final HuaweiVideoEditor surfaceEditor;

    private final HVETimeLine timeline;

    private final HuaweiVideoEditor editor;

    private final CountDownLatch latch;

    EditorStopTask(HuaweiVideoEditor surfaceEditor, HVETimeLine timeline,
        HuaweiVideoEditor editor, CountDownLatch latch) {
        this.surfaceEditor = surfaceEditor;
        this.timeline = timeline;
        this.editor = editor;
        this.latch = latch;
    }

    @Override
    public void run() {
        if (this.timeline != null) {
            this.timeline.releaseAll();
        }
        RenderThread renderThread = this.editor.getRenderThread();
        if (renderThread != null) {
            RenderThread.RenderHandler visibleHandler = renderThread.getHandler();
            if (visibleHandler != null) {
                this.surfaceEditor.getRenderManager().surfaceDestroyed(visibleHandler);
                visibleHandler.postShutdown();
            }
        } else {
            SmartLog.e("HuaweiVideoEditor", "Stop Editor visibleHandler editor or renderThread is null editor:" + this.editor);
        }
        // Reached whether the render thread or its handler was present or not, so a caller
        // awaiting the latch is released on each of these paths.
        this.latch.countDown();
    }
}

/*
 * Runnable that, when run, calls RecorderEngine.finishRecording on the engine given at
 * construction.
 */
package com.huawei.hms.videoeditor.sdk.render;

final class TaskRunnable implements Runnable {

    public final RecorderEngine target;

    public TaskRunnable(RecorderEngine engine) {
        target = engine;
    }

    @Override
    public final void run() {
        RecorderEngine.finishRecording(target);
    }
}

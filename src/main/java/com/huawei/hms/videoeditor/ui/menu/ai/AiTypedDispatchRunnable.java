/*
 * Defers one callback on target chosen by kind: 0 calls
 * StabilizationProgressCallback.onTaskStopped, 1 calls MotionPhotoProcessCallback.onTaskDone, and
 * every other value, negatives included, calls AiSegmentationProcessCallback.onTaskStopped. The
 * cast throws ClassCastException when target is not the type that kind selects.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference and runs one of its actions chosen by kind.
 */
public final class AiTypedDispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AiTypedDispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                StabilizationProgressCallback.onTaskStopped((StabilizationProgressCallback) target);
                break;
            case 1:
                MotionPhotoProcessCallback.onTaskDone((MotionPhotoProcessCallback) target);
                break;
            default:
                AiSegmentationProcessCallback.onTaskStopped((AiSegmentationProcessCallback) target);
                break;
        }
    }
}

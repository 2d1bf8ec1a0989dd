package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference and runs one of its actions chosen by kind.
 */
public final class AiTargetDispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AiTargetDispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only kind 0 picks StabilizationProgressCallback. Every other value, including negatives, casts
        // target to AiSegmentationProcessCallback before calling onTaskDone.
        switch (kind) {
            case 0:
                StabilizationProgressCallback.onTaskDone((StabilizationProgressCallback) target);
                break;
            default:
                AiSegmentationProcessCallback.onTaskDone((AiSegmentationProcessCallback) target);
                break;
        }
    }
}

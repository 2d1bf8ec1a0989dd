package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference plus an integer payload and runs the action chosen by kind.
 */
public final class AiIndexedDispatchRunnable implements Runnable {
    public final Object target;
    public final int index;
    public final int kind;

    /**
     * The constructor takes index before kind. Both are ints, so a swapped call still compiles.
     */
    public AiIndexedDispatchRunnable(Object target, int index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0 routes to MotionPhotoProcessCallback with the same index.
        switch (kind) {
            case 0:
                StabilizationProgressCallback.onTaskProgress((StabilizationProgressCallback) target, index);
                break;
            default:
                MotionPhotoProcessCallback.onTaskProgress((MotionPhotoProcessCallback) target, index);
                break;
        }
    }
}

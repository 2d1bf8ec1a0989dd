package com.huawei.hms.videoeditor.sdk.render;

/**
 * Runnable task that prepares the audio wave form engine and then runs its decode loop.
 */
final class RunnableTask implements Runnable {
    public final AudioWaveFormEngine target;

    /**
     * Constructs a RunnableTask for the given audio wave form engine.
     *
     * @param target the audio wave form engine to process.
     */
    public RunnableTask(AudioWaveFormEngine target) {
        this.target = target;
    }

    @Override
    public void run() {
        // prepare finishes before the decode loop starts. Both run on the thread executing this
        // task.
        target.prepare();
        target.decodeLoop();
    }
}

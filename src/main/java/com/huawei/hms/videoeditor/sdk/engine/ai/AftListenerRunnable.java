package com.huawei.hms.videoeditor.sdk.engine.ai;

/**
 * A step of the speech-recognition listener run later: 0 reports that a piece was recognized.
 */
final class AftListenerRunnable implements Runnable {
    private final AftEngineListener listener;

    private final int step;

    AftListenerRunnable(AftEngineListener listener, int step) {
        this.listener = listener;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            AftEngineListener.runRecognizeSuccess(listener);
        }
    }
}

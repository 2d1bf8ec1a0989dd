package com.huawei.hms.videoeditor.sdk.engine.recoder;

// Takes the next pending item from the manager's queue and hands it back to the manager.
final class AudioEncodeTask implements Runnable {
    public final AudioEncodeManager encodeManager;

    public AudioEncodeTask(AudioEncodeManager itsOuter) {
        this.encodeManager = itsOuter;
    }


    @Override
    public final void run() {
        // Handles at most one item per run. An empty queue yields null, and the run then does
        // nothing.
        AudioEncodeManager.EncodeItem encodeItem = (AudioEncodeManager.EncodeItem) AudioEncodeManager.getPendingItems(encodeManager).poll();
        if (encodeItem != null) {
            AudioEncodeManager.handleEncodeItem(encodeManager, encodeItem);
        }
    }

}

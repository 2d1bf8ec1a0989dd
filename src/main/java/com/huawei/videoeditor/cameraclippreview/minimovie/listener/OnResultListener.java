package com.huawei.videoeditor.cameraclippreview.minimovie.listener;

/**
 * Exit, delete-all, restart and confirm outcomes; only restart receives the current clip index.
 */
public interface OnResultListener {
    void exitAndSave();

    void exitAndClear();

    void onDeleteAll();

    void onRestart(int currentIndex);

    void onConfirm();
}

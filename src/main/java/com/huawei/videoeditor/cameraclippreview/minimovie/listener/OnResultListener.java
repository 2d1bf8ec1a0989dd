package com.huawei.videoeditor.cameraclippreview.minimovie.listener;

/**
 * Exit, delete-all, restart and confirm outcomes; only restart receives a play position.
 */
public interface OnResultListener {
    void exitAndSave();

    void exitAndClear();

    void onDeleteAll();

    void onRestart(int mCurrentPlayPosition);

    void onConfirm();
}

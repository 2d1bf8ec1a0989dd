/*
 * Main-thread handler for PreviewState's delayed messages. MSG_HIDE_OPERATION_PANEL calls
 * switchUIShowing(true), which hides a showing panel, and it does so only while auto full screen
 * is supported.
 */
package com.huawei.videoeditor.editor.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PreviewHandler extends Handler {
    final PreviewState state;

    PreviewHandler(PreviewState previewState, Looper mainLooper) {
        super(mainLooper);
        state = previewState;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // hide the operation panel
            case PreviewState.MSG_HIDE_OPERATION_PANEL:
                if (state.mIsSupportAutoFullScreen) {
                    state.switchUIShowing(true);
                }
                break;
        }
    }
}

package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast that its owner keeps, so the owner can cancel the one it showed.
 */
public class ToastWithState {
    private Toast toast;

    /**
     * Shows the text in the middle of the screen, moved by the given offsets; a toast still showing is replaced.
     */
    public synchronized void makeImageAndTextWithShow(Context context, String text, int xOffset, int yOffset) {
        if (context == null || text == null) {
            return;
        }
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
    }

    public synchronized void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

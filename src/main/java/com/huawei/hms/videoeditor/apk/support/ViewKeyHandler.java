/*
 * Key listener that hands key events to the delete pop window's static handler when type is 1, and
 * leaves them unhandled for any other type.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.KeyEvent;
import android.view.View;

import com.huawei.hms.videoeditor.ui.materialshop.view.DeletePopWindow;

/**
 * Key listener of the delete pop window: 1 forwards the key to it.
 */
public final class ViewKeyHandler implements View.OnKeyListener {
    public final int type;

    public final DeletePopWindow popWindow;

    public ViewKeyHandler(DeletePopWindow popWindow, int type) {
        this.type = type;
        this.popWindow = popWindow;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false for other types tells Android the key was not consumed, so it goes on to
        // the view's default handling.
        if (this.type == 1) {
            return DeletePopWindow.forwardKeyEvent(this.popWindow, view, keyCode, event);
        }
        return false;
    }
}

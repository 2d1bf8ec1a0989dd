/*
 * Routes key events from a view to the creator pop window's back-key handler. The route is chosen
 * by the type fixed at construction, and only type 0 does anything.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.KeyEvent;
import android.view.View;

import com.huawei.hms.ml.mediacreative.model.view.CreatorPopWindow;

/**
 * Key listener of the creator pop window: 0 handles the back key.
 */
public final class PopWindowKeyListener implements View.OnKeyListener {
    public final int type;

    public final CreatorPopWindow popWindow;

    public PopWindowKeyListener(CreatorPopWindow popWindow, int type) {
        this.type = type;
        this.popWindow = popWindow;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (this.type == 0) {
            // The handler's boolean is returned as is; under the Android key-listener contract,
            // true consumes the event.
            return CreatorPopWindow.handleBackKey(this.popWindow, view, keyCode, event);
        }
        // Other types report the key as unhandled, so it keeps propagating.
        return false;
    }
}

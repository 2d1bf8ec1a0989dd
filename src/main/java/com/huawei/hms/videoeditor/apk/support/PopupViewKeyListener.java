/*
 * Routes key events from a view to the creator popup view's back-key handler. The route is chosen
 * by the type fixed at construction, and only type 0 does anything.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.KeyEvent;
import android.view.View;

import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;

/**
 * Key listener of the creator popup: 0 handles the back key.
 */
public final class PopupViewKeyListener implements View.OnKeyListener {
    public final int type;

    public final CreatorPopupView popupView;

    public PopupViewKeyListener(CreatorPopupView popupView, int type) {
        this.type = type;
        this.popupView = popupView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (this.type == 0) {
            // The handler's boolean is returned unchanged; under the Android key-listener
            // contract, true means the event is consumed.
            return CreatorPopupView.handleBackKey(this.popupView, view, keyCode, event);
        }
        // Other types leave the key unhandled, so normal dispatch continues.
        return false;
    }
}

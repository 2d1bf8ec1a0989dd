package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Shows the media picker's rotation popup of the given width (id 3), posted after layout.
 */
public final class RotationPopupRunnable implements Runnable {
    public final int id;

    public final MediaPickCommonFragment fragment;

    public final int popupWidth;

    public RotationPopupRunnable(MediaPickCommonFragment fragment, int popupWidth, int id) {
        this.id = id;
        this.fragment = fragment;
        this.popupWidth = popupWidth;
    }

    @Override
    public void run() {
        if (this.id == 3) {
            MediaPickCommonFragment.showRotationPopup(this.fragment, this.popupWidth);
        }
    }
}

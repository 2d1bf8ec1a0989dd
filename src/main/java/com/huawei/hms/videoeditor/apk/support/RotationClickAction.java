package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Click listener of the media picker's rotation selector (id 3); opens the popup of the given width.
 */
public final class RotationClickAction implements View.OnClickListener {
    public final int id;

    public final MediaPickCommonFragment fragment;

    public final int popupWidth;

    public RotationClickAction(MediaPickCommonFragment fragment, int popupWidth, int id) {
        this.id = id;
        this.fragment = fragment;
        this.popupWidth = popupWidth;
    }

    @Override
    public void onClick(View view) {
        if (this.id == 3) {
            MediaPickCommonFragment.onRotationSelectClick(this.fragment, this.popupWidth, view);
        }
    }
}

/*
 * Lets one listener class serve buttons on three screens. On each click the id picks the screen
 * class, target is cast to it, and the class's static handler receives target and the clicked
 * view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextClipDeleteDialog;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;

/**
 * Click listener of several screens; id selects the screen's click handler.
 */
public final class CertainClickAction2 implements View.OnClickListener {
    public final int id;

    public final Object target;

    public CertainClickAction2(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Id 1 expects a MediaPickCommonFragment, id 5 a CaptionRecognitionFragment and id 11 a
        // TextClipDeleteDialog. Any other target type throws ClassCastException, and an unknown id
        // ignores the click.
        switch (this.id) {
            case 1:
                MediaPickCommonFragment.onVideoTabClick((MediaPickCommonFragment) this.target, view);
                return;
            case 5:
                CaptionRecognitionFragment.dispatchBackClick((CaptionRecognitionFragment) this.target, view);
                return;
            case 11:
                TextClipDeleteDialog.performCancelClick((TextClipDeleteDialog) this.target, view);
                return;
            default:
                return;
        }
    }
}

/*
 * Lets one listener class serve buttons on three screens. The id fixed at construction picks the
 * screen class, target is cast to it, and the class's static handler receives target and the
 * clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;

/**
 * Click listener of several screens; id selects the screen's click handler.
 */
public final class CloseClickAction implements View.OnClickListener {
    public final int id;

    public final Object target;

    public CloseClickAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Id 5 expects a MediaPickCommonFragment, id 12 a CaptionRecognitionFragment and id 14 a
        // PreventJudderFragment. A mismatched target throws ClassCastException when the button is
        // clicked, and any other id does nothing.
        switch (this.id) {
            case 5:
                MediaPickCommonFragment.onCloseClick((MediaPickCommonFragment) this.target, view);
                return;
            case 12:
                CaptionRecognitionFragment.dispatchStartRecognizeClick((CaptionRecognitionFragment) this.target, view);
                return;
            case 14:
                PreventJudderFragment.dispatchOcclusionClick((PreventJudderFragment) this.target, view);
                return;
            default:
                return;
        }
    }
}

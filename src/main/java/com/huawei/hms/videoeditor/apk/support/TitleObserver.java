/*
 * Observer forwarding a String value to a static title callback. Kind 0 goes to
 * TutorialsDetailActivity and any other kind to BasicsDataDelegate.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;

public final class TitleObserver implements Observer {
    /**
     * Holding no state besides kind, each shared instance can be registered wherever needed.
     */
    public static final TitleObserver basicsObserver = new TitleObserver(1);
    public static final TitleObserver tutorialObserver = new TitleObserver(0);
    public final int kind;

    public TitleObserver(int i) {
        this.kind = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                TutorialsDetailActivity.onTextChanged((String) obj);
                return;
            default:
                // A value that is not a String throws ClassCastException here.
                BasicsDataDelegate.onTextChanged((String) obj);
                return;
        }
    }
}

/*
 * LiveData observer bound to one TutorialsDetailActivity that either shows a collect error message
 * or applies video data, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.bean.TutorialsVideoData;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;

public final class TutorialsDetailObserver implements Observer {
    public final int kind;
    public final TutorialsDetailActivity activity;

    public TutorialsDetailObserver(TutorialsDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 expects a String and any other kind a TutorialsVideoData, and a mismatched value
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                TutorialsDetailActivity.showCollectErrorMessage(this.activity, (String) object);
                break;
            default:
                TutorialsDetailActivity.applyVideoData(this.activity, (TutorialsVideoData) object);
                break;
        }
    }
}

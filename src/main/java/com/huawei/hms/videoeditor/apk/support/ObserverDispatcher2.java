/*
 * Observer that forwards each changed value to a static CreatorsInActivity handler, with kind
 * choosing which handler runs.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.creators.CreatorsInActivity;

public final class ObserverDispatcher2 implements Observer {
    public final int kind;
    public final CreatorsInActivity activity;
    public ObserverDispatcher2(CreatorsInActivity creatorsInActivity, int i) {
        this.kind = i;
        this.activity = creatorsInActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 expects String values; any other kind expects Integer. A value of another type
        // throws ClassCastException, while null passes either cast.
        switch (this.kind) {
            case 0:
                CreatorsInActivity.realNameErrorForward(this.activity, (String) obj);
                return;
            default:
                CreatorsInActivity.updateProgressForward(this.activity, (Integer) obj);
                return;
        }
    }
}

/*
 * LiveData observer bound to one MaterialUploadActivity that forwards each update to a state or
 * count handler, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.videoeditor.generate.materialupload.MaterialUploadActivity;

public final class MaterialUploadObserver implements Observer {
    public final int kind;
    public final MaterialUploadActivity activity;

    public MaterialUploadObserver(MaterialUploadActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 expects a Boolean and any other kind expects an Integer, so one instance must
        // observe data of the matching type.
        switch (this.kind) {
            case 0:
                MaterialUploadActivity.onStateChanged(this.activity, (Boolean) object);
                break;
            default:
                MaterialUploadActivity.onCountChanged(this.activity, (Integer) object);
                break;
        }
    }
}

/*
 * Observer that sends LiveData updates to one of two static MineNewFragment handlers.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.MineNewFragment;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.NoReadingMessageListResp;

public final class MineFragmentObserver implements Observer {
    public final MineNewFragment fragment;
    public final int kind;

    public MineFragmentObserver(MineNewFragment mineNewFragment, int i) {
        this.kind = i;
        this.fragment = mineNewFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 expects the cloud text as a String; any other kind expects a
        // NoReadingMessageListResp. A value of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                MineNewFragment.handleMyCloudText(this.fragment, (String) obj);
                return;
            default:
                MineNewFragment.handleNoReadingMessages(this.fragment, (NoReadingMessageListResp) obj);
                return;
        }
    }
}

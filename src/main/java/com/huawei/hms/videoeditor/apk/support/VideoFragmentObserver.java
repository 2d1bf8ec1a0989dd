/*
 * Routes LiveData updates to one of two static handlers on a creator video fragment. Type 0 treats
 * the value as a list of videos and any other type treats it as a message string. A value of the
 * other kind therefore throws ClassCastException.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;

import java.util.List;

public final class VideoFragmentObserver implements Observer {
    public final CreatorVideoFragment fragment;
    public final int type;

    public VideoFragmentObserver(CreatorVideoFragment creatorVideoFragment, int i) {
        this.type = i;
        this.fragment = creatorVideoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                CreatorVideoFragment.onVideoListChanged(this.fragment, (List) obj);
                return;
            default:
                CreatorVideoFragment.onVideoMessageChanged(this.fragment, (String) obj);
                return;
        }
    }
}

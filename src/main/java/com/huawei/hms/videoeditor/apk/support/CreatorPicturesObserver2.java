/*
 * Routes each observed value to one of two static CreatorPicturesFragment handlers, chosen by the
 * action fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;

import java.util.List;

/** Forwards observed values to the fragment handler selected by {@link #action}. */
public final class CreatorPicturesObserver2
implements Observer {
    public final int action;
    public final CreatorPicturesFragment fragment;

    public CreatorPicturesObserver2(CreatorPicturesFragment creatorPicturesFragment, int action) {
        this.action = action;
        this.fragment = creatorPicturesFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Action 0 expects a String and calls onEmptyResult; every other action expects a List and
        // calls onListChanged, so a value of the wrong type throws ClassCastException.
        switch (this.action) {
            case 0:
                CreatorPicturesFragment.onEmptyResult(this.fragment, (String)object);
                return;
            default:
                CreatorPicturesFragment.onListChanged(this.fragment, (List)object);
                return;
        }
    }
}

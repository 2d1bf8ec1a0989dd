/*
 * Forwards LiveData changes to a CreatorPicturesFragment: type 0 passes each value on as the
 * loaded materials list, and any other type passes it to the delete-success handler as a String.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;

import java.util.List;

public final class CreatorPicturesObserver implements Observer {
    public final int type;
    public final CreatorPicturesFragment fragment;

    public CreatorPicturesObserver(CreatorPicturesFragment creatorPicturesFragment, int type) {
        this.type = type;
        this.fragment = creatorPicturesFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast follows the type, so observing a source whose values are of another class
        // throws ClassCastException.
        switch (this.type) {
            case 0:
                CreatorPicturesFragment.onMaterialsLoaded(this.fragment, (List) obj);
                return;
            default:
                CreatorPicturesFragment.onDeleteSuccess(this.fragment, (String) obj);
                return;
        }
    }
}

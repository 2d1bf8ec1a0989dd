/*
 * Packages a fragment, an index and a list so a later run call can forward them to
 * TutorialsPagerFragment.dispatchItemsInserted. The only constructor sets mode to 0, and run does
 * not read it.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;

import java.util.List;

/**
 * Holds arguments for a later call: inserts list items into a TutorialsPagerFragment.
 */
public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object payload;

    public DeferredTask(TutorialsPagerFragment fragment, int index, List list) {
        this.mode = 0;
        this.target = fragment;
        this.index = index;
        this.payload = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TutorialsPagerFragment.dispatchItemsInserted((TutorialsPagerFragment) this.target, this.index, (List) this.payload);
    }
}

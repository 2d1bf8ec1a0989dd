package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTop;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;

import java.util.List;

/**
 * Holds arguments for a later call. mode is fixed by the constructor used: 0 inserts list items
 * into a TutorialsPagerFragment, 1 applies a tab selection.
 */
public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object payload;

    public DeferredTask(TutorialsPagerFragment fragment, int i, List list) {
        this.mode = 0;
        this.target = fragment;
        this.index = i;
        this.payload = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any mode other than 0 takes the tab path. payload is a List in mode 0 and a TabTop in
        // mode 1.
        switch (this.mode) {
            case 0:
                TutorialsPagerFragment.notifyItemsInserted((TutorialsPagerFragment) this.target, this.index, (List) this.payload);
                return;
            default:
                TabTopLayout.applyTabSelection((TabTopLayout) this.target, (TabTop) this.payload, this.index);
                return;
        }
    }

    public DeferredTask(TabTopLayout tabTopLayout, TabTop tabTop, int i) {
        this.mode = 1;
        this.target = tabTopLayout;
        this.payload = tabTop;
        this.index = i;
    }
}

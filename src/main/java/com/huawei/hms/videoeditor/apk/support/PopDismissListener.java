/*
 * Forwards the dismissal of a popup window to the clip fragment, which reacts only when this
 * listener was built with id 0. The fragment and id are fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.PopupWindow;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

/**
 * Dismiss listener of the clip tab's draft action menu (id 0).
 */
public final class PopDismissListener implements PopupWindow.OnDismissListener {
    public final int id;

    public final ClipFragment fragment;

    public PopDismissListener(ClipFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Any id other than 0 makes dismissal a no-op.
        if (this.id == 0) {
            ClipFragment.onPopDismiss(this.fragment);
        }
    }
}

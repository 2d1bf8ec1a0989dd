/*
 * Observes events for a TransitionFragment and casts each one by kind: kind 0 treats it as a List
 * for onTransitionListChanged, and any other kind treats it as MaterialsDownloadInfo for
 * onDownloadInfoChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;

import java.util.List;

public final class TransitionObserver implements Observer {
    public final int kind;
    public final TransitionFragment fragment;

    public TransitionObserver(TransitionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object event) {
        switch (kind) {
            case 0:
                // A non-null value of the wrong type for the chosen kind throws
                // ClassCastException.
                TransitionFragment.onTransitionListChanged(fragment, (List) event);
                return;
            default:
                TransitionFragment.onDownloadInfoChanged(fragment, (MaterialsDownloadInfo) event);
        }
    }
}

/*
 * LiveData observer that forwards each change to a static handler of AnimationFragment, chosen by
 * kind: 0 passes the value as a List, and every other kind passes it as a LoadUrlInfo.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.download.download.LoadUrlInfo;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;

import java.util.List;

public final class AnimationObserver implements Observer {
    public final int kind;
    public final AnimationFragment fragment;

    public AnimationObserver(AnimationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                // The cast is unchecked, so a non-null value of another type for this kind throws
                // ClassCastException before the handler runs.
                AnimationFragment.onListChanged(this.fragment, (List) value);
                return;
            default:
                AnimationFragment.onLoadUrlInfoChanged(this.fragment, (LoadUrlInfo) value);
                return;
        }
    }
}

/*
 * Holds one boolean for two uses. As a player listener event, it reports that value as the
 * shuffle-mode flag. As a function, it updates the applied flag of every media entry in every
 * folder of an item provider.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.feedback.media.impl.ui.MediaSelectorActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShuffleEnabler implements ListenerNotifier.Event, ObjectFunction {
    public final boolean enabled;

    public ShuffleEnabler(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void invoke(Object object) {
        boolean z = this.enabled;
        ((com.google.android.exoplayer2.y.c) object).onShuffleModeEnabledChanged(z);
    }

    @Override
    public final Object apply(Object object) {
        boolean z = this.enabled;
        ItemListProvider provider = (ItemListProvider) object;
        int count = MediaSelectorActivity.selectedCount;
        Iterator<MediaFolder> iterator = provider.getItems().iterator();
        while (iterator.hasNext()) {
            // Each entry becomes applied if it is forced or the flag is true. With true, every
            // entry ends up applied; with false, only forced entries do. The provider is changed
            // in place and returned.
            for (MediaEntry entry : (ArrayList<MediaEntry>) iterator.next().mediaList) {
                entry.applied = entry.forced || z;
            }
        }
        return provider;
    }
}

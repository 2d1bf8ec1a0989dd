/*
 * Routes each clicked MenuItem, together with the stored delegate, to one of four static handlers
 * on MenuClickFragmentDelegate. Kinds 0, 1 and 2 select the first three handlers and any other
 * value selects the default handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuClickConsumer implements Consumer {
    public final int kind;
    public final MenuClickFragmentDelegate delegate;

    public MenuClickConsumer(MenuClickFragmentDelegate delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void accept(final MenuItem item) {
        // The kind is fixed at construction, so a given instance always calls the same handler.
        switch (kind) {
            case 0:
                MenuClickFragmentDelegate.onFirstMenuItem(delegate, item);
                return;
            case 1:
                MenuClickFragmentDelegate.onSecondMenuItem(delegate, item);
                return;
            case 2:
                MenuClickFragmentDelegate.onThirdMenuItem(delegate, item);
                return;
            default:
                MenuClickFragmentDelegate.onDefaultMenuItem(delegate, item);
        }
    }
}

/*
 * Consumer bound to one MenuClickDirectDelegate that routes each MenuItem to the delegate's click
 * or select handler, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickDirectDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuItemConsumer3 implements Consumer<MenuItem> {
    public final int kind;
    public final MenuClickDirectDelegate delegate;

    public MenuItemConsumer3(MenuClickDirectDelegate delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void accept(MenuItem menuItem) {
        // Kind 0 means click and every other kind means select, so a delegate needs a separate
        // instance for each behaviour.
        switch (this.kind) {
            case 0:
                MenuClickDirectDelegate.onItemClick(this.delegate, menuItem);
                break;
            default:
                MenuClickDirectDelegate.onItemSelect(this.delegate, menuItem);
                break;
        }
    }
}

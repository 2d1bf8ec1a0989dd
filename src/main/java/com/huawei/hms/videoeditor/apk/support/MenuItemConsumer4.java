/*
 * Consumer of MenuItem events that forwards each item to one static handler of
 * MenuClickFragmentDelegate, chosen by kind: 0 click, 1 select, 2 open, 3 apply, and any other
 * value toggle.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuItemConsumer4 implements Consumer<MenuItem> {
    public final int kind;
    public final MenuClickFragmentDelegate delegate;

    public MenuItemConsumer4(MenuClickFragmentDelegate delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void accept(MenuItem menuItem) {
        // kind is final, so one instance always routes to the same handler; any value above 3 or
        // below 0 falls to the toggle handler.
        switch (this.kind) {
            case 0:
                MenuClickFragmentDelegate.onMenuItemClick(this.delegate, menuItem);
                return;
            case 1:
                MenuClickFragmentDelegate.onMenuItemSelect(this.delegate, menuItem);
                return;
            case 2:
                MenuClickFragmentDelegate.onMenuItemOpen(this.delegate, menuItem);
                return;
            case 3:
                MenuClickFragmentDelegate.onMenuItemApply(this.delegate, menuItem);
                return;
            default:
                MenuClickFragmentDelegate.onMenuItemToggle(this.delegate, menuItem);
                return;
        }
    }
}

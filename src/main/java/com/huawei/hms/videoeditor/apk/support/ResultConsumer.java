/*
 * Consumer of menu items that forwards each MenuItem to one of two static handlers on a
 * MenuClickResultDelegate, the handler being picked once by the mode given at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class ResultConsumer implements Consumer {
    public final MenuClickResultDelegate delegate;
    /**
     * Mode 0 routes to handleMenuItem; every other value, negatives included, routes to
     * handleMenuItemResult.
     */
    public final int mode;

    public ResultConsumer(MenuClickResultDelegate menuClickResultDelegate, int i) {
        this.mode = i;
        this.delegate = menuClickResultDelegate;
    }

    @Override
    public final void accept(MenuItem menuItem) {
        switch (this.mode) {
            case 0:
                MenuClickResultDelegate.handleMenuItem(this.delegate, menuItem);
                return;
            default:
                MenuClickResultDelegate.handleMenuItemResult(this.delegate, menuItem);
                return;
        }
    }
}

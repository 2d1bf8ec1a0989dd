/*
 * Adapts a menu click Consumer to MenuClickResultDelegate: type 0 forwards the clicked MenuItem to
 * callGotoSingleVideo and any other type to callAddMusic. Both are invoked as static methods with
 * the delegate passed in.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuClickConsumer2 implements Consumer {

    public final int type;

    public final MenuClickResultDelegate delegate;

    public MenuClickConsumer2(MenuClickResultDelegate menuClickResultDelegate, int i) {
        this.type = i;
        this.delegate = menuClickResultDelegate;
    }

    @Override
    public final void accept(MenuItem menuItem) {
        int i = this.type;
        MenuClickResultDelegate menuClickResultDelegate = this.delegate;
        // Any type other than 0, not just 1, falls through to the add-music branch.
        switch (i) {
            case 0:
                MenuClickResultDelegate.callGotoSingleVideo(menuClickResultDelegate, menuItem);
                return;
            default:
                MenuClickResultDelegate.callAddMusic(menuClickResultDelegate, menuItem);
                return;
        }
    }
}

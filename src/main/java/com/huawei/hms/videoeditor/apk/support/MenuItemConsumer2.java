/*
 * Routes a menu item to one of three delegate handlers, chosen by the int fixed at construction,
 * so one class serves several consumers.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuAbstractDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickAIFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuItemConsumer2 implements Consumer {
    public final int mValue;
    public final MenuAbstractDelegate mDelegate;

    public MenuItemConsumer2(MenuAbstractDelegate delegate, int value) {
        this.mValue = value;
        this.mDelegate = delegate;
    }

    @Override
    public final void accept(MenuItem item) {
        // 0 dispatches beautify, 1 dispatches caption and every other value calls
        // callAddPipByFirstMenu. The delegate's runtime type must match the cast for that value,
        // or a ClassCastException is thrown.
        switch (this.mValue) {
            case 0:
                MenuClickAIFragmentDelegate.dispatchBeautify((MenuClickAIFragmentDelegate) mDelegate, item);
                return;
            case 1:
                MenuClickAIFragmentDelegate.dispatchCaption((MenuClickAIFragmentDelegate) mDelegate, item);
                return;
            default:
                MenuClickResultDelegate.callAddPipByFirstMenu((MenuClickResultDelegate) mDelegate, item);
        }
    }
}

/*
 * Routes a menu item to one of two delegate handlers chosen by kind. Kind 0 calls
 * MenuClickAIFragmentDelegate.dispatchBlockFace and any other kind calls
 * MenuClickDirectDelegate.handleDirectClick, each with the stored target and the item.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuAbstractDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickAIFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickDirectDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.event.Consumer;

public final class MenuItemConsumer implements Consumer
{
    public final int kind;
    public final MenuAbstractDelegate target;
    
    public MenuItemConsumer(final MenuAbstractDelegate target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void accept(final MenuItem menuItem) {
        // The target is held as MenuAbstractDelegate and cast only here, so it must be the
        // subclass matching its kind or the call throws ClassCastException.
        switch (this.kind) {
            default: {
                MenuClickDirectDelegate.handleDirectClick((MenuClickDirectDelegate)this.target, menuItem);
                return;
            }
            case 0: {
                MenuClickAIFragmentDelegate.dispatchBlockFace((MenuClickAIFragmentDelegate)this.target, menuItem);
                return;
            }
        }
    }
}

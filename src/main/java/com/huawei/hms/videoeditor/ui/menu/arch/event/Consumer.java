package com.huawei.hms.videoeditor.ui.menu.arch.event;

import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;

/**
 * Handles a clicked menu item.
 */
public interface Consumer<T extends MenuItem> {
    void accept(T item);
}

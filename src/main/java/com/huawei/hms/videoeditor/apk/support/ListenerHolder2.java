/*
 * Wraps an item holder as a Callbacks listener and adds no behavior of its own.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ListenerHolder2 implements Callbacks.Listener {
    public final ItemHolder listener;

    public ListenerHolder2(ItemHolder itemHolder) {
        this.listener = itemHolder;
    }
}

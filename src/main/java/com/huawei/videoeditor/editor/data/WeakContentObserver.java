/*
 * Forwards content change notifications to a handler held only weakly, so the registered observer
 * does not keep the handler alive. Callbacks run on the handler's own Handler.
 */
package com.huawei.videoeditor.editor.data;

import android.database.ContentObserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.lang.ref.WeakReference;

public class WeakContentObserver extends ContentObserver {

    private WeakReference<ContentChangeHandler> mHandler;

    public WeakContentObserver(@NonNull ContentChangeHandler handler) {
        super(handler.getHandler());
        mHandler = new WeakReference<>(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Once the handler has been collected, changes are ignored.
        ContentChangeHandler handler = mHandler.get();
        if (handler != null) {
            handler.handleChange(selfChange);
        }
    }

}

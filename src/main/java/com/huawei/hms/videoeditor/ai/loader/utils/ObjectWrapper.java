package com.huawei.hms.videoeditor.ai.loader.utils;

import android.os.IBinder;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

/**
 * Wraps a local object so it can travel as a binder; unwrap gives it back on the same process side.
 */
public final class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T object;

    private ObjectWrapper(T object) {
        this.object = object;
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        IBinder binder = wrapper.asBinder();
        if (binder instanceof ObjectWrapper) {
            return ((ObjectWrapper<T>) binder).object;
        }
        return null;
    }
}

package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonIOException;

/**
 * A Provider whose provide() never returns: every call throws a JsonIOException with the stored
 * message.
 */
public final class ThrowingSupplier2 implements Provider<Object> {
    public final String message;

    public ThrowingSupplier2(String message) {
        this.message = message;
    }

    @Override
    public final Object provide() {
        throw new JsonIOException(this.message);
    }
}

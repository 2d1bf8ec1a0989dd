/*
 * A Provider whose provide call always throws JsonIOException with the stored message, so the
 * error appears only when a value is requested.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonIOException;

public final class ThrowingSupplier implements Provider<Object> {
    public final String message;
    public ThrowingSupplier(String message) {
        this.message = message;
    }

    @Override
    public final Object provide() {
        throw new JsonIOException(this.message);
    }
}

/*
 * Builds a media source object whose kind depends on kind. Kind 0 treats target as a Context and
 * builds a DefaultMediaSourceFactory from a DefaultDataSource.Factory and a
 * DefaultExtractorsFactory. Any other kind builds an o.b from the target's a and b fields.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class MediaSourceSupplier implements Supplier {
    public final int kind;
    public final Object target;

    public MediaSourceSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object get() {
        // A new object is built on every call; nothing is cached between calls.
        switch (this.kind) {
            case 0:
                Context context = (Context) this.target;
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
                return new DefaultMediaSourceFactory(dataSourceFactory, defaultExtractorsFactory);
            default:
                return new o.b(((DefaultMediaSourceFactory.a) this.target).a, ((DefaultMediaSourceFactory.a) this.target).b);
        }
    }
}

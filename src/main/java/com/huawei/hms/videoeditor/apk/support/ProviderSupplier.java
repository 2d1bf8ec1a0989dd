/*
 * Supplier that returns its source cast to TrackSelector for kind 0, and the source's A field for
 * any other kind.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ProviderSupplier implements ProviderSupplier2 {
    public final int kind;
    public final Object source;

    public ProviderSupplier(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return (TrackSelector) this.source;
            default:
                return ((com.google.android.exoplayer2.m) this.source).A;
        }
    }
}

package com.huawei.hms.videoeditor.apk.support;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a disposable resource that is disposed along with this container.
 */
public final class AtomicDisposable extends AtomicReference<DisposableResource> implements DisposableResource {

    private static final long serialVersionUID = -754898800686245608L;

    @Override
    public void dispose() {
        // Passes this container, not the resource it holds, so DisposableRefs can act on the
        // stored reference itself.
        DisposableRefs.dispose(this);
    }
}

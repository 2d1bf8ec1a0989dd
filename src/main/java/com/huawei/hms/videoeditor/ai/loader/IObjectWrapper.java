/*
 * Declares a binder interface with no methods of its own, used only to pass a binder handle
 * between sides. Stub registers itself under DESCRIPTOR. asInterface gives back the local object
 * in the same process and a Proxy around the remote binder otherwise.
 */
package com.huawei.hms.videoeditor.ai.loader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder handle through which an object (the plugin's context) is passed to a remote delegate.
 */
public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.feature.dynamic.IObjectWrapper";

    abstract class Stub extends Binder implements IObjectWrapper {
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this very object for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper) {
                return (IObjectWrapper) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // Returning the Stub itself lets ObjectWrapper.unwrap recognise its own wrappers by
            // casting the binder. A Proxy instead returns the remote binder, which unwrap turns
            // into null.
            return this;
        }

        private static class Proxy implements IObjectWrapper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

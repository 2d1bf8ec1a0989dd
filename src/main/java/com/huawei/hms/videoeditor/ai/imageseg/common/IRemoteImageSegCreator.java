/*
 * Binder contract for obtaining an image segmentation delegate. The Stub serves the call on the
 * side that owns the creator, the Proxy marshals it for a remote binder, and asInterface chooses
 * between them. The reply carries the delegate as a binder, which the proxy turns back into an
 * IRemoteImageSegDelegate.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * Binder interface of the plugin side (Stub) and its caller side (Proxy).
 */
public interface IRemoteImageSegCreator extends IInterface {
    IRemoteImageSegDelegate newRemoteImageSegDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteImageSegCreator {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.imageseg.common.IRemoteImageSegCreator";

        static final int TRANSACTION_newRemoteImageSegDelegate = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface can hand it back
            // directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteImageSegCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Callers in the same process get the object itself, and a remote binder is wrapped in
            // a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteImageSegCreator) {
                return (IRemoteImageSegCreator) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor before any method code
            // is checked.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_newRemoteImageSegDelegate: {
                    // Rejects data whose interface token does not match the descriptor the proxy
                    // wrote.
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteImageSegDelegate result = newRemoteImageSegDelegate();
                    reply.writeNoException();
                    // A null delegate is sent as a null binder, and asInterface on the proxy side
                    // then yields null.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteImageSegCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IRemoteImageSegDelegate newRemoteImageSegDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking two-way call; readException then rethrows any
                    // exception the stub reported.
                    remote.transact(TRANSACTION_newRemoteImageSegDelegate, data, reply, 0);
                    reply.readException();
                    return IRemoteImageSegDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

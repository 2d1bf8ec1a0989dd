/*
 * Lets a client get a video selection delegate from a creator that may live in another process.
 * asInterface returns the local Stub when the binder belongs to this process and otherwise wraps
 * it in Proxy. Proxy writes an interface token, transacts code 1 and reads the delegate binder
 * from the reply. Stub.onTransact unpacks that same sequence and calls the concrete
 * newRemoteVideoSelectionDelegate.
 */
package com.huawei.hms.videoeditor.ai.videoselection.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * Binder interface of the plugin side (Stub) and its caller side (Proxy).
 */
public interface IRemoteVideoSelectionCreator extends IInterface {
    IRemoteVideoSelectionDelegate newRemoteVideoSelectionDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteVideoSelectionCreator {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionCreator";

        static final int TRANSACTION_newRemoteVideoSelectionDelegate = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteVideoSelectionCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteVideoSelectionCreator) {
                return (IRemoteVideoSelectionCreator) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query, and answering with
            // DESCRIPTOR tells the caller which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_newRemoteVideoSelectionDelegate: {
                    // This checks the token that Proxy writes with writeInterfaceToken, so a call
                    // packed for another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteVideoSelectionDelegate result = newRemoteVideoSelectionDelegate();
                    // The no-exception status must come before the binder, because Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteVideoSelectionCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IRemoteVideoSelectionDelegate newRemoteVideoSelectionDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so reply is filled by the time
                    // transact returns.
                    remote.transact(TRANSACTION_newRemoteVideoSelectionDelegate, data, reply, 0);
                    reply.readException();
                    return IRemoteVideoSelectionDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

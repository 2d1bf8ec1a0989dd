/*
 * Defines a one-call binder interface through which a client gets a new IRemoteWaterWalkDelegate
 * from a service, handed back as a binder. On the client, Proxy writes the interface token, sends
 * transaction 1 and wraps the returned binder with IRemoteWaterWalkDelegate.Stub.asInterface. On
 * the service, Stub.onTransact checks the token, calls the concrete newRemoteWaterWalkDelegate and
 * writes the delegate's binder into the reply. asInterface chooses between the local Stub and a
 * Proxy. A process-wide fallback set once through setDefaultImpl is used when the remote side does
 * not handle the transaction.
 */
package com.huawei.hms.videoeditor.ai.waterwalk.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteWaterWalkCreator extends IInterface {
    IRemoteWaterWalkDelegate newRemoteWaterWalkDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWaterWalkCreator {
        /**
         * Proxy writes this string as the interface token and onTransact checks it, so both sides
         * must hold the same value or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkCreator";
        /**
         * Proxy.transact and onTransact use the literal 1 rather than this constant, so a change
         * here must be made in both places.
         */
        public static final int TRANSACTION_newRemoteWaterWalkDelegate = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process and was attached with DESCRIPTOR,
         * queryLocalInterface returns the Stub itself and calls skip parceling. Any other binder
         * gets a Proxy, and a null binder yields null.
         */
        public static IRemoteWaterWalkCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteWaterWalkCreator)) {
                return new Proxy(iBinder);
            }
            return (IRemoteWaterWalkCreator) queryLocalInterface;
        }

        /**
         * One-shot: once a fallback is stored, any later call throws, even with a null argument. A
         * null argument while nothing is stored returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IRemoteWaterWalkCreator iRemoteWaterWalkCreator) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRemoteWaterWalkCreator == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRemoteWaterWalkCreator;
                return true;
            }
        }

        public static class Proxy implements IRemoteWaterWalkCreator {
            /**
             * Static, so it is shared by every Proxy of this interface in the process.
             */
            public static IRemoteWaterWalkCreator sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkCreator
            public IRemoteWaterWalkDelegate newRemoteWaterWalkDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().newRemoteWaterWalkDelegate();
                    }
                    reply.readException();
                    return IRemoteWaterWalkDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // Interface transaction: answer with the descriptor
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token before anything else is read. A caller that wrote a different
            // descriptor fails here.
            data.enforceInterface(DESCRIPTOR);
            IRemoteWaterWalkDelegate newRemoteWaterWalkDelegate = newRemoteWaterWalkDelegate();
            reply.writeNoException();
            // A null delegate travels as a null binder, which the client's asInterface turns back
            // into null.
            reply.writeStrongBinder(newRemoteWaterWalkDelegate != null ? newRemoteWaterWalkDelegate.asBinder() : null);
            return true;
        }

        public static IRemoteWaterWalkCreator getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns null for both the delegate and the binder. It is suitable as a do-nothing argument
     * to setDefaultImpl.
     */
    public static class Default implements IRemoteWaterWalkCreator {
        @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkCreator
        public IRemoteWaterWalkDelegate newRemoteWaterWalkDelegate() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

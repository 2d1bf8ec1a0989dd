/*
 * Binder interface with one call, newRemoteAudioBeatDelegate, that returns a delegate from the
 * service side. Stub is the service base class and sends incoming transactions to the
 * implementation. Proxy is the client side: it marshals the call, sends it through the remote
 * binder and turns the returned binder back into a delegate. Default returns null from both
 * methods.
 */
package com.huawei.hms.videoeditor.ai.audiobeat.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteAudioBeatCreator extends IInterface {

    abstract class Stub extends Binder implements IRemoteAudioBeatCreator {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatCreator";
        /**
         * Transaction code shared by Proxy and onTransact, so both sides must use the same value.
         */
        public static final int TRANSACTION_newRemoteAudioBeatDelegate = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller
            // and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IRemoteAudioBeatCreator
         */
        public static IRemoteAudioBeatCreator asInterface(IBinder obj) {
            // A null binder gives null. A local binder with the matching descriptor is returned
            // directly, and any other is wrapped in a new Proxy.
            if (obj == null) {
                return null;
            }
            IInterface inf = obj.queryLocalInterface(DESCRIPTOR);
            if (inf != null && inf instanceof IRemoteAudioBeatCreator) {
                return ((IRemoteAudioBeatCreator) inf);
            }
            return new Proxy(obj);
        }

        /**
         * setDefaultImpl
         *
         * @param impl impl
         * @return boolean
         */
        public static boolean setDefaultImpl(IRemoteAudioBeatCreator impl) {
            // A default can be set only once: a second call throws even with a null argument,
            // while a null first call returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * getDefaultImpl
         *
         * @return IRemoteAudioBeatCreator
         */
        public static IRemoteAudioBeatCreator getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_newRemoteAudioBeatDelegate) {
                // The caller's interface token is checked first. The reply then holds the
                // no-exception marker and the delegate's binder, or null when the implementation
                // returns null.
                data.enforceInterface(DESCRIPTOR);
                IRemoteAudioBeatDelegate ret = newRemoteAudioBeatDelegate();
                reply.writeNoException();
                reply.writeStrongBinder(ret != null ? ret.asBinder() : null);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    public static class Proxy implements IRemoteAudioBeatCreator {
        private IBinder mRemote;
        /**
         * Static and shared by every Proxy; it is used only when transact returns false.
         */
        public static IRemoteAudioBeatCreator sDefaultImpl;

        public Proxy(IBinder iBinder) {
            this.mRemote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.mRemote;
        }

        /**
	    * get descriptor.
	    *
	    */
        public String getInterfaceDescriptor() {
            return DESCRIPTOR;
        }

        /**
         * IRemoteAudioBeatDelegate
         *
         * @return IRemoteAudioBeatDelegate
         * @throws RemoteException RemoteException
         */
        @Override
        public IRemoteAudioBeatDelegate newRemoteAudioBeatDelegate() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            IRemoteAudioBeatDelegate result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // When transact returns false and a default is registered, that default serves the
                // call locally and the reply is not read.
                if (!this.mRemote.transact(TRANSACTION_newRemoteAudioBeatDelegate, data, reply, 0) && com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatCreator.Stub.getDefaultImpl() != null) {
                    result = com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatCreator.Stub.getDefaultImpl().newRemoteAudioBeatDelegate();
                    return result;
                }
                // Rethrows an exception the service side wrote before the binder is read.
                reply.readException();
                result = IRemoteAudioBeatDelegate.Stub.asInterface(reply.readStrongBinder());
            } finally {
                // Runs in finally, so both parcels are recycled on the default path and on
                // exceptions too.
                reply.recycle();
                data.recycle();
            }
            return result;
        }

        }
    }

    IRemoteAudioBeatDelegate newRemoteAudioBeatDelegate() throws RemoteException;

    class Default implements IRemoteAudioBeatCreator {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IRemoteAudioBeatDelegate newRemoteAudioBeatDelegate() throws RemoteException {
            return null;
        }
    }
}

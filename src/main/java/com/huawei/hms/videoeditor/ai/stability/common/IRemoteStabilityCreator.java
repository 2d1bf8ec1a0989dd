package com.huawei.hms.videoeditor.ai.stability.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Creates the common implementation object of the stability model.
 * Interface definition, which implements the implementation of the newRemoteStabilityDelegate function.
 */
public interface IRemoteStabilityCreator extends IInterface {

    /**
     * Create a common implementation object of the stability model.
     * 即调用该接口获取aar包内sdk的实现类.
     *
     * @return Stability model framework Common Impl.
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    IRemoteStabilityDelegate newRemoteStabilityDelegate() throws RemoteException;

    /**
     * This is a internal implementation class.
     *
     */
    abstract class Stub extends Binder implements IRemoteStabilityCreator {
        /**
         * Both sides must use this exact string. The proxy writes it as the interface token and
         * onTransact enforces it, so any mismatch fails every call.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.stability.common.IRemoteStabilityCreator";

        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION. The remote side must map code 1 to
         * newRemoteStabilityDelegate, or calls land on the wrong handler or none.
         */
        public static final int TRANSACTION_newRemoteStabilityDelegate = 1;

        public Stub() {
            // Must include the descriptor to avoid collisions when merging multiple .aidl files into a single Binder.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Cast an IBinder object into an com.huawei.hms.videoeditor.ai.stability.common.IRemoteStabilityCreator interface,
         * generating a proxy if needed.
         *
         * @param obj Remote Stability creator binder obj.
         * @return Remote Stability creator interface.
         */
        public static IRemoteStabilityCreator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process this finds the Stub itself, so calls run directly without
            // parcelling. Across processes a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteStabilityCreator) {
                return (IRemoteStabilityCreator) iin;
            }
            return new IRemoteStabilityCreator.Stub.Proxy(obj);
        }
        /**
         * Returns the default implementation of
         * {@code IRemoteStabilityCreator}, if one has been installed.
         */
        public static IRemoteStabilityCreator getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements IRemoteStabilityCreator {
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IRemoteStabilityDelegate newRemoteStabilityDelegate() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                IRemoteStabilityDelegate _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_newRemoteStabilityDelegate, data, reply, 0);
                    // transact returns false only when the remote did not handle the code. Only
                    // then, and only if a default is installed, is the call served locally
                    // instead.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().newRemoteStabilityDelegate();
                    }
                    // This must come before reading the binder. It rethrows any exception the
                    // remote wrote in place of a result.
                    reply.readException();
                    // A null binder sent back by the remote becomes null here, because asInterface
                    // returns null for null.
                    _result = IRemoteStabilityDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // This also runs on the early return through the default, so both parcels are
                    // always recycled.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            // The installed default implementation of {@code IRemoteStabilityCreator}.
            public static IRemoteStabilityCreator sDefaultImpl;
        }

        /**
         * The slot is shared by the whole process. A second call throws even with the same object.
         * A null argument leaves the slot empty and returns false.
         */
        public static boolean setDefaultImpl(IRemoteStabilityCreator obj) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (obj != null) {
                Stub.Proxy.sDefaultImpl = obj;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_newRemoteStabilityDelegate:
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteStabilityDelegate _result = this.newRemoteStabilityDelegate();
                    reply.writeNoException();
                    // A null delegate is sent as a null binder, which the proxy turns back into
                    // null.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not listed go to Binder. Binder answers the standard ones and otherwise
            // returns false, which the caller's transact reports.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Empty default implementation of {@code IRemoteStabilityCreator}.
     */
    class Default implements IRemoteStabilityCreator {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IRemoteStabilityDelegate newRemoteStabilityDelegate() throws RemoteException {
            return null;
        }
    }
}

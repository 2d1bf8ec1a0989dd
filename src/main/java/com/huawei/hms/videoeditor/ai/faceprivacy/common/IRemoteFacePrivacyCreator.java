/*
 * Binder interface through which a client asks a service to create the face privacy delegate and
 * gets it back as an IRemoteFacePrivacyDelegate. Stub is the service side: asInterface hands out
 * the local object when the binder lives in the same process and a Proxy otherwise, and onTransact
 * decodes the call. Proxy marshals the single call and falls back to a process-wide default
 * implementation when the transaction is not handled. Default returns null from both methods.
 */
package com.huawei.hms.videoeditor.ai.faceprivacy.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 人脸隐私保护初始化代理创建器的远程 IDL 程序。
 * <p> 这个类的功能是请求远程服务创建一个远程调用的隐私保护代理接口 </p>
 */
public interface IRemoteFacePrivacyCreator extends IInterface {
    IRemoteFacePrivacyDelegate newRemoteFacePrivacyDelegate() throws RemoteException;

    class Default implements IRemoteFacePrivacyCreator {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IRemoteFacePrivacyDelegate newRemoteFacePrivacyDelegate() throws RemoteException {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteFacePrivacyCreator {
        /**
         * Interface token that Proxy writes first and the Stub checks with enforceInterface, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.faceprivacy.common.IRemoteFacePrivacyCreator";

        /**
         * Transaction code shared by Proxy and onTransact; changing it on one side only leaves the
         * request unmatched.
         */
        public static final int TRANSACTION_newRemoteFacePrivacyDelegate = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder, and a binder from the same process yields the Stub
         * itself, so the call skips marshalling.
         */
        public static IRemoteFacePrivacyCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IRemoteFacePrivacyCreator)) {
                return (IRemoteFacePrivacyCreator) iInterface;
            }
            return new Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IRemoteFacePrivacyDelegate remoteFacePrivacyDelegate;
            switch (code) {
                case TRANSACTION_newRemoteFacePrivacyDelegate:
                    // Rejects parcels whose token does not match the descriptor before any work is
                    // done.
                    data.enforceInterface(DESCRIPTOR);
                    remoteFacePrivacyDelegate = newRemoteFacePrivacyDelegate();
                    reply.writeNoException();
                    // A null delegate is sent as a null binder, which the Proxy turns back into
                    // null through the delegate's asInterface.
                    reply.writeStrongBinder(remoteFacePrivacyDelegate != null ? remoteFacePrivacyDelegate.asBinder() : null);
                    return true;
                // Answers the framework's descriptor query without checking an interface token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IRemoteFacePrivacyCreator {
            private IBinder mRemote;

            public static IRemoteFacePrivacyCreator sDefaultImpl;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IRemoteFacePrivacyDelegate newRemoteFacePrivacyDelegate() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // A false result from transact means the remote side did not handle the code,
                    // and only then, and only when a default is registered, the call is served
                    // locally.
                    if (!mRemote.transact(Stub.TRANSACTION_newRemoteFacePrivacyDelegate, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().newRemoteFacePrivacyDelegate();
                    }
                    // Rethrows any exception the Stub recorded in the reply before the binder is
                    // read.
                    parcel2.readException();
                    return IRemoteFacePrivacyDelegate.Stub.asInterface(parcel2.readStrongBinder());
                } finally {
                    // Both parcels come from a pool and are returned on every path, including when
                    // an exception is thrown.
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }

        /**
         * A null argument is refused with false and leaves nothing registered. After one
         * successful registration, any further call throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IRemoteFacePrivacyCreator remoteFacePrivacyCreator) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (remoteFacePrivacyCreator != null) {
                Proxy.sDefaultImpl = remoteFacePrivacyCreator;
                return true;
            }
            return false;
        }

        public static IRemoteFacePrivacyCreator getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}

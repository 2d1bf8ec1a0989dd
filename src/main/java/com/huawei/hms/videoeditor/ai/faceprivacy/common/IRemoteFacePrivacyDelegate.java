/*
 * Binder interface for the face privacy delegate. Through it a client initializes the delegate
 * with a wrapped object and options, sends frames to detect, gets FacePrivacyParcel lists back,
 * fetches all face templates and a map from getBackAddFaces, and calls clear and destroy. Proxy
 * turns each call into a transaction whose code and argument order the Stub's onTransact reads
 * back in the same sequence, then writes the result into the reply. Each nullable Parcelable
 * argument is preceded by an int flag, 1 for present and 0 for null. Proxy falls back to a
 * registered default when the remote side leaves a code unhandled.
 */
package com.huawei.hms.videoeditor.ai.faceprivacy.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

import java.util.List;
import java.util.Map;

/**
 * 人脸隐私保护远程代理接口的 IDL 程序。
 * <p> 这个类的功能是远程调用隐私保护接口功能 </p>
 */
public interface IRemoteFacePrivacyDelegate extends IInterface {
    void clear() throws RemoteException;

    int destroy() throws RemoteException;

    List<FacePrivacyParcel> detect(FacePrivacyFrameParcel facePrivacyFrame, FacePrivacyOptionsParcel options)
            throws RemoteException;

    List<FacePrivacyParcel> getAllFaceTemplates() throws RemoteException;

    Map getBackAddFaces() throws RemoteException;

    int initialize(IObjectWrapper iObjectWrapper, FacePrivacyOptionsParcel options) throws RemoteException;

    /**
     * Does nothing and returns 0 or null from every method, so code that registers it as a
     * fallback must handle those values.
     */
    class Default implements IRemoteFacePrivacyDelegate {
        @Override
        public void clear() throws RemoteException {
        }

        @Override
        public int destroy() throws RemoteException {
            return 0;
        }

        @Override
        public List<FacePrivacyParcel> detect(FacePrivacyFrameParcel facePrivacyFrame, FacePrivacyOptionsParcel options)
                throws RemoteException {
            return null;
        }

        @Override
        public List<FacePrivacyParcel> getAllFaceTemplates() throws RemoteException {
            return null;
        }

        @Override
        public Map getBackAddFaces() throws RemoteException {
            return null;
        }

        @Override
        public int initialize(IObjectWrapper iObjectWrapper, FacePrivacyOptionsParcel options)
                throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteFacePrivacyDelegate {
        /**
         * Token that Proxy writes at the start of every request and that onTransact checks with
         * enforceInterface for each code it handles.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.faceprivacy.common.IRemoteFacePrivacyDelegate";

        /**
         * Codes 1 to 6 identify the six methods, and matching numbers in Proxy and onTransact are
         * all that tie a request to its handler.
         */
        public static final int TRANSACTION_clear = 5;

        public static final int TRANSACTION_destroy = 6;

        public static final int TRANSACTION_detect = 2;

        public static final int TRANSACTION_getAllFaceTemplates = 3;

        public static final int TRANSACTION_getBackAddFaces = 4;

        public static final int TRANSACTION_initialize = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRemoteFacePrivacyDelegate asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IRemoteFacePrivacyDelegate)) {
                return (IRemoteFacePrivacyDelegate) iInterface;
            }
            // Any binder not backed by a local IRemoteFacePrivacyDelegate in this process is
            // wrapped in a Proxy, so each call crosses the binder.
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int initialize;
            FacePrivacyFrameParcel frameParcel;
            FacePrivacyOptionsParcel optionsParcel;
            List<FacePrivacyParcel> facePrivacyParcels;
            Map backAddFaces;
            int destroy;
            switch (code) {
                case TRANSACTION_initialize:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them: the strong binder first,
                    // converted by IObjectWrapper.Stub.asInterface, then the presence flag and the
                    // options.
                    initialize = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0 ? FacePrivacyOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(initialize);
                    return true;
                case TRANSACTION_detect:
                    data.enforceInterface(DESCRIPTOR);
                    // The frame is read before the options, matching Proxy.detect, and a 0 flag
                    // yields null without reading any Parcelable body.
                    frameParcel = data.readInt() != 0 ? FacePrivacyFrameParcel.CREATOR.createFromParcel(data) : null;
                    optionsParcel = data.readInt() != 0 ? FacePrivacyOptionsParcel.CREATOR.createFromParcel(
                            data) : null;
                    facePrivacyParcels = detect(frameParcel, optionsParcel);
                    reply.writeNoException();
                    // writeTypedList writes -1 for a null list, so the Proxy's
                    // createTypedArrayList gives null rather than an empty list. Each element is
                    // written through FacePrivacyParcel.writeToParcel.
                    reply.writeTypedList(facePrivacyParcels);
                    return true;
                case TRANSACTION_getAllFaceTemplates:
                    data.enforceInterface(DESCRIPTOR);
                    facePrivacyParcels = getAllFaceTemplates();
                    reply.writeNoException();
                    reply.writeTypedList(facePrivacyParcels);
                    return true;
                case TRANSACTION_getBackAddFaces:
                    data.enforceInterface(DESCRIPTOR);
                    backAddFaces = getBackAddFaces();
                    reply.writeNoException();
                    // Written with writeMap, so keys and values must be types Parcel can write;
                    // the Proxy reads them back as a HashMap.
                    reply.writeMap(backAddFaces);
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    // clear returns nothing, so only the no-exception marker goes into the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    destroy = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroy);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IRemoteFacePrivacyDelegate {
            /**
             * Shared by all Proxy instances in the process, set once through Stub.setDefaultImpl,
             * and used only when transact returns false.
             */
            public static IRemoteFacePrivacyDelegate sDefaultImpl;

            private IBinder mRemote;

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
            public void clear() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With the transaction unhandled and a default registered, the call goes to
                    // the default and the reply is never read.
                    if (!mRemote.transact(TRANSACTION_clear, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clear();
                        return;
                    }
                    // Throws the exception the remote side recorded in the reply, if there is one;
                    // otherwise clear has nothing more to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_destroy, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().destroy();
                    }
                    // The status int is read only after the exception header is consumed, because
                    // the Stub writes the two in that order.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<FacePrivacyParcel> detect(FacePrivacyFrameParcel facePrivacyFrame,
                                                  FacePrivacyOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 and then the frame's own fields, or 0 alone for null, and the
                    // Stub reads flag and body in this order.
                    if (facePrivacyFrame != null) {
                        data.writeInt(1);
                        facePrivacyFrame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_detect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original objects, not the marshalled
                        // data.
                        return Stub.getDefaultImpl().detect(facePrivacyFrame, options);
                    }
                    reply.readException();
                    // Rebuilds each face through FacePrivacyParcel.CREATOR, and a null list from
                    // the Stub comes back as null.
                    return reply.createTypedArrayList(FacePrivacyParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<FacePrivacyParcel> getAllFaceTemplates() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getAllFaceTemplates, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllFaceTemplates();
                    }
                    reply.readException();
                    return reply.createTypedArrayList(FacePrivacyParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getBackAddFaces() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(TRANSACTION_getBackAddFaces, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBackAddFaces();
                    }
                    reply.readException();
                    // The proxy class's loader is used to resolve any Parcelable values in the
                    // map.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initialize(IObjectWrapper iObjectWrapper, FacePrivacyOptionsParcel options)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper is sent as a null binder, and the options follow with their
                    // presence flag.
                    parcel.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    if (options != null) {
                        parcel.writeInt(1);
                        options.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_initialize, parcel, parcel2, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().initialize(iObjectWrapper, options);
                    }
                    parcel2.readException();
                    // The int returned by the remote initialize is read only after the exception
                    // header.
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }

        /**
         * Registers the fallback once per process. Null is refused with false, and any call after
         * a successful registration throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IRemoteFacePrivacyDelegate remoteFacePrivacyDelegate) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (remoteFacePrivacyDelegate != null) {
                Stub.Proxy.sDefaultImpl = remoteFacePrivacyDelegate;
                return true;
            }
            return false;
        }

        public static IRemoteFacePrivacyDelegate getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}

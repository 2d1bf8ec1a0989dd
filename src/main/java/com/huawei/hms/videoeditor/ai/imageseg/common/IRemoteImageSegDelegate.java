/*
 * Binder contract for a segmentation delegate with five calls: initialize, three detection calls
 * and destroy. The Proxy writes the interface token and then each argument, and blocks on
 * transact. The Stub's onTransact checks the token, rebuilds the arguments in the same order,
 * calls the local implementation and writes the result back. Each parcelable argument travels
 * behind an int marker: 1 followed by its fields, or 0 for null. Each list result travels as a
 * typed list. Codes, argument order and markers must match on both sides, or the stub reads the
 * wrong bytes.
 */
package com.huawei.hms.videoeditor.ai.imageseg.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

import java.util.List;

/**
 * Binder interface of the plugin side (Stub) and its caller side (Proxy).
 */
public interface IRemoteImageSegDelegate extends IInterface {
    /**
     * The context crosses as a binder wrapped in IObjectWrapper rather than as a parcel, and the
     * int result is passed back unchanged.
     */
    int initialize(IObjectWrapper context, ImageSegOptionsParcel options) throws RemoteException;

    List<ImageSegParcel> detect(ImageSegFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException;

    /**
     * This call and detectOilPainting share their frame and result types and differ only in their
     * transaction code.
     */
    List<StereoAlbumParcel> detectStereoAlbum(StereoAlbumFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException;

    List<StereoAlbumParcel> detectOilPainting(StereoAlbumFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteImageSegDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.imageseg.common.IRemoteImageSegDelegate";

        /**
         * Codes run 1 to 5 in declaration order. The proxy sends and the stub switches on these
         * same constants, so changing one on only one side routes calls to the wrong method.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_detectStereoAlbum = 3;
        static final int TRANSACTION_detectOilPainting = 4;
        static final int TRANSACTION_destroy = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy that
         * marshals every call; a null binder gives null.
         */
        public static IRemoteImageSegDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteImageSegDelegate) {
                return (IRemoteImageSegDelegate) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface query is answered with the descriptor before the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_initialize: {
                    data.enforceInterface(DESCRIPTOR);
                    // The context arrives as a strong binder, and IObjectWrapper.Stub turns it
                    // into a wrapper the implementation can use.
                    IObjectWrapper context = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                    // A 0 marker means the proxy had null options, so the implementation receives
                    // null rather than an empty parcel.
                    ImageSegOptionsParcel options = data.readInt() != 0 ? ImageSegOptionsParcel.CREATOR.createFromParcel(data) : null;
                    int result = initialize(context, options);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_detect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Frame is read before options because the proxy writes them in that order.
                    ImageSegFrameParcel frame = data.readInt() != 0 ? ImageSegFrameParcel.CREATOR.createFromParcel(data) : null;
                    ImageSegOptionsParcel options = data.readInt() != 0 ? ImageSegOptionsParcel.CREATOR.createFromParcel(data) : null;
                    List<ImageSegParcel> result = detect(frame, options);
                    reply.writeNoException();
                    // writeTypedList writes -1 for a null list, which createTypedArrayList on the
                    // proxy side reads back as null; otherwise it writes the count and then each
                    // element.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_detectStereoAlbum: {
                    data.enforceInterface(DESCRIPTOR);
                    StereoAlbumFrameParcel frame = data.readInt() != 0 ? StereoAlbumFrameParcel.CREATOR.createFromParcel(data) : null;
                    ImageSegOptionsParcel options = data.readInt() != 0 ? ImageSegOptionsParcel.CREATOR.createFromParcel(data) : null;
                    List<StereoAlbumParcel> result = detectStereoAlbum(frame, options);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_detectOilPainting: {
                    data.enforceInterface(DESCRIPTOR);
                    StereoAlbumFrameParcel frame = data.readInt() != 0 ? StereoAlbumFrameParcel.CREATOR.createFromParcel(data) : null;
                    ImageSegOptionsParcel options = data.readInt() != 0 ? ImageSegOptionsParcel.CREATOR.createFromParcel(data) : null;
                    List<StereoAlbumParcel> result = detectOilPainting(frame, options);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    // destroy takes no arguments, so only the token is checked before the call.
                    int result = destroy();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Codes outside 1 to 5 fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds only the remote binder and obtains fresh parcels on every call, so the proxy keeps
         * no state between calls.
         */
        private static class Proxy implements IRemoteImageSegDelegate {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int initialize(IObjectWrapper context, ImageSegOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null context is sent as a null binder.
                    data.writeStrongBinder(context != null ? context.asBinder() : null);
                    // Marker 1 tells the stub that a parcel follows; writeToParcel with flags 0
                    // then appends the option fields.
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_initialize, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ImageSegParcel> detect(ImageSegFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 blocks until the stub replies; readException rethrows any exception
                    // the stub wrote in place of writeNoException.
                    remote.transact(TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    // Elements are rebuilt through ImageSegParcel.CREATOR; a -1 count yields null,
                    // not an empty list.
                    return reply.createTypedArrayList(ImageSegParcel.CREATOR);
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws, and neither may be used after recycle.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<StereoAlbumParcel> detectStereoAlbum(StereoAlbumFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Marshals the same way as detect, but sends the stereo album code and reads
                    // the result back as StereoAlbumParcel elements.
                    remote.transact(TRANSACTION_detectStereoAlbum, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(StereoAlbumParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<StereoAlbumParcel> detectOilPainting(StereoAlbumFrameParcel frame, ImageSegOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Differs from detectStereoAlbum only in the transaction code, so the stub
                    // picks the implementation by code alone.
                    remote.transact(TRANSACTION_detectOilPainting, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(StereoAlbumParcel.CREATOR);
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
                    remote.transact(TRANSACTION_destroy, data, reply, 0);
                    reply.readException();
                    // The int comes straight from the implementation's destroy; no meaning is
                    // attached to it here.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Carries audio-beat initialize, detect and destroy calls across a Binder. A caller obtains the
 * interface through Stub.asInterface. Its Proxy writes the interface token and the arguments into
 * a Parcel and sends them under a transaction code. On the plugin side, Stub.onTransact checks the
 * token, rebuilds the arguments in the same order, calls its own implementation and writes the
 * result back. Each nullable Parcelable argument travels behind an int flag, 1 for present and 0
 * for null. Proxy and Stub must therefore write and read the same sequence of flags and objects.
 */
package com.huawei.hms.videoeditor.ai.audiobeat.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

/**
 * Binder interface of the plugin side (Stub) and its caller side (Proxy).
 */
public interface IRemoteAudioBeatDelegate extends IInterface {
    /**
     * The context crosses the boundary as the wrapper's binder, not as copied data. The options
     * arrive on the other side as a freshly unparcelled object.
     */
    int initialize(IObjectWrapper context, AudioBeatOptionsParcel options) throws RemoteException;

    AudioBeatParcel[] detect(AudioBeatFrameParcel frame, AudioBeatOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteAudioBeatDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatDelegate";

        /**
         * Proxy and Stub must use the same codes. If one side is renumbered, the other dispatches
         * to the wrong case or falls through to the default branch.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_destroy = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in the same process, queryLocalInterface returns the Stub itself
         * and calls skip marshalling. Otherwise calls go through a Proxy that marshals every
         * argument.
         */
        public static IRemoteAudioBeatDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteAudioBeatDelegate) {
                return (IRemoteAudioBeatDelegate) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with the same string that enforceInterface
            // checks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_initialize: {
                    // Rejects a parcel whose leading token is not this DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IObjectWrapper context = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                    // Reads the presence flag that the Proxy wrote. A 0 yields null options
                    // without touching the parcel further.
                    AudioBeatOptionsParcel options = data.readInt() != 0 ? AudioBeatOptionsParcel.CREATOR.createFromParcel(data) : null;
                    int result = initialize(context, options);
                    // The no-exception header must come before the result, because the Proxy's
                    // readException consumes it ahead of readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_detect: {
                    data.enforceInterface(DESCRIPTOR);
                    // The frame is read before the options because Proxy.detect writes them in
                    // that order.
                    AudioBeatFrameParcel frame = data.readInt() != 0 ? AudioBeatFrameParcel.CREATOR.createFromParcel(data) : null;
                    AudioBeatOptionsParcel options = data.readInt() != 0 ? AudioBeatOptionsParcel.CREATOR.createFromParcel(data) : null;
                    AudioBeatParcel[] result = detect(frame, options);
                    reply.writeNoException();
                    // A null result array is written as a negative length, and createTypedArray on
                    // the Proxy side turns that back into null.
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = destroy();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Unknown codes go to Binder's default handling, which returns false for codes it
                // does not know.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation. It holds only the remote binder and turns each call into one
         * blocking transact.
         */
        private static class Proxy implements IRemoteAudioBeatDelegate {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int initialize(IObjectWrapper context, AudioBeatOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null context is sent as a null binder. The Stub's
                    // IObjectWrapper.Stub.asInterface then hands null to initialize.
                    data.writeStrongBinder(context != null ? context.asBinder() : null);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous, so it waits for the reply parcel to be
                    // filled.
                    remote.transact(TRANSACTION_initialize, data, reply, 0);
                    // Rethrows an exception that the remote side reported instead of a result.
                    // Only after that is the int read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AudioBeatParcel[] detect(AudioBeatFrameParcel frame, AudioBeatOptionsParcel options) throws RemoteException {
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
                    remote.transact(TRANSACTION_detect, data, reply, 0);
                    reply.readException();
                    // Uses AudioBeatParcel.CREATOR to rebuild each element written by the Stub's
                    // writeTypedArray.
                    return reply.createTypedArray(AudioBeatParcel.CREATOR);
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
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

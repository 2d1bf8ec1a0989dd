/*
 * Defines the binder protocol for a remote detector with three calls: initialize with a wrapped
 * object and options, detect on one frame with options, and destroy. On the client, Proxy writes
 * the token, then each parcelable argument preceded by an int presence flag, calls transact with
 * code 1, 2 or 3, and reads back an int or a list of WaterWalkParcel. On the service,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the concrete
 * method, and writes a no-exception marker followed by the result. As in the creator interface,
 * asInterface picks a local Stub or a Proxy, and a single process-wide fallback serves calls the
 * remote side does not handle.
 */
package com.huawei.hms.videoeditor.ai.waterwalk.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

import java.util.List;

public interface IRemoteWaterWalkDelegate extends IInterface {
    int destroy() throws RemoteException;

    List<WaterWalkParcel> detect(WaterWalkFrameParcel waterWalkFrameParcel, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException;

    int initialize(IObjectWrapper iObjectWrapper, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWaterWalkDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate";
        /**
         * Proxy and onTransact compare the literals 1, 2 and 3, not these constants, so
         * renumbering requires edits in all three places.
         */
        public static final int TRANSACTION_destroy = 3;
        public static final int TRANSACTION_detect = 2;
        public static final int TRANSACTION_initialize = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process that carries DESCRIPTOR is returned as the Stub itself, so
         * there is no marshalling. Any other binder is wrapped in a Proxy, and null yields null.
         */
        public static IRemoteWaterWalkDelegate asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteWaterWalkDelegate)) {
                return new Proxy(iBinder);
            }
            return (IRemoteWaterWalkDelegate) queryLocalInterface;
        }

        /**
         * Throws once a fallback is already stored, even for a null argument. A null argument with
         * nothing stored returns false.
         */
        public static boolean setDefaultImpl(IRemoteWaterWalkDelegate iRemoteWaterWalkDelegate) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRemoteWaterWalkDelegate == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRemoteWaterWalkDelegate;
                return true;
            }
        }

        public static class Proxy implements IRemoteWaterWalkDelegate {
            public static IRemoteWaterWalkDelegate sDefaultImpl;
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

            @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
            public int initialize(IObjectWrapper iObjectWrapper, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    if (waterWalkOptionsParcel != null) {
                        data.writeInt(1);
                        waterWalkOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Only when the remote side reports it did not handle code 1 is a stored
                    // fallback asked instead. That result is returned without reading the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().initialize(iObjectWrapper, waterWalkOptionsParcel);
                    }
                    reply.readException();
                    // The int is returned exactly as the service's initialize produced it. This
                    // interface gives it no meaning.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
            public List<WaterWalkParcel> detect(WaterWalkFrameParcel waterWalkFrameParcel, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (waterWalkFrameParcel != null) {
                        data.writeInt(1);
                        waterWalkFrameParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (waterWalkOptionsParcel != null) {
                        data.writeInt(1);
                        waterWalkOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().detect(waterWalkFrameParcel, waterWalkOptionsParcel);
                    }
                    reply.readException();
                    // Each element is rebuilt through WaterWalkParcel.CREATOR. When the service
                    // returned a null list, writeTypedList wrote a -1 length and this yields null,
                    // not an empty list.
                    return reply.createTypedArrayList(WaterWalkParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The call sends only the token. The fallback is used only when code 3 is not
                    // handled remotely.
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().destroy();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both pooled parcels are recycled on every path, including a thrown
                    // RemoteException.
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
            // Codes outside 1 to 3 either get the descriptor reply or go to Binder's default
            // handling, which returns false for unknown codes. Proxy treats that false as the
            // signal to use the fallback.
            if (code != 1 && code != 2 && code != 3) {
                // Interface transaction: answer with the descriptor
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            } else if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the strong binder is read before the
                // options flag, matching the write order in Proxy.initialize.
                int initialize = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? WaterWalkOptionsParcel.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(initialize);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                // The frame's flag and body are consumed before the options' flag because of
                // left-to-right argument evaluation. This mirrors Proxy.detect.
                List<WaterWalkParcel> detect = detect(data.readInt() != 0 ? WaterWalkFrameParcel.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? WaterWalkOptionsParcel.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                // Calls writeToParcel on each element. A null list is written as a -1 length.
                reply.writeTypedList(detect);
                return true;
            } else {
                data.enforceInterface(DESCRIPTOR);
                int destroy = destroy();
                reply.writeNoException();
                reply.writeInt(destroy);
                return true;
            }
        }

        public static IRemoteWaterWalkDelegate getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 from initialize and destroy, and null from detect and asBinder. A Proxy falling
     * back to it therefore gets a null result list.
     */
    public static class Default implements IRemoteWaterWalkDelegate {
        @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
        public int destroy() throws RemoteException {
            return 0;
        }

        @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
        public List<WaterWalkParcel> detect(WaterWalkFrameParcel waterWalkFrameParcel, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException {
            return null;
        }

        @Override // com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate
        public int initialize(IObjectWrapper iObjectWrapper, WaterWalkOptionsParcel waterWalkOptionsParcel) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

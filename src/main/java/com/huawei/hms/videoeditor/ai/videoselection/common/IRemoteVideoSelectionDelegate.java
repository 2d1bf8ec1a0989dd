/*
 * Defines a Binder IPC contract for a video-selection service, with one side that turns method
 * calls into parcels and another that turns parcels back into calls. On the client side, Proxy
 * writes the interface token and then each argument in a fixed order. It sends a synchronous
 * transaction, reads the exception header and finally reads any result. On the service side,
 * Stub.onTransact checks the token and reads the arguments in that same order. It then calls the
 * concrete implementation and writes a no-exception header before the result. When transact
 * returns false, Proxy hands the call to a process-wide default implementation, which
 * setDefaultImpl can store only once. Default supplies neutral zero, null or no-op answers for
 * that role.
 */
package com.huawei.hms.videoeditor.ai.videoselection.common;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

/**
 * Fifteen operations make up the contract, and each has a matching transaction code in Stub. Every
 * method declares RemoteException because a call through Proxy can fail in the binder layer.
 */
public interface IRemoteVideoSelectionDelegate extends IInterface {
/*    Interface stub*/
    public abstract static class Stub extends Binder implements IRemoteVideoSelectionDelegate {
        /**
         * Interface token that must be identical on both sides. writeInterfaceToken in Proxy and
         * enforceInterface in Stub repeat it as a literal instead of reading this field, so
         * changing the token means changing every copy.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate";

        /**
         * Transaction codes run from 1 to 15 with no gaps and form part of the wire protocol.
         * Proxy sends the same numbers, sometimes as literals, so renumbering one code breaks any
         * client and service that disagree on it.
         */
        public static final int TRANSACTION_analyzeVideo = 2;

        public static final int TRANSACTION_analyzeVideoAndTrim = 5;

        public static final int TRANSACTION_deserializeInfo = 15;

        public static final int TRANSACTION_destroy = 13;

        public static final int TRANSACTION_extractFeature = 7;

        public static final int TRANSACTION_extractFeatureFromVideo = 6;

        public static final int TRANSACTION_getFeature = 8;

        public static final int TRANSACTION_getFeatureDim = 10;

        public static final int TRANSACTION_getFeatureNum = 9;

        public static final int TRANSACTION_getFeatureNumForFile = 11;

        public static final int TRANSACTION_getMultiTrimIns = 4;

        public static final int TRANSACTION_getTrimIn = 3;

        public static final int TRANSACTION_initialize = 1;

        public static final int TRANSACTION_serializeInfo = 14;

        public static final int TRANSACTION_setGalleryLabels = 12;

        /**
         * Registers this object as the local implementation under the descriptor.
         */
        public Stub() {
            super();
            // This registration lets asInterface, called with this binder in the same process,
            // return the object itself instead of wrapping it in a Proxy.
            this.attachInterface(this, "com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
        }

        /**
         * Chooses between a direct call and an IPC wrapper. A null binder yields null. A binder
         * that reports a local implementation of this interface is returned cast, so calls skip
         * parcels entirely. Any other binder, typically one from another process, gets wrapped in
         * a new Proxy.
         */
        public static IRemoteVideoSelectionDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
            // The instanceof test guards the cast in case another interface was attached under the
            // same descriptor string.
            if (queryLocalInterface != null && queryLocalInterface instanceof IRemoteVideoSelectionDelegate) {
                return (IRemoteVideoSelectionDelegate) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation; Proxy methods check for
         * that null before falling back.
         */
        public static IRemoteVideoSelectionDelegate getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Stub is itself the Binder, so it hands out itself. Proxy instead returns its remote
         * binder.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming transaction and unpacks data in exactly the
         * order Proxy packed it. Returning true tells the binder layer that the code was handled
         * and the reply is complete.
         */
        public boolean onTransact(int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // For code 1598968902 the reply holds only the descriptor string: no token check, no
            // exception header. Every other code goes through the switch.
            if (code != 1598968902) {
                // Only the initialize branch assigns this holder.
                IObjectWrapper wrapper = null;
                switch (code) {
                    default:
                        // Codes outside 1 to 15 go to the Binder base class. For a code it does
                        // not handle, the base class returns false, which a calling Proxy treats
                        // as the cue to use the default implementation.
                        return super.onTransact(code, data, reply, flags);
                    case TRANSACTION_deserializeInfo /* 15 */:
                        // enforceInterface must run first because the token sits at the start of
                        // the parcel. A parcel whose token does not match is rejected before any
                        // argument is read.
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // Java evaluates arguments left to right, so the reads happen as string,
                        // int, then byte array, matching the writes in Proxy.deserializeInfo.
                        // Swapping any two reads would misalign the parcel.
                        final int deserializeInfo = this.deserializeInfo(data.readString(), data.readInt(), data.createByteArray());
                        // The no-exception header always comes before the result, because Proxy
                        // calls readException before it reads the value.
                        reply.writeNoException();
                        reply.writeInt(deserializeInfo);
                        return true;
                    case TRANSACTION_serializeInfo /* 14 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // A null result survives the trip: writeByteArray encodes null with a
                        // negative length, and the Proxy's createByteArray turns it back into
                        // null.
                        final byte[] serializeInfo = this.serializeInfo(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeByteArray(serializeInfo);
                        return true;
                    case 13:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // destroy has no arguments, so after the token check the data parcel has
                        // nothing left to read.
                        final int destroy = this.destroy();
                        reply.writeNoException();
                        reply.writeInt(destroy);
                        return true;
                    case TRANSACTION_setGalleryLabels /* 12 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        GalleryLabelsParcel galleryLabelsParcel;
                        // Presence flag: Proxy writes 1 followed by the parcel body, or 0 alone
                        // for null. A nonzero flag therefore means the body follows and must be
                        // consumed before anything else.
                        if (data.readInt() != 0) {
                            galleryLabelsParcel = GalleryLabelsParcel.CREATOR.createFromParcel(data);
                        }
                        else {
                            galleryLabelsParcel = null;
                        }
                        // setGalleryLabels returns nothing, so the reply carries only the
                        // exception header.
                        this.setGalleryLabels(galleryLabelsParcel);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getFeatureNumForFile /* 11 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // Reads a single string and replies with an int.
                        final int featureNumForFile = this.getFeatureNumForFile(data.readString());
                        reply.writeNoException();
                        reply.writeInt(featureNumForFile);
                        return true;
                    case TRANSACTION_getFeatureDim /* 10 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        final int featureDim = this.getFeatureDim();
                        reply.writeNoException();
                        reply.writeInt(featureDim);
                        return true;
                    case TRANSACTION_getFeatureNum /* 9 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        final int featureNum = this.getFeatureNum();
                        reply.writeNoException();
                        reply.writeInt(featureNum);
                        return true;
                    case TRANSACTION_getFeature /* 8 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // createStringArray reads what writeStringArray wrote, and a null array
                        // comes back as null.
                        final float[] feature = this.getFeature(data.createStringArray());
                        reply.writeNoException();
                        reply.writeFloatArray(feature);
                        return true;
                    case TRANSACTION_extractFeature /* 7 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        Bitmap bitmap;
                        // Same 1/0 presence convention as for the gallery labels. A null Bitmap
                        // sent by Proxy arrives here as null.
                        if (data.readInt() != 0) {
                            bitmap = Bitmap.CREATOR.createFromParcel(data);
                        }
                        else {
                            bitmap = null;
                        }
                        // The bitmap (flag plus any body) is consumed first, then the string, then
                        // the int. This mirrors Proxy.extractFeature, and reordering either side
                        // would shift every later read.
                        this.extractFeature(bitmap, data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_extractFeatureFromVideo /* 6 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        this.extractFeatureFromVideo(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_analyzeVideoAndTrim /* 5 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // The string is read before the long, as Proxy wrote them. The long result
                        // follows the exception header.
                        final long analyzeVideoAndTrim = this.analyzeVideoAndTrim(data.readString(), data.readLong());
                        reply.writeNoException();
                        reply.writeLong(analyzeVideoAndTrim);
                        return true;
                    case TRANSACTION_getMultiTrimIns /* 4 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // createLongArray reads the array written by writeLongArray, and a null
                        // array round-trips as null.
                        final long[] multiTrimIns = this.getMultiTrimIns(data.readString(), data.createLongArray());
                        reply.writeNoException();
                        reply.writeLongArray(multiTrimIns);
                        return true;
                    case TRANSACTION_getTrimIn /* 3 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // Same string-then-long layout as analyzeVideoAndTrim, but dispatched
                        // under code 3.
                        final long trimIn = this.getTrimIn(data.readString(), data.readLong());
                        reply.writeNoException();
                        reply.writeLong(trimIn);
                        return true;
                    case TRANSACTION_analyzeVideo /* 2 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // analyzeVideo only receives the string, so the reply carries just the
                        // exception header.
                        this.analyzeVideo(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_initialize /* 1 */:
                        data.enforceInterface("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                        // The strong binder is read before the options flag because
                        // Proxy.initialize writes it first. A null binder from the proxy reaches
                        // asInterface as null.
                        wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                        VideoSelectionOptionsParcel videoSelectionOptionsParcel;
                        if (data.readInt() != 0) {
                            // The options parcel is present only when the preceding flag is
                            // nonzero, using the same convention as the other parcelable
                            // arguments.
                            videoSelectionOptionsParcel = VideoSelectionOptionsParcel.CREATOR.createFromParcel(data);
                        }
                        else {
                            videoSelectionOptionsParcel = null;
                        }
                        // The implementation receives the wrapper and options in the same
                        // positions the client passed them.
                        final int initialize = this.initialize(wrapper, videoSelectionOptionsParcel);
                        reply.writeNoException();
                        reply.writeInt(initialize);
                        return true;
                }
            }
            else {
                // Answers the descriptor query; the reply has no exception header, unlike every
                // other code.
                reply.writeString("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                return true;
            }
        }

        /**
         * Stores the process-wide fallback at most once. The already-set check runs before the
         * null check. For example, setDefaultImpl(a) returns true, but a later setDefaultImpl(b)
         * or even setDefaultImpl(null) throws IllegalStateException. Called first with null, it
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IRemoteVideoSelectionDelegate sDefaultImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (sDefaultImpl != null) {
                Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }

/*        proxy class*/
        public static class Proxy implements IRemoteVideoSelectionDelegate {
            /**
             * One static slot is shared by every Proxy in the process. It is read only when a
             * transact call returns false.
             */
            public static IRemoteVideoSelectionDelegate sDefaultImpl;

            /**
             * Binder of the service; every Proxy method sends its transaction through it.
             */
            private IBinder mRemote;

            public Proxy(final IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }

            /**
             * Sends code 2 with a single string and waits for the reply, which only signals
             * success or an exception.
             */
            @Override
            public void analyzeVideo(String s) throws RemoteException {
                // Both parcels come from the platform pool. The finally block recycles them on
                // every path, including the fallback return and thrown exceptions, so neither
                // parcel may be used after the method returns.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    // Flags 0 make the call synchronous, so transact blocks until the service has
                    // filled reply. A false return with a registered default implementation sends
                    // the same arguments to that implementation instead.
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().analyzeVideo(s);
                        return;
                    }
                    // Rethrows any exception that the service side recorded in place of the
                    // no-exception header.
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token this proxy writes at the start of each data parcel.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate";
            }

            @Override
            public byte[] serializeInfo(final String s, final int n) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    data.writeInt(n);
                    if (!this.mRemote.transact(Stub.TRANSACTION_serializeInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().serializeInfo(s, n);
                    }
                    reply.readException();
                    // Reads after the exception header. If the service returned null, the result
                    // here is null, not an empty array.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void extractFeatureFromVideo(String s) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().extractFeatureFromVideo(s);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void extractFeature(final Bitmap bitmap, final String s, final int n) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    // Writes 1 and the bitmap body, or only 0 for a null bitmap. The stub reads
                    // this flag to decide whether to unparcel a Bitmap.
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    data.writeString(s);
                    data.writeInt(n);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().extractFeature(bitmap, s, n);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the remote binder, not this. Passing it to asInterface in another process
             * wraps it in a fresh Proxy.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setGalleryLabels(final GalleryLabelsParcel galleryLabelsParcel) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    if (galleryLabelsParcel != null) {
                        data.writeInt(1);
                        galleryLabelsParcel.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_setGalleryLabels, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setGalleryLabels(galleryLabelsParcel);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long analyzeVideoAndTrim(String s, final long n) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    data.writeLong(n);
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().analyzeVideoAndTrim(s, n);
                    }
                    reply.readException();
                    return reply.readLong();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFeatureDim() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getFeatureDim, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getFeatureDim();
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float[] getFeature(final String[] array) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeStringArray(array);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getFeature, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getFeature(array);
                    }
                    reply.readException();
                    return reply.createFloatArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFeatureNumForFile(String s) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getFeatureNumForFile, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getFeatureNumForFile(s);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int destroy() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    if (!this.mRemote.transact(Stub.TRANSACTION_destroy, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().destroy();
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getFeatureNum() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getFeatureNum, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getFeatureNum();
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deserializeInfo(final String s, final int n, final byte[] array) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    data.writeInt(n);
                    data.writeByteArray(array);
                    if (!this.mRemote.transact(Stub.TRANSACTION_deserializeInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deserializeInfo(s, n, array);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTrimIn(String s, final long n) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    data.writeLong(n);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTrimIn(s, n);
                    }
                    reply.readException();
                    return reply.readLong();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long[] getMultiTrimIns(String s, final long[] array) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    data.writeString(s);
                    data.writeLongArray(array);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMultiTrimIns(s, array);
                    }
                    reply.readException();
                    return reply.createLongArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initialize(final IObjectWrapper iObjectWrapper, final VideoSelectionOptionsParcel videoSelectionOptionsParcel) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionDelegate");
                    IBinder asBinder;
                    // A null wrapper is written as a null binder, and the stub then passes null to
                    // IObjectWrapper.Stub.asInterface.
                    if (iObjectWrapper != null) {
                        asBinder = iObjectWrapper.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    // The binder must be written before the options flag because onTransact reads
                    // readStrongBinder first.
                    data.writeStrongBinder(asBinder);
                    if (videoSelectionOptionsParcel != null) {
                        data.writeInt(1);
                        videoSelectionOptionsParcel.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // On fallback, the original wrapper object is passed, not its binder, since no
                    // parcel is involved.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().initialize(iObjectWrapper, videoSelectionOptionsParcel);
                    }
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * The order of declarations here has no effect on the protocol; only the transaction codes and
     * argument order in Stub and Proxy matter.
     */
    int deserializeInfo(String s, int n, byte[] array) throws RemoteException;

    int destroy() throws RemoteException;

    void extractFeature(Bitmap bitmap, String s, int n) throws RemoteException;

    void extractFeatureFromVideo(String s) throws RemoteException;

    float[] getFeature(String[] array) throws RemoteException;

    int getFeatureDim() throws RemoteException;

    int getFeatureNum() throws RemoteException;

    int getFeatureNumForFile(String s) throws RemoteException;

    long[] getMultiTrimIns(String s, long[] array) throws RemoteException;

    /**
     * Implementation with no behavior. Void methods do nothing, numeric methods return 0, and
     * array methods return null. If registered through setDefaultImpl, these values are what a
     * proxy returns whenever its transaction is not handled.
     */
    class Default implements IRemoteVideoSelectionDelegate {
        @Override
        public void analyzeVideo(String s) throws RemoteException {
        }

        @Override
        public long analyzeVideoAndTrim(String s, long n) throws RemoteException {
            return 0L;
        }

        @Override
        public int deserializeInfo(String s, int n, byte[] array) throws RemoteException {
            return 0;
        }

        @Override
        public int destroy() throws RemoteException {
            return 0;
        }

        @Override
        public void extractFeature(Bitmap bitmap, String s, int n) throws RemoteException {
        }

        @Override
        public void extractFeatureFromVideo(String s) throws RemoteException {
        }

        @Override
        public float[] getFeature(String[] array) throws RemoteException {
            // Callers that fall back to this class must handle a null feature array.
            return null;
        }

        @Override
        public int getFeatureDim() throws RemoteException {
            return 0;
        }

        @Override
        public int getFeatureNum() throws RemoteException {
            return 0;
        }

        @Override
        public int getFeatureNumForFile(String s) throws RemoteException {
            return 0;
        }

        @Override
        public long[] getMultiTrimIns(String s, long[] array) throws RemoteException {
            // A null result here is what a proxy produces on fallback, not an empty array.
            return null;
        }

        @Override
        public long getTrimIn(String s, long n) throws RemoteException {
            return 0L;
        }

        @Override
        public int initialize(IObjectWrapper wrapper, VideoSelectionOptionsParcel videoSelectionOptionsParcel) throws RemoteException {
            return 0;
        }

        @Override
        public byte[] serializeInfo(String s, int n) throws RemoteException {
            // Returns null, just as a service that produced no data would appear after the
            // byte-array round trip.
            return null;
        }

        @Override
        public void setGalleryLabels(GalleryLabelsParcel galleryLabelsParcel) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be handed across processes.
            return null;
        }
    }

    /**
     * Carried under code 3 as a string followed by a long, with a long result.
     */
    long getTrimIn(String s, long n) throws RemoteException;

    /**
     * Carried under code 5 with the same string-then-long layout as getTrimIn.
     */
    long analyzeVideoAndTrim(String s, long n) throws RemoteException;

    /**
     * Carried under code 12, and a null argument is allowed because of the presence flag.
     */
    void setGalleryLabels(GalleryLabelsParcel galleryLabelsParcel) throws RemoteException;

    /**
     * Carried under code 14, and the result can be null after the round trip.
     */
    byte[] serializeInfo(String s, int n) throws RemoteException;

    /**
     * Carried under code 2, and the reply only reports success or an exception.
     */
    void analyzeVideo(String s) throws RemoteException;

    /**
     * Carried under code 1, where both arguments may be null: the wrapper becomes a null binder
     * and the options a 0 flag.
     */
    int initialize(IObjectWrapper wrapper, VideoSelectionOptionsParcel videoSelectionOptionsParcel) throws RemoteException;
}

package com.huawei.hms.videoeditor.ai.stability.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;

/**
 * Invocation method of the common implementation class of the framework in the algorithm package.
 *
 */
public interface IRemoteStabilityDelegate extends IInterface {

    /**
     * Stabilizer initialize.
     * @param context Context object
     * @return a flag of initialize status
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    int initialize(IObjectWrapper context) throws RemoteException;

    /**
     * Stabilizer create instance.
     *
     * @param width video frame width
     * @param height video frame height
     * @param bytePerPixel video frame depth
     * @param stride video frame stride
     * @param stabRatio crop ratio
     * @param initFrames nums of first frames
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void createInstance(int width, int height, int bytePerPixel, int stride,
                        int stabRatio, int initFrames) throws RemoteException;

    /**
     * Stabilizer delete instance.
     *
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void deleteInstance() throws RemoteException;

    /**
     * Stabilizer run.
     *
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void run() throws RemoteException;

    /**
     * Push a byte array frame.
     *
     * @param frame push frame
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void pushFrame(byte[] frame) throws RemoteException;

    /**
     * Stop fetching new frames.
     *
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void finish() throws RemoteException;

    /**
     * Ends processing immediately.
     *
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    void cancel() throws RemoteException;

    /**
     * Get stab status.
     * @return stab status
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    int getStatus() throws RemoteException;


    /**
     * Get homographies.
     *
     * @return algorithm running results.
     * @throws RemoteException Exception caused by remote invocation failure.
     */
    float[] getHomographies() throws RemoteException;

    /**
     * This is a internal implementation class.
     *
     */
    abstract class Stub extends Binder implements IRemoteStabilityDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.videoeditor.ai.stability.common.IRemoteStabilityDelegate";

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this object
         * within the process.
         */
        public Stub() {
            // Must include the descriptor to avoid collisions when merging multiple .aidl files into a single Binder.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an android.os.IInterface interface,
         * generating a proxy if needed.
         *
         * @param obj Remote Stabilizer delegate binder obj.
         * @return Remote Stabilizer delegate interface.
         */
        public static IRemoteStabilityDelegate asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local Stub is used directly. Otherwise the binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteStabilityDelegate))) {
                return (IRemoteStabilityDelegate) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 to 9 follow declaration order, and both ends must agree on them. Inserting or
         * reordering a method shifts every later code and routes calls to the wrong handler.
         */
        public static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_createInstance = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_deleteInstance = IBinder.FIRST_CALL_TRANSACTION + 2;

        public static final int TRANSACTION_run = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static final int TRANSACTION_pushFrame = IBinder.FIRST_CALL_TRANSACTION + 4;

        public static final int TRANSACTION_finish = IBinder.FIRST_CALL_TRANSACTION + 5;

        public static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 6;

        public static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 7;

        public static final int TRANSACTION_getHomographies = IBinder.FIRST_CALL_TRANSACTION + 8;

        public static class Proxy implements IRemoteStabilityDelegate {
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Get interface descriptor.
             *
             * @return interface descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            /**
             * Stabilizer initialize.
             * @param context Context object
             * @return a flag of initialize status
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public int initialize(IObjectWrapper context) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null context is sent as a null binder.
                    data.writeStrongBinder(((context != null)) ? context.asBinder() : null);
                    // Flags 0 make this a blocking two-way call. The calling thread waits until
                    // the remote initialize returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initialize, data, reply, 0);
                    // Reached only when the remote does not handle this code. If no default is
                    // installed, execution falls through and reads the reply as usual.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().initialize(context);
                    }
                    // This must precede readInt. The reply starts with the header written by
                    // writeNoException or writeException, and a remote exception is rethrown here
                    // instead of being read as a result.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    // This also runs on early returns through the default, so both parcels are
                    // always recycled.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Stabilizer create instance.
             *
             * @param width video frame width
             * @param height video frame height
             * @param bytePerPixel video frame depth
             * @param stride video frame stride
             * @param stabRatio crop ratio
             * @param initFrames nums of first frames
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void createInstance(int width, int height, int bytePerPixel, int stride,
                                       int stabRatio, int initFrames) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    // Fields are written in parameter order, and onTransact reads them back in the
                    // same order as _arg0 to _arg5. Both sides must change together. For example,
                    // createInstance(1920, 1080, ...) arrives with _arg0 as 1920 and _arg1 as
                    // 1080; swapping two writes silently swaps the values.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(bytePerPixel);
                    data.writeInt(stride);
                    data.writeInt(stabRatio);
                    data.writeInt(initFrames);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createInstance, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().createInstance(width, height, bytePerPixel, stride, stabRatio, initFrames);
                        return;
                    }
                    // There is no result, but the header is still read so that remote failures
                    // surface as exceptions here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Make a stabilizer instance delete.
             *
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void deleteInstance() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteInstance, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().deleteInstance();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Make a stabilizer run.
             *
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void run() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_run, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().run();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Push a byte array frame.
             *
             * @param frame push frame
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void pushFrame(byte[] frame) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The whole frame is copied into the parcel. A null array is written as a -1
                    // length and arrives as null through createByteArray. A frame too large for
                    // the binder transaction buffer makes transact throw.
                    data.writeByteArray(frame);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_pushFrame, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().pushFrame(frame);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Stop fetching new frames.
             *
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void finish() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_finish, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().finish();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Ends processing immediately.
             *
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public void cancel() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cancel, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancel();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Get stab status.
             * @return stab status
             * @throws RemoteException Exception caused by remote invocation failure.
             */

            @Override
            public int getStatus() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getStatus();
                    }
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }



            /**
             * Get homographies.
             * @return algorithm running results.
             * @throws RemoteException Exception caused by remote invocation failure.
             */
            @Override
            public float[] getHomographies() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                float[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHomographies, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getHomographies();
                    }
                    reply.readException();
                    // The length is whatever the remote wrote, and no fixed size is checked here.
                    // A null array written by the remote comes back as null.
                    _result = reply.createFloatArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            // The installed default implementation of
            // {@code IRemoteStabilityDelegate}.
            public static IRemoteStabilityDelegate sDefaultImpl;
        }

        /**
         * Returns the default implementation of
         * {@code IRemoteStabilityDelegate}, if one has been installed.
         */
        public static IRemoteStabilityDelegate getDefaultImpl() {
            // A static field, so every proxy in the process shares one fallback.
            return IRemoteStabilityDelegate.Stub.Proxy.sDefaultImpl;
        }

        /**
         * If an implementation exists, do not call it repeatedly at a later time.
         *
         * @param implementation Implementation of the remote stability delegate interface of the algorithm package class.
         * @return Setting result: double setting returns exceptions, other setting results successfully return true, failing to return false
         */
        public static boolean setDefaultImpl(IRemoteStabilityDelegate implementation) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // Null leaves the slot empty and returns false, so a later call with a real object is
            // still accepted.
            if (implementation != null) {
                IRemoteStabilityDelegate.Stub.Proxy.sDefaultImpl = implementation;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without a token check, because callers query the descriptor before they
                // know the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_initialize: {
                    data.enforceInterface(DESCRIPTOR);
                    // Converts the received binder back into an IObjectWrapper before the local
                    // initialize runs.
                    final int _result = this.initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_createInstance: {
                    // Rejects the call before any field is read if the token is not this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);

                    final int _arg0 = data.readInt();
                    final int _arg1 = data.readInt();
                    final int _arg2 = data.readInt();
                    final int _arg3 = data.readInt();
                    final int _arg4 = data.readInt();
                    final int _arg5 = data.readInt();
                    // Arguments are read in the order the proxy writes them, so _arg0 is width and
                    // _arg5 is initFrames.
                    this.createInstance(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_deleteInstance: {
                    data.enforceInterface(DESCRIPTOR);
                    this.deleteInstance();
                    // Void methods still write the header, because the proxy's readException
                    // expects it.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_run: {
                    data.enforceInterface(DESCRIPTOR);
                    this.run();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_pushFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    // The delegate receives its own copy of the bytes, or null if the caller
                    // passed null.
                    final byte[] _arg0 = data.createByteArray();
                    this.pushFrame(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_finish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.finish();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getHomographies: {
                    data.enforceInterface(DESCRIPTOR);
                    final float[] _result = this.getHomographies();
                    reply.writeNoException();
                    // A null result is written as a -1 length, which the proxy's createFloatArray
                    // turns back into null.
                    reply.writeFloatArray(_result);
                    return true;
                }
            }
            // Unlisted codes go to Binder, which returns false for codes it does not know. The
            // proxy treats that as the cue for its default fallback.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Empty default implementation of {@code IRemoteStabilityDelegate}.
     */
    class Default implements IRemoteStabilityDelegate {
        /**
         * Returns null, so this default cannot be sent over binder; it only serves calls locally.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void cancel() throws RemoteException {
        }

        @Override
        public void createInstance(int width, int height, int bytePerPixel, int stride,
                                   int stabRatio, int initFrames) throws RemoteException {
        }

        @Override
        public void deleteInstance() throws RemoteException {
        }

        @Override
        public void finish() throws RemoteException {
        }

        @Override
        public float[] getHomographies() throws RemoteException {
            // Null, as with a remote that wrote a null array.
            return null;
        }

        @Override
        public int getStatus() throws RemoteException {
            // A default status of 0 cannot be told apart from a real status of 0.
            return 0;
        }

        @Override
        public int initialize(IObjectWrapper context) throws RemoteException {
            // Returns 0 without touching the context.
            return 0;
        }

        @Override
        public void pushFrame(byte[] frame) throws RemoteException {
        }

        @Override
        public void run() throws RemoteException {
        }
    }
}

/*
 * Java side of a native audio engine from the "resample_bgm" library, which the static block loads
 * once; when that load fails, every engine method gives up early. The constructor starts a
 * dedicated HandlerThread. Native code reports events through postNativeEvent, which posts them to
 * that thread, and MyCallback turns each event code into a ResampleBeatectListener call. The
 * expected order is setListener, startEngine, setParameter and process, with stopEngine,
 * destroyEngine and release at the end. mLock serializes all calls into the engine, and process
 * also starts an AudioBgm on the same input file.
 */
package com.huawei.mmedit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Native interface to resample engine.
 *
 * {@hide}
 */
public class ResampleBeatect {
    private static final String LOG_TAG = "ResampleBeatect";
    private static boolean isLoadJniSuccess = false;

    // Must keep identical to native do
    private static final int ENGINE_EVENT_NOP = 0;
    /**
     * These codes are read from Message.what in MyCallback, so a change here must also be made in
     * the native code. Codes 0, 2 and 5 have no case there and are reported as unhandled.
     */
    private static final int ENGINE_EVENT_INIT_COMPLETE = 1;
    private static final int ENGINE_EVENT_PROCESS_STARTED = 2;
    private static final int ENGINE_EVENT_PROCESS_COMPLETE = 3;
    private static final int ENGINE_EVENT_PROCESS_CANCELED = 4;
    private static final int ENGINE_EVENT_FINAL_RESULT = 5;
    private static final int EVENT_PROCESS_BAR = 6;
    private static final int ENGINE_EVENT_ERROR = 7;
    private final Object mLock = new Object();

    @SuppressWarnings("unused")
    long mNativeContext = 0;
    private HandlerThread mHandlerThread;
    private Handler mBgmHandler;
    ResampleBeatectListener mResampleBeatectListener = null;
    private AudioBgm mBgm;

    private native int nativeSetup(Object weakThiz, String param);

    private native void nativeRelease();

    private native void nativeCancel();

    private native void nativeSetParameter(String param);

    private native void nativeProcess(String param);

    /*
     * Init jni with pre-load libraries
     *
     * @return 0 for success. Other value will
     *         be failure.
     */
    private static native int nativeInit();

    /**
     *
     * Init Resample
     *
     * @return int status
     */
    public static native int nativeResampleInit(int inRate, int outRate,
            int channelCount, int sampleByte);

    /**
     *
     * Do Resample
     *
     * @return native result
     */
    public static native int nativeResample(int inRate, int outRate,
            int channelCount, int sampleByte, byte[] buffer);

    /**
     * Resample engine constructor.
     *
     */
    public ResampleBeatect() {
        Log.d(LOG_TAG, "ResampleBeatect");
        mHandlerThread = new HandlerThread("resample-bgm-engine-callback-thread");
        mHandlerThread.start();
        // The callback holds this instance strongly, while native code receives only a weak
        // reference in startEngine.
        mBgmHandler = new Handler(mHandlerThread.getLooper(), new MyCallback(this));
    }

    /**
     * Start Engine. Thread not safety.
     *
     * @param param
     *            parameter.
     * @return true start engine success. Otherwise failure.
     */
    public boolean startEngine(String param) {
        Log.d(LOG_TAG, "startEngine");
        if (!isLoadJniSuccess) {
            Log.d(LOG_TAG, "init fail, cannot start engine");
            return false;
        }
        synchronized (mLock) {
            // The WeakReference is what native code passes back to postNativeEvent, so events stop
            // being delivered once this object is collected. Returns true only when nativeSetup
            // returns 0.
            return (nativeSetup(new WeakReference<ResampleBeatect>(this), param) == 0);
        }
    }

    /**
     * Set resample engine parameter. Should set parameter before process.
     *
     * @param param
     *            parameter
     */
    public void setParameter(String param) {
        Log.d(LOG_TAG, "setParameter");
        if (!isLoadJniSuccess) {
            Log.d(LOG_TAG, "set fail, cannot set parameter");
            return;
        }
        synchronized (mLock) {
            nativeSetParameter(param);
        }
    }

    /**
     * set resample engine listener. Should set before process.
     *
     * @param rl
     *            listener
     */
    public void setListener(ResampleBeatectListener rl) {
        mResampleBeatectListener = rl;
    }

    /**
     * Start process. Asynchronous; results are delivered to the listener.
     */
    public void process(String inputAudioFile) {
        Log.d(LOG_TAG, "process");
        if (!isLoadJniSuccess) {
            Log.d(LOG_TAG, "process fail, cannot process");
            if (mBgmHandler != null) {
                // Posting an error keeps the failure asynchronous: the listener receives
                // onError(0) on the callback thread, as it would for a native error.
                Message m = mBgmHandler.obtainMessage(ENGINE_EVENT_ERROR, 0, 0);
                mBgmHandler.sendMessage(m);
            }
            return;
        }

        mBgm = new AudioBgm();

        // A non-zero init returns without starting native processing and without notifying the
        // listener. Each call replaces mBgm.
        if (mBgm.init(inputAudioFile, 0, 0x7FFFFFFF) != 0) {
            Log.d(LOG_TAG, "AudioBgm init fail!");
            return;
        } else {
            mBgm.start();
        }

        synchronized (mLock) {
            nativeProcess(inputAudioFile);
        }

    }

    /**
     * Cancel process. Stops the background audio and the native process.
     *
     * @see #process
     */
    public void stopEngine() {
        Log.d(LOG_TAG, "stopEngine");
        if (!isLoadJniSuccess) {
            Log.d(LOG_TAG, "stop fail, cannot call stop engine");
            return;
        }

        // Before any process call mBgm is null, so neither the audio nor the native engine is
        // cancelled.
        if (mBgm != null) {
            mBgm.stop();
            synchronized (mLock) {
                nativeCancel();
            }
        }
    }

    /**
     * Release native engine. Thread not safety.
     *
     */
    public void destroyEngine() {
        Log.d(LOG_TAG, "destroyEngine");
        if (!isLoadJniSuccess) {
            Log.d(LOG_TAG, "destroy fail, cannot call destroy engine");
            return;
        }
        synchronized (mLock) {
            nativeRelease();
        }
    }

    /**
     * Quit the callback thread and destroy the engine.
     *
     * @exception Throwable
     *                Throwable
     */
    public void release() throws Throwable {
        try {
            Log.d(LOG_TAG, "destroy engine in finalize");
            // quitSafely lets messages already due be handled before the thread ends; events
            // posted after that are not delivered. The engine is released after this even if
            // native events are still pending.
            mHandlerThread.quitSafely();
            destroyEngine();
        } finally {
            Log.d(LOG_TAG, "release");
        }
    }

    // Called from native code to post engine events to the callback thread
    private static void postNativeEvent(Object weakReference, int what, int arg1, int arg2, Object obj) {
        // The cast needs the first argument to be the WeakReference passed to nativeSetup; a
        // collected instance or a missing handler drops the event.
        ResampleBeatect beatect = (ResampleBeatect) ((WeakReference<?>) weakReference).get();
        if (beatect != null && beatect.mBgmHandler != null) {
            Message m = beatect.mBgmHandler.obtainMessage(what, arg1, arg2, obj);
            beatect.mBgmHandler.sendMessage(m);
        }
    }

    static {
        try {
            System.loadLibrary("resample_bgm");
            // The flag is true only when both the load and nativeInit succeed; if loadLibrary
            // throws, nativeInit is never called and the flag stays false.
            isLoadJniSuccess = (nativeInit() == 0);
            Log.i(LOG_TAG, " libresample_bgm.so sucess!");
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, " libresample_bgm.so failed:" + e.getMessage());
        }
    }

    static class MyCallback implements Handler.Callback {
        final ResampleBeatect resampleBeatect;

        MyCallback(ResampleBeatect resampleBeatect) {
            this.resampleBeatect = resampleBeatect;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (resampleBeatect.mNativeContext == 0) {
                Log.d(LOG_TAG, "native is null, skip unhandled event");
            }

            boolean ret = false;
            // The listener is read when each message is handled, so setListener can still take
            // effect for events already queued.
            ResampleBeatectListener listener = resampleBeatect.mResampleBeatectListener;
            if (listener == null) {
                Log.w(LOG_TAG, "listener is null, callback abnormal");
            } else {
                int what = msg.what;
                int arg1 = msg.arg1;
                int arg2 = msg.arg2;
                Object obj = msg.obj;

                ret = true;
                switch (what) {
                case ENGINE_EVENT_INIT_COMPLETE:
                    // For both init and cancel, arg1 of 0 means success and arg2 is passed
                    // through: arg1=0 and arg2=5 gives onInit(true, 5).
                    listener.onInit(arg1 == 0, arg2);
                    break;

                case ENGINE_EVENT_PROCESS_CANCELED:
                    listener.onCancel(arg1 == 0, arg2);
                    break;

                case ENGINE_EVENT_PROCESS_COMPLETE:
                    listener.onResult((String) obj);
                    break;

                case ENGINE_EVENT_ERROR:
                    listener.onError(arg2);
                    break;

                case EVENT_PROCESS_BAR:
                    listener.onProcessBar((String) obj);
                    break;

                default:
                    ret = false;
                    break;
                }
            }
            return ret;
        }

    }
}

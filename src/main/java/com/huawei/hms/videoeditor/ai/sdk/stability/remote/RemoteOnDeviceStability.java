/*
 * Forwards video-stabilization work to a delegate obtained from the shared
 * RemoteStabilityInitializer, with one process-wide instance reached through getInstance. Each
 * delegate-using method looks the delegate up afresh, acts only if it is an
 * IRemoteStabilityDelegate, and logs any exception instead of throwing it, so failures surface
 * only as skipped calls, null or -1. Frame-processing methods first try initialize while the
 * initialized flag is clear. Beyond that, the class enforces no order among createInstance,
 * pushFrame, run, getStatus, getHomographies, finish and cancel.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.remote;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.IInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;
import com.huawei.hms.videoeditor.ai.stability.common.IRemoteStabilityDelegate;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

/**
 * Call remote API to analyze video stability.
 */
public class RemoteOnDeviceStability {
    /**
     * Set only by a successful initialize, which every frame-processing call attempts first. release calls
     * destroy only while it is true.
     */
    private boolean initialized = false;
    /**
     * The parameter is ignored; SingletonHolder builds its instance with null.
     */
    public RemoteOnDeviceStability(StabilityParams stabilityParams) {
    }

    /**
     * Callers that go through this method share one instance and therefore one initialized flag.
     */
    public static RemoteOnDeviceStability getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * Initialization.
     * @return Initialized return value.
     */
    public synchronized int initialize() {
        // Once the flag is set by an earlier success, this returns 0 without
        // contacting the remote side.
        if (initialized) {
            return 0;
        }
        SmartLog.i("Stability_SDK_RemoteOnDeviceStability", "initialize|[1.1.6.380]");
        // The delegate comes from the shared initializer; a null delegate fails before any remote
        // call and leaves the flag clear, so the next frame-processing call tries again.
        IInitializer initializer = RemoteStabilityInitializer.getInstance();
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "initialize|delegate is null!");
            return -1;
        }
        try {
            // The initializer's dynamic context is wrapped so it can be handed to the delegate's
            // initialize.
            IObjectWrapper objectWrapper = ObjectWrapper.wrap(initializer.getDynamicContext());
            int result = -1;
            // If the delegate is not an IRemoteStabilityDelegate, result stays -1 and
            // initialization counts as failed.
            if (delegate instanceof IRemoteStabilityDelegate) {
                result = ((IRemoteStabilityDelegate) delegate).initialize(objectWrapper);
            }
            // Any nonzero remote result is reported to the caller as -1 rather than as the remote
            // code; only 0 sets the flag.
            if (result == 0) {
                initialized = true;
                SmartLog.i("Stability_SDK_RemoteOnDeviceStability", "initialize|success!");
            } else {
                SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "initialize|failure " + result);
                return -1;
            }
            return result;
        } catch (Exception e) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "initialize|has exception: " + e);
            return -1;
        }
    }

    /**
     * Destroying the Remote Interface.
     */
    public synchronized void destroy() {
        SmartLog.i("Stability_SDK_RemoteOnDeviceStability", "destroy|" + "Enter!");
        // destroy neither checks nor resets the flag; release is what pairs it with clearing
        // initialized.
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "destroy|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).deleteInstance();
            }
        } catch (Exception e) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "destroy|" + "has exception: " + e);
        }
    }

    /**
     * Release remote interface resources.
     */
    public synchronized void release() {
        SmartLog.i("Stability_SDK_RemoteOnDeviceStability", "release|" + "Enter!");
        if (initialized) {
            destroy();
            initialized = false;
        }
        // Called even when nothing was initialized; RemoteStabilityInitializer.release only logs,
        // so this step frees nothing itself.
        RemoteStabilityInitializer.getInstance().release();
    }

    /**
     * Set the remote interface model path.
     * @param path Remote interface model path.
     */
    public synchronized void setModelPath(String path) {
        // Only forwards the path; this class does not clear its initialized flag when the path
        // changes.
        RemoteStabilityInitializer.getInstance().setModelPath(path);
    }

    /**
     * Obtain remote delegate.
     * @return Remote interface delegate.
     */
    public synchronized IInterface getDelegate() {
        return RemoteStabilityInitializer.getInstance().getDynamicDelegate();
    }

    /**
     * Holder-class idiom: the JVM creates the instance on first access to this class, and class
     * initialization runs once even across threads.
     */
    public static final class SingletonHolder {
        public static final RemoteOnDeviceStability instance = new RemoteOnDeviceStability(null);
    }

    /**
     * Not synchronized: it reads the flag without the lock and, if the flag is clear, calls the
     * synchronized initialize. It then fetches the delegate regardless of initialize's return
     * value, the same pattern that opens every frame-processing method below.
     */
    public void createInstance(int frameWidth, int frameHeight, int windowSize, int strength1, int strength2, int frequency) {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "createInstance|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).createInstance(frameWidth, frameHeight,
                        windowSize, strength1, strength2, frequency);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("analyzeVideoFromRemote|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
    }
    /**
     * The byte array is passed to the delegate unchanged, with no size check here against the
     * dimensions given to createInstance.
     */
    public void pushFrame(byte[] data) {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "pushFrame|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).pushFrame(data);
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("pushFrame|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
    }

    public void run() {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "run|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).run();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("run|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
    }

    /**
     * Returns null in three cases: no delegate, a delegate of another type, or an exception from
     * the remote call, so callers must check for null.
     */
    public float[] getHomographies() {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "getHomographies|delegate is null, return!");
            return null;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
               return ((IRemoteStabilityDelegate) delegate).getHomographies();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getHomographies|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
        return null;
    }

    /**
     * Follows getHomographies but uses -1 as the failure value, so a local failure cannot be told
     * apart from a remote status of -1.
     */
    public int getStatus() {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "getStatus|delegate is null, return!");
            return -1;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                return ((IRemoteStabilityDelegate) delegate).getStatus();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("getStatus|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
        return -1;
    }

    public void finish() {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "finish|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).finish();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("finish|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
    }

    /**
     * Ends the remote work through the same finish call that finish uses.
     */
    public void cancel() {
        if (!initialized) {
            initialize();
        }
        IInterface delegate = getDelegate();
        if (delegate == null) {
            SmartLog.e("Stability_SDK_RemoteOnDeviceStability", "cancel|delegate is null, return!");
            return;
        }
        try {
            if (delegate instanceof IRemoteStabilityDelegate) {
                ((IRemoteStabilityDelegate) delegate).finish();
            }
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("cancel|has exception: ", e, "Stability_SDK_RemoteOnDeviceStability");
        }
    }

    /**
     * Passes the context to the shared initializer without touching the initialized flag or
     * calling initialize.
     */
    public synchronized void initializeWith(Context context) {
        RemoteStabilityInitializer.getInstance().initial(context);
    }
}

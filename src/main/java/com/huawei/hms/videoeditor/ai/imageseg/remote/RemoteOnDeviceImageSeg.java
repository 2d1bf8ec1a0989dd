/*
 * Single-instance front end that starts the remote image segmentation delegate on first use and
 * forwards three kinds of detection to it. attachContext and setModelPath hand their values to the
 * shared RemoteImageSegInitializer, whose dynamic context and delegate initialize reads later.
 * Each detect method initializes with its own options if needed, fetches the delegate from the
 * initializer and calls it. Failures are logged and give an empty list rather than an exception.
 * The initialized flag is the only state, and all public methods synchronize on the singleton;
 * release tears down the remote session only when initialized, then releases the initializer.
 */
package com.huawei.hms.videoeditor.ai.imageseg.remote;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.imageseg.common.IRemoteImageSegDelegate;
import com.huawei.hms.videoeditor.ai.imageseg.common.ImageSegFrameParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.ImageSegOptionsParcel;
import com.huawei.hms.videoeditor.ai.imageseg.common.StereoAlbumFrameParcel;
import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public final class RemoteOnDeviceImageSeg {
    private static final String TAG = "ImageSeg_SDK_RemoteOnDeviceImageSeg";

    /**
     * Set true only after a successful remote initialize; release resets it so the next detect
     * call initializes again.
     */
    private boolean initialized = false;

    private RemoteOnDeviceImageSeg() {

    }

    public static final class InstanceHolder {
        public static final RemoteOnDeviceImageSeg INSTANCE = new RemoteOnDeviceImageSeg();
    }

    public static RemoteOnDeviceImageSeg getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns 0 on success or when already initialized. It returns -1 when the delegate is null,
     * when the delegate is not an IRemoteImageSegDelegate, when the remote call returns non-zero,
     * or when it throws.
     */
    public synchronized int initialize(ImageSegOptionsParcel optionsParcel) {
        if (initialized) {
            return 0;
        }
        SmartLog.i(TAG, "initialize|[1.1.8.300]");

        RemoteImageSegInitializer initializer = RemoteImageSegInitializer.InstanceHolder.INSTANCE;
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "initialize|delegate is null!");
            return -1;
        }

        try {
            // The dynamic context is passed across the remote interface as an IObjectWrapper made
            // by ObjectWrapper.wrap.
            IObjectWrapper context = ObjectWrapper.wrap(initializer.getDynamicContext());
            int ret = -1;
            // If the delegate is some other IInterface, ret stays -1 and the call counts as a
            // failure.
            if (delegate instanceof IRemoteImageSegDelegate) {
                ret = ((IRemoteImageSegDelegate) delegate).initialize(context, optionsParcel);
            }
            if (ret == 0) {
                initialized = true;
                SmartLog.i(TAG, "initialize|success!");
                return ret;
            } else {
                SmartLog.e(TAG, "initialize|failure " + ret);
                return -1;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "initialize|has exception: " + e);
            return -1;
        }
    }

    public synchronized void attachContext(Context context) {
        RemoteImageSegInitializer.InstanceHolder.INSTANCE.initial(context);
    }

    public synchronized void setModelPath(String modelPath) {
        RemoteImageSegInitializer.InstanceHolder.INSTANCE.setModelPath(modelPath);
    }

    /**
     * Initializes lazily with this call's options, so the options of the first successful call are
     * the ones passed to the remote initialize.
     */
    public synchronized List detectImageSeg(ImageSegFrameParcel frame, ImageSegOptionsParcel option) {
        if (!initialized) {
            int res = initialize(option);
            if (res >= 0) {
                initialized = true;
            }
        }
        // After a failed initialization each call returns a new empty list, and initialization is
        // retried on the next call.
        if (!initialized) {
            SmartLog.e(TAG, "detectFromRemote|is not initialed, return!");
            return new ArrayList();
        }

        // The delegate is fetched again on every call instead of being kept in a field.
        IInterface delegate = RemoteImageSegInitializer.InstanceHolder.INSTANCE.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|delegate is null, return!");
            return new ArrayList();
        }

        // The delegate's list is returned as it is. A remote exception, or a delegate of another
        // type, gives an empty list.
        try {
            if (delegate instanceof IRemoteImageSegDelegate) {
                return ((IRemoteImageSegDelegate) delegate).detect(frame, option);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "detectFromRemote|has exception: " + e);
        }
        return new ArrayList();
    }

    /**
     * Follows the same steps as detectImageSeg but sends a stereo album frame to
     * detectStereoAlbum.
     */
    public synchronized List detectStereoAlbum(StereoAlbumFrameParcel frame, ImageSegOptionsParcel option) {
        if (!initialized) {
            int res = initialize(option);
            if (res >= 0) {
                initialized = true;
            }
        }
        if (!initialized) {
            SmartLog.e(TAG, "detectFromRemote|is not initialed, return!");
            return new ArrayList();
        }

        IInterface delegate = RemoteImageSegInitializer.InstanceHolder.INSTANCE.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|delegate is null, return!");
            return new ArrayList();
        }

        try {
            if (delegate instanceof IRemoteImageSegDelegate) {
                return ((IRemoteImageSegDelegate) delegate).detectStereoAlbum(frame, option);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "detectFromRemote|has exception: " + e);
        }
        return new ArrayList();
    }

    /**
     * Follows the same steps again, sending a StereoAlbumFrameParcel to the delegate's
     * detectOilPainting.
     */
    public synchronized List detectOilPainting(StereoAlbumFrameParcel frame, ImageSegOptionsParcel option) {
        if (!initialized) {
            int res = initialize(option);
            if (res >= 0) {
                initialized = true;
            }
        }
        if (!initialized) {
            SmartLog.e(TAG, "detectFromRemote|is not initialed, return!");
            return new ArrayList();
        }

        IInterface delegate = RemoteImageSegInitializer.InstanceHolder.INSTANCE.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|delegate is null, return!");
            return new ArrayList();
        }

        try {
            if (delegate instanceof IRemoteImageSegDelegate) {
                return ((IRemoteImageSegDelegate) delegate).detectOilPainting(frame, option);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "detectFromRemote|has exception: " + e);
        }
        return new ArrayList();
    }

    public synchronized void release() {
        SmartLog.i(TAG, "release|Enter!");
        // The remote destroy runs only after a successful initialize. The initializer's release
        // below runs every time, even if nothing was initialized.
        if (initialized) {
            destroy();
            initialized = false;
        }
        RemoteImageSegInitializer.InstanceHolder.INSTANCE.release();
    }

    /**
     * Called from release while the lock is held; Java monitors are reentrant, so this
     * synchronized method does not block.
     */
    private synchronized void destroy() {
        SmartLog.i(TAG, "destroy|Enter!");
        IInterface delegate = RemoteImageSegInitializer.InstanceHolder.INSTANCE.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "destroy|delegate is null, return!");
            return;
        }
        // Errors are logged and not rethrown, so release still clears the flag and releases the
        // initializer.
        try {
            if (delegate instanceof IRemoteImageSegDelegate) {
                ((IRemoteImageSegDelegate) delegate).destroy();
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "destroy|has exception: " + e);
        }
    }

}

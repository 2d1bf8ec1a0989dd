/*
 * Runs audio beat detection through a remote delegate taken from the shared
 * RemoteAudioBeatInitializer. The initial and setModelPath methods forward straight to that
 * initializer. The initialize method binds the delegate once, passing the initializer's dynamic
 * context and the options. The detect method initializes on demand and then forwards the frame.
 * The release method destroys the delegate and clears the flag, so a later call initializes again.
 * Every public method is synchronized on the single instance, which serializes use of the
 * initialized flag and the delegate calls.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.a;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.IInitializer;
import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatFrameParcel;
import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatOptionsParcel;
import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatParcel;
import com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatDelegate;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;

public class RemoteOnDeviceAudioBeat {
    private static final String TAG = "AudioBeat_SDK_RemoteOnDeviceAudioBeat";

    /**
     * True once the delegate's initialize has returned 0, and false again after release; it stops
     * repeat initialization.
     */
    private boolean initialized = false;

    private RemoteOnDeviceAudioBeat() {
    }

    public static final class InstanceHolder {
        public static final RemoteOnDeviceAudioBeat INSTANCE = new RemoteOnDeviceAudioBeat();
    }

    public static RemoteOnDeviceAudioBeat getInstance() {
        return RemoteOnDeviceAudioBeat.InstanceHolder.INSTANCE;
    }

    public synchronized void initial(Context context) {
        RemoteAudioBeatInitializer.getInstance().initial(context);
    }

    public synchronized void setModelPath(String path) {
        RemoteAudioBeatInitializer.getInstance().setModelPath(path);
    }

    /**
     * Returns 0 on success or when already initialized, and -1 on every failure: missing delegate,
     * a delegate of another type, a nonzero remote code, or an exception. For example, a remote
     * code of 3 is logged and mapped to -1.
     */
    public synchronized int initialize(AudioBeatOptionsParcel option) {
        if (initialized) {
            return 0;
        }
        SmartLog.i(TAG, "initialize|[1.1.8.300]");
        int result = -1;
        IInitializer creator = RemoteAudioBeatInitializer.getInstance();
        IInterface delegate = creator.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "initialize|" + "delegate is null!");
            return result;
        }
        try {
            // The remote side receives the initializer's dynamic context, wrapped for passing
            // across the interface, not a caller's context.
            IObjectWrapper appObjWrapper = ObjectWrapper.wrap(creator.getDynamicContext());
            if (delegate instanceof IRemoteAudioBeatDelegate) {
                result = ((IRemoteAudioBeatDelegate) delegate).initialize(appObjWrapper, option);
            }

            if (result == 0) {
                initialized = true;
                SmartLog.i(TAG, "initialize|" + "success!");
            } else {
                SmartLog.e(TAG, "initialize|" + "failure " + result);
                result = -1;
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "initialize|" + "has exception: " + e);
            result = -1;
        }

        return result;
    }

    /**
     * Returns an empty array when initialization fails, the delegate is missing or the remote call
     * throws; otherwise it returns the delegate's result.
     */
    public synchronized AudioBeatParcel[] detect(Context context, AudioBeatFrameParcel objFrame,
        AudioBeatOptionsParcel configEntity) {
        AudioBeatParcel[] response = new AudioBeatParcel[0];

        if (!initialized) {
            // Lazy initialization reuses the detection options; initialize returns only 0 or -1,
            // so ret >= 0 means success.
            int ret = initialize(configEntity);
            if (ret >= 0) {
                initialized = true;
            }
        }
        if (!initialized) {
            SmartLog.e(TAG, "detectFromRemote|" + "is not initialed, return!");
            return response;
        }

        // The delegate is fetched from the initializer on each call, not cached in this class.
        IInterface delegate = RemoteAudioBeatInitializer.getInstance().getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "detectFromRemote|" + "delegate is null, return!");
            return response;
        }

        try {
            if (delegate instanceof IRemoteAudioBeatDelegate) {
                response = ((IRemoteAudioBeatDelegate) delegate).detect(objFrame, configEntity);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "detectFromRemote|" + "has exception: " + e);
        }

        return response;
    }

    /**
     * Tears down the remote delegate but leaves the initialized flag alone, so a direct call keeps
     * initialized true; exceptions are logged and swallowed.
     */
    public synchronized void destroy() {
        SmartLog.i(TAG, "destroy|" + "Enter!");
        IInterface delegate = RemoteAudioBeatInitializer.getInstance().getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e(TAG, "destroy|" + "delegate is null, return!");
            return;
        }

        try {
            if (delegate instanceof IRemoteAudioBeatDelegate) {
                ((IRemoteAudioBeatDelegate) delegate).destroy();
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "destroy|" + "has exception: " + e);
        }
    }

    public synchronized void release(Context context) {
        SmartLog.i(TAG, "release|" + "Enter!");
        // The delegate is destroyed only after a successful initialization, but the initializer is
        // always released.
        if (initialized) {
            destroy();
            initialized = false;
        }
        RemoteAudioBeatInitializer.getInstance().release();
    }
}

/*
 * Client-side access point for waterwalk detection run by a dynamically loaded module. Each call
 * fetches the delegate from the RemoteWaterWalkInitializer singleton and, when it implements
 * IRemoteWaterWalkDelegate, forwards initialize, detect or destroy to it. A private initialized
 * flag, guarded by this object's monitor since every instance method is synchronized, records
 * whether the delegate accepted initialization. detect initializes lazily on first use, and
 * release destroys the delegate and clears the flag. Failures are logged and turned into -1 or an
 * empty list rather than thrown.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.IInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.IObjectWrapper;
import com.huawei.hms.videoeditor.ai.loader.utils.ObjectWrapper;
import com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkDelegate;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkFrameParcel;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkOptionsParcel;
import com.huawei.hms.videoeditor.ai.waterwalk.common.WaterWalkParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 远端版本的实现
 *
 */
public class RemoteWaterWalk {

    /**
     * Returns the shared instance. The holder class is initialized on first access, so creation is
     * lazy and the JVM makes it thread-safe.
     */
    public static RemoteWaterWalk getInstance() {
        return RemoteWaterWalk.InstanceHolder.instance;
    }

    public RemoteWaterWalk(ProxyToken token) {}

    /**
     * 初始化
     *
     * @param options WaterWalkOptionsParcel
     * @return int 0:成功;其它:失败
     */
    public synchronized int initialize(WaterWalkOptionsParcel options) {
        // After a success, repeat calls return 0 without reaching the delegate, so later options
        // are ignored until release clears the flag.
        if (initialized) {
            return 0;
        }
        SmartLog.i("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "initialize|[1.1.5.320]");
        IInitializer initializer = RemoteWaterWalkInitializer.getInstance();

        IInterface dynamicDelegate = initializer.getDynamicDelegate();

        if (dynamicDelegate == null) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "initialize|delegate is null!");
            return -1;
        }

        try {
            IObjectWrapper wrapper = ObjectWrapper.wrap(initializer.getDynamicContext());
            // Stays -1 when the delegate is not an IRemoteWaterWalkDelegate, so that case counts
            // as a failure.
            int flag = -1;

            if (dynamicDelegate instanceof IRemoteWaterWalkDelegate) {
                flag = ((IRemoteWaterWalkDelegate) dynamicDelegate)
                    .initialize(wrapper, options);
            }

            // Only a delegate answer of exactly 0 is success. Any other code is logged and
            // collapsed to -1.
            if (flag == 0) {
                initialized = true;
                SmartLog.i("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "initialize|success!");
                return flag;
            } else {
                SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk",
                    "initialize|failure " + flag);
                return -1;
            }
        } catch (Exception e) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk",
                "initialize|has exception: " + e);
            return -1;
        }
    }

    /**
     * 释放资源
     *
     * @param context Context
     */
    public synchronized void release(Context context) {
        SmartLog.i("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "release|Enter!");
        // destroy is skipped when nothing was initialized, while the initializer's release runs in
        // both cases.
        if (initialized) {
            destroy();
            initialized = false;
        }
        RemoteWaterWalkInitializer.getInstance().release();
    }

    /**
     * 检测
     *
     * @param parcel  WaterWalkFrameParcel
     * @param options WaterWalkOptionsParcel
     * @return List<WaterWalkParcel>
     */
    public synchronized List<WaterWalkParcel> detect(Context context, WaterWalkFrameParcel parcel,
                                                      WaterWalkOptionsParcel options) {
        // initialize returns only 0 or -1, so ">= 0" means success, and initialize has already set
        // the flag itself. The nested call re-enters this object's monitor, which Java allows.
        if (!initialized && initialize(options) >= 0) {
            initialized = true;
        }
        if (!initialized) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk",
                "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        }
        IInitializer initializer = RemoteWaterWalkInitializer.getInstance();
        IInterface dynamicDelegate = initializer.getDynamicDelegate();

        if (dynamicDelegate == null) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk",
                "detectFromRemote|delegate is null, return!");
            return new ArrayList<>();
        }

        // A delegate of another type, or one that throws, yields a fresh empty list. Callers
        // therefore cannot tell a failure from a frame with no results.
        try {
            if (dynamicDelegate instanceof IRemoteWaterWalkDelegate) {
                return ((IRemoteWaterWalkDelegate) dynamicDelegate).detect(parcel, options);
            }
        } catch (Exception e) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "detectFromRemote|has exception: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        SmartLog.i("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "destroy|Enter!");
        IInitializer initializer = RemoteWaterWalkInitializer.getInstance();
        IInterface dynamicDelegate = initializer.getDynamicDelegate();

        if (dynamicDelegate == null) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk",
                "destroy|delegate is null, return!");
            return;
        }

        try {
            // This method leaves initialized unchanged. release clears it after calling here.
            if (dynamicDelegate instanceof IRemoteWaterWalkDelegate) {
                ((IRemoteWaterWalkDelegate) dynamicDelegate).destroy();
            }
        } catch (Exception e) {
            SmartLog.e("WaterWalk_SDK_RemoteOnDeviceWaterWalk", "destroy|has exception: " + e);
        }
    }

    /**
     * 设置 context
     *
     * @param remoteContext context
     */
    public synchronized void initial(Context remoteContext) {
        // Hands the context to the same initializer singleton whose delegate and context the other
        // methods read.
        RemoteWaterWalkInitializer.getInstance().initial(remoteContext);
    }

    public synchronized void setModelPath(String str) {
        RemoteWaterWalkInitializer.getInstance().setModelPath(str);
    }

    private boolean initialized = false;

    public static final class InstanceHolder {
        /**
         * Builds the singleton with a null token, which the constructor ignores.
         */
        public static final RemoteWaterWalk instance = new RemoteWaterWalk(null);
    }

}

/*
 * Gives AbstractInitializer the stability module's name, creator class name and minimum version,
 * and turns the binder it receives into a stability delegate. One shared instance is exposed
 * through getInstance, which RemoteOnDeviceStability uses for every delegate lookup.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.remote;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.stability.common.IRemoteStabilityCreator;

public class RemoteStabilityInitializer extends AbstractInitializer {
    /**
     * The parameter is ignored; the holder passes null.
     */
    public RemoteStabilityInitializer(InitializerParams paras) {}

    public static RemoteStabilityInitializer getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception {
        SmartLog.i("Stability_SDK_RemoteStabilityInitializer", "generateDynamicDelegateBridge|" + "Enter!");
        // Converts the binder to an IRemoteStabilityCreator proxy and asks it for a new delegate;
        // any exception propagates to the caller as declared.
        return IRemoteStabilityCreator.Stub.asInterface(binder).newRemoteStabilityDelegate();
    }

    @Override
    public String getModuleName() {
        return "huawei_module_videoeditor_stability";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.videoeditor.ai.stability.StabilityCreator";
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i("Stability_SDK_RemoteStabilityInitializer", "getDynamicDelegate|" + "Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    @Override
    public void release() {
        SmartLog.i("Stability_SDK_RemoteStabilityInitializer", "release|" + "Enter!");
    }

    public static final class SingletonHolder {
        public static final RemoteStabilityInitializer instance = new RemoteStabilityInitializer(null);
    }
}

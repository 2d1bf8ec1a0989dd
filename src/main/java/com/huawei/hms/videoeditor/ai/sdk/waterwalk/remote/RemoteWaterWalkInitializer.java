/*
 * Supplies the settings AbstractInitializer uses to load the waterwalk module: the creator class
 * name, a minimum APK version and a module name. It also provides a bridge that turns the module's
 * binder into an IRemoteWaterWalkCreator and asks it for a new delegate. RemoteWaterWalk reads
 * that delegate through getDynamicDelegate, which here only adds a log line before deferring to
 * the superclass.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.remote;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.waterwalk.common.IRemoteWaterWalkCreator;

/**
 * 适配器
 *
 */
public class RemoteWaterWalkInitializer extends AbstractInitializer {


    public RemoteWaterWalkInitializer(InitializerToken token) {}

    public static RemoteWaterWalkInitializer getInstance() {
        return RemoteWaterWalkInitializer.InstanceHolder.instance;
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.videoeditor.ai.waterwalk.WaterWalkCreator";
    }


    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    @Override
    public String getModuleName() {
        return "huawei_module_videoeditor_waterwalk";
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        SmartLog.i("WaterWalk_SDK_RemoteWaterWalkInitializer", "generateDynamicDelegateBridge|Enter!");
        // Wraps the binder as the creator interface and creates a new delegate on each call. Any
        // exception propagates to the caller as declared.
        IRemoteWaterWalkCreator remoteWaterWalkCreator = IRemoteWaterWalkCreator.Stub.asInterface(iBinder);
        return remoteWaterWalkCreator.newRemoteWaterWalkDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i("WaterWalk_SDK_RemoteWaterWalkInitializer", "getDynamicDelegate|Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public void release() {
        SmartLog.i("WaterWalk_SDK_RemoteWaterWalkInitializer", "release|Enter!");
    }

    public static final class InstanceHolder {
        public static final RemoteWaterWalkInitializer instance = new RemoteWaterWalkInitializer(null);
    }
}

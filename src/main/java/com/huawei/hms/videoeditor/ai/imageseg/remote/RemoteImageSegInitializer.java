/*
 * Configures the shared AbstractInitializer loader for the image segmentation module by supplying
 * its minimum APK version, creator class name and module name. When the base class has a binder,
 * generateDynamicDelegateBridge turns it into a creator proxy and asks that creator for a new
 * segmentation delegate. One instance is held in InstanceHolder and created when that holder class
 * is first accessed. The getDynamicDelegate and release overrides add only logging.
 */
package com.huawei.hms.videoeditor.ai.imageseg.remote;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.imageseg.common.IRemoteImageSegCreator;

public final class RemoteImageSegInitializer extends AbstractInitializer {
    public static final class InstanceHolder {
        public static final RemoteImageSegInitializer INSTANCE = new RemoteImageSegInitializer();
    }

    static final int MIN_APK_VERSION = 10000300;

    private static final String TAG = "ImageSeg_SDK_RemoteImageSegInitializer";

    private static final String MODULE_NAME = "huawei_module_videoeditor_imageseg";

    private static final String CLASS_CREATOR = "com.huawei.hms.videoeditor.imageseg.ImageSegCreator";

    public static final int DEFAULT_VALUE = 0;

    private RemoteImageSegInitializer() {

    }

    @Override
    public int getMinApkVersion() {
        return MIN_APK_VERSION;
    }

    @Override
    public String getCreatorClass() {
        return CLASS_CREATOR;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception{
        SmartLog.i(TAG, "generateDynamicDelegateBridge|Enter!");
        IRemoteImageSegCreator creator = IRemoteImageSegCreator.Stub.asInterface(binder);
        return creator.newRemoteImageSegDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i(TAG, "getDynamicDelegate|Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public void release() {
        SmartLog.i(TAG, "release|Enter!");
    }

}

/*
 * Supplies the video-selection settings to AbstractInitializer as a singleton: a module name, a
 * minimum APK version, a creator class name, and a bridge that turns the creator binder into the
 * remote delegate. getDynamicDelegate wraps the base lookup with a log line under this instance's
 * lock, and release only logs. RemoteVideoSelection reaches this class through getInstance for
 * every delegate lookup and every lifecycle call.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.remote;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.videoselection.common.IRemoteVideoSelectionCreator;

/**
 * 远程能力开启工具类
 *
 */
public class RemoteVideoSelectionInitializer extends AbstractInitializer {
    private static final String TAG = "VideoSelection_SDK_RemoteVideoSelectionInitializer";

    /**
     * Private so the holder's INSTANCE is the single object that RemoteVideoSelection uses.
     */
    private RemoteVideoSelectionInitializer(){

    }

    /**
     * RemoteVideoSelectionInitializerHolder
     */
    private static final class RemoteVideoSelectionInitializerHolder {
        private static final RemoteVideoSelectionInitializer INSTANCE = new RemoteVideoSelectionInitializer();
    }

    public static RemoteVideoSelectionInitializer getInstance() {
        return RemoteVideoSelectionInitializerHolder.INSTANCE;
    }

    /**
     * getModuleName
     *
     * @return 服务名称
     */
    @Override
    public String getModuleName() {
        return "huawei_module_videoeditor_videoselection";
    }

    /**
     * getMinApkVersion
     *
     * @return 最小版本
     */
    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    /**
     * getCreatorClass
     *
     * @return 接口名称
     */
    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.videoeditor.ai.videoselection.VideoSelectionCreator";
    }

    /**
     * generateDynamicDelegateBridge
     *
     * @param dynamicDelegate 远程 binder
     * @return 动态实例
     * @throws Exception 异常
     */
    @Override
    public IInterface generateDynamicDelegateBridge(IBinder dynamicDelegate) throws Exception {
        SmartLog.i(TAG, "generateDynamicDelegateBridge|Enter!");
        // Stub.asInterface wraps the binder as an IRemoteVideoSelectionCreator, and the creator
        // then builds the delegate. Any exception from that call goes up to the caller through the
        // throws clause.
        IRemoteVideoSelectionCreator creator = IRemoteVideoSelectionCreator.Stub.asInterface(dynamicDelegate);
        return creator.newRemoteVideoSelectionDelegate();
    }

    /**
     * getDynamicDelegate
     *
     * @return IInterface
     */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i(TAG, "getDynamicDelegate|Enter!");
        // Synchronized on this instance, so concurrent lookups run one at a time around the base
        // method.
        return super.getDynamicDelegate();
    }

    /**
     * release
     */
    @Override
    public void release() {
        // Overrides the base release without calling super, so nothing beyond this log happens
        // here.
        SmartLog.i(TAG, "release|Enter!");
    }
}

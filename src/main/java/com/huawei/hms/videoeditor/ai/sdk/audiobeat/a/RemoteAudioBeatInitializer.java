/*
 * Supplies the creator class name, module name and minimum version that AbstractInitializer needs,
 * and turns the loaded binder into a delegate. All three values are fixed constants. One lazily
 * built instance is shared through the holder class, and RemoteOnDeviceAudioBeat reads its
 * delegate and dynamic context.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.a;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.videoeditor.ai.AbstractInitializer;
import com.huawei.hms.videoeditor.ai.audiobeat.common.IRemoteAudioBeatCreator;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class RemoteAudioBeatInitializer extends AbstractInitializer {
    private static final String TAG = "AudioBeat_SDK_RemoteAudioBeatInitializer";

    private RemoteAudioBeatInitializer() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first call to getInstance, and JVM class
     * initialization yields a single instance even under concurrent first calls.
     */
    public static final class InstanceHolder {
        public static final RemoteAudioBeatInitializer INSTANCE = new RemoteAudioBeatInitializer();
    }

    public static RemoteAudioBeatInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.videoeditor.ai.audiobeat.AudioBeatCreator";
    }

    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception {
        SmartLog.i(TAG, "generateDynamicDelegateBridge|" + "Enter!");
        return IRemoteAudioBeatCreator.Stub
                .asInterface(binder)
                .newRemoteAudioBeatDelegate();
    }

    @Override
    public String getModuleName() {
        return "huawei_module_videoeditor_audiobeat";
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i(TAG, "getDynamicDelegate|" + "Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public void release() {
        SmartLog.i(TAG, "release|" + "Enter!");
    }
}

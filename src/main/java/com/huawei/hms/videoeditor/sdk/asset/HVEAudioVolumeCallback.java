package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;

import java.util.List;

/**
 * 音量回调接口
 */
@KeepOriginal
public interface HVEAudioVolumeCallback {
    /**
     * 在音频正在播放的过程中，SDK会定时回调当前音频音量化的信息
     *
     * @param hveAudioVolumeObjectList 当前音频音量化的信息
     */
    void onAudioAvailable(List<HVEAudioVolumeObject> hveAudioVolumeObjectList);

    /**
     * 在音频播放结束时，SDK会异步回调该方法
     */
    void onAudioEnd();
}

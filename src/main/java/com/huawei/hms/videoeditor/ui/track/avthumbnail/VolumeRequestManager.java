package com.huawei.hms.videoeditor.ui.track.avthumbnail;

import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks the audio engine for the waveform of each audio clip of the timeline once a file, keeps the
 * samples in AudioVolumeMemoryCache and tells the timeline (by the clip's uuid) to redraw as they
 * arrive.
 */
public class VolumeRequestManager {
    private final VolumeRequestCallBack callBack;

    private final Set<String> requestedPaths = ConcurrentHashMap.newKeySet();

    private volatile boolean isReleased;

    public interface VolumeRequestCallBack {
        void onRequestCallBack(String uuid);
    }

    public VolumeRequestManager(VolumeRequestCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Requests the waveform of the clip's file, unless it is cached or on its way.
     */
    public void add(HVEAudioAsset asset) {
        if (asset == null || isReleased) {
            return;
        }
        String path = asset.getPath();
        String uuid = asset.getUuid();
        if (path == null || AudioVolumeMemoryCache.getInstance().contains(path) || !requestedPaths.add(path)) {
            if (AudioVolumeMemoryCache.getInstance().contains(path) && callBack != null) {
                callBack.onRequestCallBack(uuid);
            }
            return;
        }
        asset.getThumbNail(uuid, 0, asset.getOriginLength(), new HVEAudioVolumeCallback() {
            @Override
            public void onAudioAvailable(List<HVEAudioVolumeObject> volumes) {
                if (volumes == null || volumes.isEmpty()) {
                    return;
                }
                AudioVolumeMemoryCache.getInstance().addCacheVolume(path, volumes);
                if (!isReleased && callBack != null) {
                    callBack.onRequestCallBack(uuid);
                }
            }

            @Override
            public void onAudioEnd() {
                requestedPaths.remove(path);
            }
        });
    }

    /**
     * The timeline is gone: later samples still fill the cache but are no longer reported.
     */
    public void releaseAll() {
        isReleased = true;
        requestedPaths.clear();
    }
}

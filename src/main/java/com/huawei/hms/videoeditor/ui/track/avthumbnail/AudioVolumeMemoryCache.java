package com.huawei.hms.videoeditor.ui.track.avthumbnail;

import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The volume samples (the waveform) of each audio file on the timeline, by file path, as they
 * arrive from the audio engine.
 */
public final class AudioVolumeMemoryCache {
    private static final AudioVolumeMemoryCache INSTANCE = new AudioVolumeMemoryCache();

    private final Map<String, List<HVEAudioVolumeObject>> cache = new ConcurrentHashMap<>();

    private AudioVolumeMemoryCache() {
    }

    public static AudioVolumeMemoryCache getInstance() {
        return INSTANCE;
    }

    /**
     * The samples of the file so far, or null when none came yet.
     */
    public List<HVEAudioVolumeObject> getCacheVolume(String path) {
        if (path == null) {
            return null;
        }
        List<HVEAudioVolumeObject> volumes = cache.get(path);
        if (volumes == null) {
            return null;
        }
        synchronized (volumes) {
            return new ArrayList<>(volumes);
        }
    }

    /**
     * Adds samples of the file after those it has.
     */
    public void addCacheVolume(String path, List<HVEAudioVolumeObject> volumes) {
        if (path == null || volumes == null) {
            return;
        }
        List<HVEAudioVolumeObject> cached = cache.computeIfAbsent(path, key -> new ArrayList<>());
        synchronized (cached) {
            cached.addAll(volumes);
        }
    }

    public boolean contains(String path) {
        return path != null && cache.containsKey(path);
    }

    public void remove(String path) {
        if (path != null) {
            cache.remove(path);
        }
    }
}

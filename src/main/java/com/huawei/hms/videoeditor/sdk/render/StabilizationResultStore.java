package com.huawei.hms.videoeditor.sdk.render;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finished stabilization results by video path. Results are held weakly: one that nothing else
 * uses any more may be gone, and the video is then stabilized again.
 */
public final class StabilizationResultStore {
    private final Map<String, WeakReference<List<HashMap<Long, float[]>>>> results = new HashMap<>();

    public synchronized void putResult(String path, List<HashMap<Long, float[]>> result) {
        results.put(path, new WeakReference<>(result));
    }

    /**
     * Never null; its referent is null when no result is held for the path.
     */
    public synchronized WeakReference<List<HashMap<Long, float[]>>> getResult(String path) {
        WeakReference<List<HashMap<Long, float[]>>> result = results.get(path);
        return result == null ? new WeakReference<>(null) : result;
    }
}

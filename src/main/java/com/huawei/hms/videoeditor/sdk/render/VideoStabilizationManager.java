/*
 * Coordinates stabilization runs through one shared instance, keyed by video path. Each path has
 * at most one session, which holds an engine and a list of (weak asset reference, callback)
 * requests. A further request for the same path joins that session instead of starting a second
 * engine. Engine events go through ForwardingCallback to every callback in the session. A result
 * or a failure removes the session, and results are stored so a later request for the path is
 * answered at once. requestStabilization, releaseReference and collectCallbacks all synchronize on
 * the manager, so changes to the request lists happen one at a time.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.ai.VideoStabilizationEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 防抖引擎封装类, 单例模式
 */
public final class VideoStabilizationManager {

    private static final VideoStabilizationManager instance = new VideoStabilizationManager();
    /**
     * One session per asset path, added by requestStabilization and removed on finish or when its
     * last request is released.
     */
    private final ConcurrentHashMap<String, StabilizationSession> sessions = new ConcurrentHashMap<>();
    private final StabilizationResultStore store = new StabilizationResultStore();

    private VideoStabilizationManager() {}

    public static VideoStabilizationManager getInstance() {
        return instance;
    }

    /**
     * Every outcome reaches externalCb. Error code -3 means the asset is gone or has no path. A
     * stored result is delivered immediately; otherwise the request joins or creates a session.
     */
    public synchronized void requestStabilization(
            @NonNull WeakReference<HVEVideoAsset> assetRef, ProgressCallback externalCb) {
        HVEVideoAsset asset = assetRef.get();
        if (asset == null) {
            SmartLog.e("VideoStabilizationManager", "asset is null");
            externalCb.onFail(-3, "invalid parameter");
            return;
        }

        String path = asset.getPath();
        if (path == null) {
            SmartLog.e("VideoStabilizationManager", "video path is null");
            externalCb.onFail(-3, "invalid parameter");
            return;
        }

        // 已完成的结果直接返回
        List<HashMap<Long, float[]>> result = store.getResult(path).get();
        // A null referent means no result is available, so the request goes on to a session.
        if (result != null) {
            externalCb.onResult(path, result);
            return;
        }

        StabilizationSession session = sessions.get(path);
        if (session != null) {
            // Earlier entries for the same asset are removed first, so a repeated request replaces
            // that asset's callback instead of adding a second one.
            Iterator<?> iterator = session.requests.iterator();
            while (iterator.hasNext()) {
                if (matchesReference(assetRef, (Pair<?, ?>) iterator.next())) {
                    iterator.remove();
                }
            }
            session.requests.add(new Pair<>(assetRef, externalCb));
        } else {
            // The engine reports through ForwardingCallback, which passes each event on to every
            // request queued in this session.
            session = new StabilizationSession();
            // The session goes into the map before initialize is called, so engine events that
            // arrive later find their requests. DownloadCallback2 starts the engine once
            // initialization succeeds.
            VideoStabilizationEngine engine = new VideoStabilizationEngine(path, new ForwardingCallback(session));
            session.engine = engine;
            session.requests.add(new Pair<>(assetRef, externalCb));
            sessions.put(path, session);
            engine.initialize(new DownloadCallback2(engine));
        }
    }

    /**
     * Removes every request for this asset. When the session is left with none, its engine is
     * cancelled and the path is dropped, so the next request builds a fresh session.
     */
    private synchronized void releaseReference(WeakReference<HVEVideoAsset> assetRef) {
        HVEVideoAsset asset = assetRef.get();
        if (asset == null) {
            SmartLog.e("VideoStabilizationManager", "asset is null");
            return;
        }

        String path = asset.getPath();
        if (path == null) {
            SmartLog.e("VideoStabilizationManager", "video path is null");
            return;
        }

        StabilizationSession session = sessions.get(path);
        if (session == null) {
            return;
        }

        Iterator<?> iterator = session.requests.iterator();
        while (iterator.hasNext()) {
            boolean isMatch = matchesReference(assetRef, (Pair<?, ?>) iterator.next());
            if (isMatch) {
                iterator.remove();
            }
        }

        if (session.requests.isEmpty()) {
            if (session.engine != null) {
                session.engine.cancel();
                session.engine = null;
            }
            sessions.remove(path);
        }
    }

    /**
     * Reads the concurrent map without the manager's lock and returns true as soon as any session
     * has a running engine.
     */
    public boolean isAnyStabilizing() {
        for (StabilizationSession session : sessions.values()) {
            VideoStabilizationEngine engine = session.engine;
            if (engine != null && engine.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStabilizing(String path) {
        if (path == null) {
            return false;
        }
        StabilizationSession session = sessions.get(path);
        if (session != null) {
            VideoStabilizationEngine engine = session.engine;
            return engine != null && engine.isRunning();
        }
        return false;
    }

    public void cancelRequest(WeakReference<HVEVideoAsset> assetRef) {
        HVEVideoAsset asset = assetRef.get();
        if (asset == null) {
            SmartLog.e("VideoStabilizationManager", "asset is null");
            return;
        }

        String path = asset.getPath();
        if (path == null) {
            SmartLog.e("VideoStabilizationManager", "video path is null");
            return;
        }
        releaseReference(assetRef);
    }

    public WeakReference<List<HashMap<Long, float[]>>> getResult(String path) {
        return store.getResult(path);
    }

    /**
     * Compares the referents by identity, not equals. Two references whose assets have been
     * collected both yield null and therefore match.
     */
    private static boolean matchesReference(WeakReference asset, Pair pair) {
        return ((WeakReference<?>) pair.first).get() == asset.get();
    }

    /**
     * Copies the callbacks under the lock, and the caller invokes them only after the lock is
     * released. With finish set, the session is also removed from the map by value and its
     * requests are cleared, so later requests for the path start over.
     */
    private synchronized List<ProgressCallback> collectCallbacks(StabilizationSession session, boolean finish) {
        List<ProgressCallback> callbacks = new ArrayList<>();
        for (Pair<WeakReference<HVEVideoAsset>, ProgressCallback> pair : session.requests) {
            callbacks.add(pair.second);
        }
        if (finish) {
            sessions.values().remove(session);
            session.requests.clear();
        }
        return callbacks;
    }

    public static final class StabilizationSession {
        public ArrayList<Pair<WeakReference<HVEVideoAsset>, ProgressCallback>> requests = new ArrayList<>();
        public VideoStabilizationEngine engine = null;

        /**
         * The private constructor means only the manager creates sessions.
         */
        private StabilizationSession() {}
    }

    /**
     * Passes each engine event on to every request queued in its session. A result is stored
     * even when no request is left.
     */
    public final class ForwardingCallback implements ProgressCallback {

        private final StabilizationSession session;

        public ForwardingCallback(@NonNull StabilizationSession session) {
            this.session = session;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onResult(String videoPath, List<HashMap<Long, float[]>> result) {
            // The result is stored before callbacks run, so a callback that asks for the same path
            // again receives the stored result.
            store.putResult(videoPath, result);
            for (ProgressCallback callback : collectCallbacks(session, true)) {
                callback.onResult(videoPath, result);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onFail(int errorCode, String msg) {
            // A failure ends the session without storing anything, so the next request for the
            // path starts a new engine.
            for (ProgressCallback callback : collectCallbacks(session, true)) {
                callback.onFail(errorCode, msg);
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress leaves the session and its requests in place.
            for (ProgressCallback callback : collectCallbacks(session, false)) {
                callback.onProgress(progress);
            }
        }
    }
}

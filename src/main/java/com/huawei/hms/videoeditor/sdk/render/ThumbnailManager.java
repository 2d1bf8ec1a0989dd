/*
 * Shares thumbnail extraction for each video path across any number of callers. Under a static
 * lock, requestThumbnail either reuses the path's task or creates one that starts a background
 * load. Either way it gives the caller its own request, with a numbered id and a worker thread
 * that delivers results to the callback. releaseRequest stops that worker. When it was the path's
 * last request, releaseRequest also interrupts the extraction and drops the task, so the next
 * request for that path starts afresh.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailExtractor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频缩略图
 */
public final class ThumbnailManager {
    /**
     * Guards thumbnailTasks updates and requestCounter. Because it is static, it is shared by
     * every ThumbnailManager instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Maps each video path to its shared task; at most one task per path is registered at a time.
     */
    private ConcurrentHashMap<String, ThumbnailTask> thumbnailTasks = new ConcurrentHashMap<>();

    /**
     * Source of request ids, incremented only while LOCK is held, so two requests never share an
     * id; the first request gets id 1.
     */
    private long requestCounter = 0;

    /**
     * The instance is built when this holder class is first initialised, that is, on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        private static ThumbnailManager instance = new ThumbnailManager();

        public static ThumbnailManager getInstance() {
            return instance;
        }
    }

    public static ThumbnailManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * request and obtain  thumbnail mapping
     *
     * @param path the path of video
     * @param cacheConfig get thumbnail config
     * @param callback get  thumbnail callback
     * @return  thumbnail mapping
     */
    public final ThumbnailRequest requestThumbnail(String path,
                                                   CacheConfig cacheConfig,
                                                   HVEThumbnailCallback callback) {
        // The config map is built outside the lock and applied to the task's extractor below.
        HashMap<String, Object> configMap = cacheConfig.toMap();
        synchronized (LOCK) {
            // releaseRequest removes entries while holding LOCK. Should get still return null,
            // a fresh task is created, as for an unknown path.
            if (thumbnailTasks.containsKey(path)) {
                ThumbnailTask task = thumbnailTasks.get(path);
                if (task == null) {
                    return createThumbnailTask(path, configMap, cacheConfig, callback);
                }
                // For an existing task, the caller's config is applied to the task's extractor,
                // and a load message is posted at once through the new worker.
                ThumbnailExtractor extractor = task.frameExtractor;
                extractor.convertSpaceFrame(configMap);
                ThumbnailRequest request = new ThumbnailRequest();
                request.id = (++requestCounter) + "";
                request.worker = new RequestWorker();
                SmartLog.d("ThumbnailManager", "Add New Tag Request :" + request.id);
                task.requests.add(request);
                request.worker.start2(task, cacheConfig, callback);
                request.worker.requestFrame();
                return request;
            } else {
                return createThumbnailTask(path, configMap, cacheConfig, callback);
            }
        }
    }

    /**
     * Registers the task before doing any other work, so later requests for the same path find it
     * and reuse it.
     */
    private ThumbnailRequest createThumbnailTask(String path, HashMap<String, Object> configMap, CacheConfig cacheConfig, HVEThumbnailCallback callback) {
        ThumbnailTask task = new ThumbnailTask();
        thumbnailTasks.put(path, task);
        task.frameExtractor = new ThumbnailExtractor();
        ThumbnailExtractor extractor = task.frameExtractor;
        extractor.convertSpaceFrame(configMap);
        ThumbnailRequest request = new ThumbnailRequest();
        request.id = MessageBuilder.create("").append(++requestCounter).toString();
        request.worker = new RequestWorker();
        SmartLog.d("ThumbnailManager", MessageBuilder.create("Create New Thumbnail Request :").append(request.id).toString());
        task.requests.add(request);
        request.worker.start2(task, cacheConfig, callback);
        // The background load uses its own config: start 0, end -1, spacing 100, the caller's
        // width and height, and no bitmap callbacks.
        CacheConfig tempConfig = new CacheConfig();
        tempConfig.setStartTime(0);
        tempConfig.setEndTime(-1);
        tempConfig.setSpaceTime(100);
        tempConfig.setHeight(cacheConfig.getHeight());
        tempConfig.setWidth(cacheConfig.getWidth());
        tempConfig.setCallBitmapBack(false);
        // loadThumbnails runs on the extractor now stored in the task, which is the one
        // releaseRequest interrupts; results reach the task through ThumbnailCallbackAdapter.
        task.frameExtractor = new ThumbnailExtractor();
        task.pendingTags.clear();
        task.frameExtractor.loadThumbnails(path, tempConfig.toMap(), new ThumbnailCallbackAdapter(task));
        return request;
    }

    /**
     * 根据缩略图映射关系释放对应的缩略图信息
     *
     * @param request 缩略图映射关系
     */
    public synchronized final void releaseRequest(ThumbnailRequest request) {
        synchronized (LOCK) {
        for (Map.Entry<String, ThumbnailTask> entry : thumbnailTasks.entrySet()) {
            ThumbnailTask task = entry.getValue();
            if (task == null || task.requests.isEmpty()) {
                continue;
            }
            boolean requestFound = false;
            for (ThumbnailRequest requestItem : task.requests) {
                if (requestItem.id.equals(request.id)) {
                    // A size of 1 or less means this is the path's only remaining request.
                    if (task.requests.size() <= 1) {
                        ThumbnailExtractor frameExtractor = task.frameExtractor;
                        if (frameExtractor != null) {
                            frameExtractor.interrupt();
                        }
                        task.released = true;
                        thumbnailTasks.remove(entry.getKey());
                        SmartLog.d("ThumbnailManager", "Remove Thumbnail  Path = " + entry.getKey());
                    }
                    requestItem.worker.stop();
                    // Removing during iteration is allowed on a CopyOnWriteArrayList, whose
                    // iterator works on a snapshot; the loop breaks right after in any case.
                    task.requests.remove(requestItem);
                    SmartLog.d("ThumbnailManager", "Release Thumbnail Success : " + request.id);
                    requestFound = true;
                    break;
                }
            }
            if (requestFound) {
                break;
            }
        }
        }
    }

    /**
     * Handle returned to callers; releaseRequest matches on id, so the id must stay unchanged
     * while the request is live.
     */
    public static final class ThumbnailRequest {
        public String id;
        public RequestWorker worker;

        public final String getId() {
            return id;
        }
    }

    /**
     * State shared by all requests on one path; only ThumbnailManager can create it, through the
     * private constructor.
     */
    public static final class ThumbnailTask {
        public ThumbnailExtractor frameExtractor;
        public boolean cancelled;
        /**
         * Set once the path's last request has been released and the path has been unregistered.
         */
        public boolean released;
        public CopyOnWriteArrayList<PendingTag> pendingTags = new CopyOnWriteArrayList<>();
        public CopyOnWriteArrayList<ThumbnailRequest> requests = new CopyOnWriteArrayList<>();

        private ThumbnailTask() {
        }
    }

    public static final class PendingTag {
        public String tag;
        public long timestamp;
    }

    /**
     * Owns one HandlerThread per request, and ThumbnailHandler handles the worker's messages on
     * that thread. With a null callback no thread is started and the handler stays null, so every
     * later call does nothing.
     */
    public static final class RequestWorker {
        private static final int MESSAGE_LOAD_FRAME = 101;
        private static final int MESSAGE_CANCEL_REQUEST = 102;

        private HandlerThread thread;
        private Handler handler;
        /**
         * Per-worker lock, separate from the manager's static LOCK, so that posting messages and
         * stop never interleave on handler.
         */
        private final Object LOCK = new Object();

        /**
         * start to obtain thumbnail
         *
         * @param task the task of thumbnail
         * @param cacheConfig get thumbnail config
         * @param callback get  thumbnail callback
         */
        public final void start2(ThumbnailManager.ThumbnailTask task, CacheConfig cacheConfig, HVEThumbnailCallback callback) {
            if (callback == null) {
                return;
            }
            thread = new HandlerThread("ThumbnailThread");
            thread.start();
            handler = new ThumbnailHandler(this, thread.getLooper(), task, cacheConfig, callback);
        }

        public final void requestFrame() {
            synchronized (LOCK) {
                if (handler != null) {
                    // Dropping any queued load first collapses repeated calls into a single
                    // pending load.
                    handler.removeMessages(MESSAGE_LOAD_FRAME);
                    Message loadMsg = handler.obtainMessage(MESSAGE_LOAD_FRAME);
                    handler.sendMessage(loadMsg);
                }
            }
        }

        public final void cancelRequest() {
            synchronized (LOCK) {
                if (handler != null) {
                    Message cancelMsg = handler.obtainMessage(MESSAGE_CANCEL_REQUEST);
                    handler.sendMessage(cancelMsg);
                }
            }
        }

        public final void stop() {
            synchronized (LOCK) {
                if (handler != null) {
                    // quitSafely lets messages already due run before the looper ends; setting
                    // handler to null makes later calls do nothing.
                    handler.getLooper().quitSafely();
                    handler = null;
                }
            }
        }
    }
}

package com.huawei.hms.videoeditor.sdk.engine.video.thumbnail;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Thumbnail task manager.
 *
 */
public class ThumbnailTaskMgr {
    /**
     * This one class-wide monitor guards the tasks map. getLock exposes it so clearRunnable and
     * the request paths use the same lock.
     */
    private static final Object lock = new Object();
    private HashMap<String, ThumbnailTask> tasks = new HashMap<>();
    /**
     * Releases and removes every task that has no pending requests and no running worker. It holds
     * the lock, so lookups cannot see a task while the sweep is releasing it.
     */
    private Runnable clearRunnable = () -> {
        synchronized (getLock()) {
            SmartLog.d("ThumbnailTaskMgr", "clearRunnable run");
            Iterator<Map.Entry<String, ThumbnailTask>> it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ThumbnailTask> entry = it.next();
                ThumbnailTask task = entry.getValue();
                if (task.isIdle()) {
                    SmartLog.d("ThumbnailTaskMgr", "clearRunnable remove " + task);
                    // Release cancels any requests left on the task and destroys its decoder
                    // before the entry is removed from the map.
                    task.release();
                    it.remove();
                }
            }
        }
    };

    private static final class TaskMgrHolder {
        private static ThumbnailTaskMgr instance = new ThumbnailTaskMgr();
    }

    /**
     * Obtains the Thumbnail task manager.
     *
     * @return Thumbnail task manager
     */
    @KeepOriginal
    public static ThumbnailTaskMgr getInstance() {
        return TaskMgrHolder.instance;
    }

    /**
     * Get sync lock
     *
     * @return lock
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Add request
     *
     * @param path Video file path.
     * @param startTime Thumbnail generated start time, in ms
     * @param callback Listening to thumbnail generation callbacks
     */
    @KeepOriginal
    public void addThumbnailRequest(String path, long startTime, HmcThumbnailCallback callback) {
        addThumbnailRequests(path, startTime, 0, 0, callback);
    }

    /**
     * Add request
     *
     * @param path Video file path.
     * @param startTime Thumbnail generated start time, in ms
     * @param endTime Thumbnail generation end time, in ms
     * @param period Period, in ms. For example, if a thumbnail is generated every 3000 milliseconds, period is 3000. The value 0 means that the equal division mode is disabled. <br> If the equal division mode is disabled, the endTime parameter is invalid, and only one thumbnail is generated using the value of startTime. <br> If period is not 0 and the endTime value is smaller than startTime (for example, startTime is 10000, period is 3000, and endTime is 9000), only one thumbnail is generated.
     * @param callback Thumbnail generation callback
     */
    @KeepOriginal
    public void addThumbnailRequests(String path, long startTime, long endTime, long period, HmcThumbnailCallback callback) {
        // Hands off to ThreadManager because enqueue may build a ThumbnailTask, which creates a
        // native decoder, and addRequests reads media info. Neither runs on the caller's thread.
        ThreadManager.getInstance().execute(() -> enqueue(path, startTime, endTime, period, callback));
    }

    /**
     * Cancel thumbnails
     *
     * @param path Video file path.
     * @param callback Thumbnail generation callback.
     */
    @KeepOriginal
    public void cancelThumbnailRequests(String path, HmcThumbnailCallback callback) {
        // A null callback would make ThumbnailTask.cancelRequests clear every caller's requests,
        // so it is ignored here.
        if (callback == null) {
            return;
        }
        // Paths are keyed in canonical form, so different spellings of the same file share one
        // task and one decoder.
        path = FileUtils.getCanonicalFilePath(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThumbnailTask task;
        // The manager lock covers only the map lookup. The task guards its own request queue.
        synchronized (lock) {
            task = tasks.get(path);
        }
        if (task == null) {
            return;
        }
        task.cancelRequests(callback);
    }

    private void enqueue(String path, long startTime, long endTime, long period, HmcThumbnailCallback callback) {
        path = FileUtils.getCanonicalFilePath(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThumbnailTask task;
        synchronized (lock) {
            task = tasks.get(path);
            if (task == null) {
                task = new ThumbnailTask(path);
                tasks.put(path, task);
            }
            if (task == null) {
                return;
            }
            // Runs under the manager lock, so the sweep cannot release an idle task between its
            // lookup and the new requests.
            task.addRequests(startTime, endTime, period, callback);
        }
    }

    /**
     * Schedule cleanup
     */
    public final void scheduleClear() {
        // Cancelling before posting debounces the sweep. It runs 5000 ms after the last call, so
        // several workers finishing close together trigger a single sweep.
        ThreadManager.getInstance().cancelDelayed(clearRunnable);
        ThreadManager.getInstance().postDelayed(clearRunnable, 5000);
    }

}

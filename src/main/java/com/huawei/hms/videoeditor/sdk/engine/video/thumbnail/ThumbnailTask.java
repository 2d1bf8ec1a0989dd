/*
 * ThumbnailTask keeps one decoder for a video path and a queue of thumbnail requests, and drains
 * that queue on the shared ThumbnailEngine pool. addRequests fills the queue under the requests
 * monitor and starts a worker FutureTask only when the previous one is absent or finished.
 * drainRequests polls one request at a time, decodes under the separate lock and hands the bitmap
 * to the callback. The requests monitor guards the queue and future, while lock guards the decoder
 * against release. When the queue is empty, the worker asks ThumbnailTaskMgr to schedule a sweep
 * that releases idle tasks.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.thumbnail;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;

/**
 * Thumbnail task
 *
 */
public final class ThumbnailTask {
    private String path;

    private final LinkedList<ThumbnailRequest> requests = new LinkedList<>();
    private final Object lock = new Object();
    private String tag = MessageBuilder.create("ThumbnailTask[").append(hashCode()).append("]").toString();
    private HmcThumbnailDecoder decoder;
    private FutureTask future;
    /**
     * drainRequests sets future to null once the queue is empty, so a null future also counts as
     * idle.
     */
    private boolean isWorkerIdle() {
        synchronized (requests) {
            return future == null || future.isDone() || future.isCancelled();
        }
    }
    /**
     * The manager's sweep releases a task only when this is true, so a task with queued requests
     * or a running worker is kept.
     */
    public final boolean isIdle() {
        synchronized (requests) {
            if (isWorkerIdle() && requests.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Thumbnail request data model
     */
    public static final class ThumbnailRequest {
        private long timeMs;
        /**
         * Passed to the decoder as the exact flag, and true only when the time was moved to a
         * nearby key frame.
         */
        private boolean align;
        /**
         * Held weakly so queued requests do not keep the callback alive, and requests whose
         * callback was collected are skipped.
         */
        public WeakReference<HmcThumbnailCallback> callbackRef;

        public ThumbnailRequest(long timeMs, boolean align, HmcThumbnailCallback callback) {
            this.timeMs = timeMs;
            this.align = align;
            this.callbackRef = new WeakReference<>(callback);
        }

        /**
         * get time mills
         *
         * @param request request
         * @return timeMs
         */
        public static long getTimeMs(ThumbnailRequest request) {
            return request.timeMs;
        }

        /**
         * is exact
         *
         * @param request request
         * @return boolean, determines whether it is exact
         */
        public static boolean isExact(ThumbnailRequest request) {
            return request.align;
        }
    }

    /**
     * Thumbnail task
     *
     * @param path file path
     */
    public ThumbnailTask(String path) {
        this.path = path;
        long s = SystemClock.uptimeMillis();
        // create returns null on failure, and drainRequests then skips every request for this
        // task.
        decoder = HmcThumbnailDecoder.create(path);
        StringBuilder mb = MessageBuilder.create("create decoder  cost: ");
        mb.append(SystemClock.uptimeMillis() - s).append("ms.");
        SmartLog.i(tag, mb.toString());
    }

    /**
     * Queued requests are cleared first, and the decoder is nulled under lock, which waits for any
     * decode in progress.
     */
    public synchronized void release() {
        SmartLog.i(tag, "Releasing thumbnail decoder.");

        cancelRequests(null);

        synchronized (lock) {
            if (decoder == null) {
                SmartLog.w(tag, "decoder null return");
                return;
            }
            decoder.release();
            decoder = null;
        }
        SmartLog.i(tag, "Thumbnail decoder is released.");
    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ThumbnailTask{");
        sb.append("mPath='").append(path).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Add request
     *
     * @param startTime start time
     * @param endTime end time
     * @param period period
     * @param callback Call back
     */
    public void addRequests(long startTime, long endTime, long period, HmcThumbnailCallback callback) {
        if (startTime < 0) {
            startTime = 0;
        }
        // Without an extractor the whole call is dropped, including the single-request case.
        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(path);
        if (extractor == null) {
            SmartLog.e(tag,"extractor is null");
            return;
        }
        synchronized (requests) {
            // A period of 0 or an end before the start gives one non-exact request at startTime.
            if (period == 0 || endTime < startTime) {
                ThumbnailRequest request = new ThumbnailRequest(startTime, false, callback);
                requests.add(request);
            } else {
                // For example, start 0, end 7000 and period 3000 produce times 0, 3000 and 6000.
                for (long i = startTime; i <= endTime; i = i + period) {
                    // Align to the period and use the nearest key frame when it lies within half a period
                    long alignedTime = i - (i % period);
                    // The time is multiplied by 1000 for the extractor and its answer is divided
                    // by 1000 back to ms.
                    long i1 = extractor.findNearestIFrame(alignedTime * 1000) / 1000;
                    boolean isAlignI = true;
                    // With period 3000 and aligned time 3000, a key frame at 4200 (1200 away,
                    // within 1500) is used as an exact request, while one at 5000 (2000 away)
                    // falls back to 3000 as non-exact; a negative result also falls back.
                    if (i1 < 0 || Math.abs(alignedTime - i1) > period / 2) {
                        i1 = alignedTime;
                        isAlignI = false;
                    }
                    ThumbnailRequest request = new ThumbnailRequest(i1, isAlignI, callback);
                    requests.add(request);
                }
            }
            // This is the full queue length, including requests still pending from earlier calls.
            int size = requests.size();

            StringBuilder mb = MessageBuilder.create("Adding thumbnail requests from ");
            mb.append(startTime).append("ms").append(" to ").append(endTime).append("ms, interval is ").append(period);
            mb.append("ms. And ").append(size).append(" requests were added.");
            SmartLog.d(tag, mb.toString());

            // If a worker is already running, it picks up the new requests as it keeps polling.
            if (isWorkerIdle()) {
                WeakReference<ThumbnailTask> selRef = new WeakReference<>(this);
                future = new FutureTask<>(() -> drainRequests(selRef), null);
                ThumbnailEngine.getInstance().submitTask(future);
            }
        }
    }

    /**
     * process request
     *
     * @param selRef ref
     */
    public static void processRequests(WeakReference<ThumbnailTask> selRef) {
        drainRequests(selRef);
    }

    private static void drainRequests(WeakReference<ThumbnailTask> selRef) {
        // The task may already be collected, and the weak reference lets it be.
        ThumbnailTask task = selRef.get();
        if (task == null) {
            return;
        }

        while (true) {
            ThumbnailRequest request;
            synchronized (task.requests) {
                request = task.requests.poll();
                if (request == null) {
                    // Marks the worker finished while still holding the monitor, so a later
                    // addRequests starts a new worker.
                    task.future = null;
                }
            }
            if (request == null) {
                break; // all processed
            }

            HmcThumbnailCallback callback = request.callbackRef.get();
            if (callback == null) {
                continue;
            }

            Bitmap bmp = null;
            // Holding lock across the decode keeps release from destroying the decoder mid-call,
            // and the callback runs after the block so it does not hold lock.
            synchronized (task.lock) {
                if (task.decoder == null) {
                    continue;
                }
                long s = SystemClock.uptimeMillis();
                SmartLog.d(task.tag, "processOne start " + ThumbnailRequest.getTimeMs(request));
                bmp = task.decoder.getThumbnailAt(ThumbnailRequest.getTimeMs(request), ThumbnailRequest.isExact(request));
                long cost = SystemClock.uptimeMillis() - s;
                SmartLog.d(task.tag, "Got thumbnail for " + ThumbnailRequest.getTimeMs(request) + ", cost " + cost + "ms.");
            }
            if (bmp != null) {
                // The callback is read again because it may have been collected during the decode.
                callback = request.callbackRef.get();
                if (callback != null) {
                    callback.onImageAvailable(bmp, ThumbnailRequest.getTimeMs(request));
                }
            }
        }

        // Each drained queue restarts the manager's delayed sweep.
        ThumbnailTaskMgr.getInstance().scheduleClear();
    }

    /**
     * cancel request
     *
     * @param callback Call back
     */
    public void cancelRequests(HmcThumbnailCallback callback) {
        // A null callback clears everything, and otherwise only requests whose callback is the
        // same object are removed; a request the worker has already polled is not affected.
        synchronized (requests) {
            if (requests.isEmpty()) {
                return;
            }
            if (callback == null) {
                SmartLog.i(tag, "cancelThumbnailRequests all");
                requests.clear();
                return;
            }
            Iterator<ThumbnailRequest> iterator = requests.iterator();
            ThumbnailRequest request;
            while (iterator.hasNext()) {
                request = iterator.next();
                if (request.callbackRef.get() == callback) {
                    SmartLog.d(tag, "Cancel thumbnail request for " + ThumbnailRequest.getTimeMs(request));
                    iterator.remove();
                }
            }
        }
    }
}

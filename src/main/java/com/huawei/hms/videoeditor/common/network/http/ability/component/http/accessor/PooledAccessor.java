/*
 * Runs a single network or cache request off the caller's thread and delivers one callback
 * outcome. startup() registers the accessor in a static map keyed by event id, then picks a pool
 * and submits it. run() calls the sender, drops the outcome if abort() flagged the request
 * meanwhile, and always removes the map entry at the end. The two fixed pools and the map are
 * static and shared by every accessor. Only startup() registers the accessor, so abort() cannot
 * find a request whose run() is called directly. A second startup with the same event id replaces
 * the earlier entry.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.common.network.http.ability.component.exception.NetworkException;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.sender.HttpMessageSender;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.PoolAccessorFactory;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one request on a pool thread: the sender converts, sends and parses it, and the result or
 * error code goes to the callback. Cache reads (data from 1001) run on their own pool; an event
 * naming a pool group runs on that group's pool. A request aborted while in flight reports
 * nothing.
 */
@KeepOriginal
public class PooledAccessor<Event extends InnerEvent, Response extends InnerResponse> implements Runnable {
    private static final String TAG = "PooledAccessor";

    /**
     * The event asks for its data from the local cache.
     */
    private static final int FROM_CACHE = 1001;

    /**
     * Reported for a refused submission, a null response, and any RuntimeException thrown while
     * sending or inside the callback.
     */
    private static final int ERROR_UNKNOWN = -2;

    private static final int ERROR_IO = 900000;

    private static final int ERROR_TIMEOUT = 900004;

    /**
     * The processor count minus one, clamped to 2..4. For example, 8 cores give min(7, 4) = 4, and
     * 2 cores give max(2, min(1, 4)) = 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so requests beyond POOL_SIZE
     * wait in the queue instead of starting extra threads.
     */
    private static final ThreadPoolExecutor NET_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30,
        TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new PoolThreadFactory("net"));

    private static final ThreadPoolExecutor CACHE_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30,
        TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new PoolThreadFactory("cache"));

    /**
     * Requests in flight by event id.
     */
    private static final Map<String, PooledAccessor<?, ?>> ACTIVE_ACCESSORS = new ConcurrentHashMap<>();

    static {
        // Lets even core threads end after 30 idle seconds, so a pool with no work holds no
        // threads.
        NET_EXECUTOR.allowCoreThreadTimeOut(true);
        CACHE_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final Event event;

    private final HttpMessageSender<Event, Response> sender;

    private final HttpCallback<Event, Response> callback;

    /**
     * Volatile because abort() writes it on the caller's thread while run() reads it on a pool
     * thread.
     */
    private volatile boolean isAborted = false;

    public PooledAccessor(Event event, HttpMessageSender<Event, Response> sender,
        HttpCallback<Event, Response> callback) {
        this.event = event;
        this.sender = sender;
        this.callback = callback;
    }

    /**
     * Marks the request in flight under the id as aborted; false when there is none.
     */
    public static boolean abort(String eventId) {
        if (eventId == null) {
            return false;
        }
        PooledAccessor<?, ?> accessor = ACTIVE_ACCESSORS.get(eventId);
        if (accessor == null) {
            return false;
        }
        // Only sets a flag: the sender is not interrupted, the request runs to the end, and run()
        // then drops its response or error.
        accessor.isAborted = true;
        SmartLog.d(TAG, "abort event:" + eventId);
        return true;
    }

    /**
     * Queues the request. Missing parts only log; a refused submission reports -2.
     */
    public void startup() {
        // With a missing part nothing is registered and no callback fires, so the caller hears
        // nothing back.
        if (event == null || sender == null || callback == null) {
            SmartLog.w(TAG, "event, callback or sender is null. This request will not be submitted.");
            return;
        }
        // The accessor is registered before execute(). If it were registered after, a fast run()
        // could remove the id first and leave a stale entry behind.
        ACTIVE_ACCESSORS.put(event.getEventId(), this);
        String poolGroup = event.getSpecialPoolGroup();
        ThreadPoolExecutor pool;
        // The cache check comes before the pool group, so a cache read with a group still runs on
        // the cache pool.
        if (event.getDataFrom() == FROM_CACHE) {
            pool = CACHE_EXECUTOR;
        } else if (poolGroup != null && !poolGroup.isEmpty()) {
            pool = ThreadPoolUtil.getGroupedThreadPool(poolGroup, -1, -1);
        } else {
            pool = NET_EXECUTOR;
        }
        SmartLog.i(TAG, "submit:" + event.getInterfaceName() + ", from:" + event.getDataFrom());
        try {
            pool.execute(this);
        } catch (RejectedExecutionException e) {
            SmartLog.e(TAG, "submit rejected");
            // The entry is removed so abort() no longer finds a request that will never run.
            ACTIVE_ACCESSORS.remove(event.getEventId());
            callback.onError(event, ERROR_UNKNOWN);
        }
    }

    @Override
    public void run() {
        // The id is read once so that the finally block removes the same key that startup() put.
        String eventId = event.getEventId();
        // the sender times the request and logs its id through this analyzer
        event.setDelayAnalyzer(PoolAccessorFactory.createPoolAccessor());
        try {
            Response response = sender.send(event);
            // Checked only after send returns, so an abort during sending discards even a
            // successful response.
            if (isAborted) {
                SmartLog.w(TAG, eventId + " aborted.");
                return;
            }
            if (response == null) {
                SmartLog.w(TAG, "Inner response null " + eventId);
                callback.onError(event, ERROR_UNKNOWN);
                return;
            }
            // If onCompleted throws a RuntimeException, the catch below also calls onError with
            // -2, unless the request was aborted.
            callback.onCompleted(event, response);
        } catch (NetworkException e) {
            SmartLog.e(TAG, "NetworkException " + eventId);
            reportError(e.getCode());
        } catch (SocketTimeoutException e) {
            SmartLog.e(TAG, "TimeOutException " + eventId);
            reportError(ERROR_TIMEOUT);
        } catch (IOException e) {
            SmartLog.e(TAG, "IOException " + eventId + ": " + e.getMessage());
            reportError(ERROR_IO);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "Exception " + eventId + ": " + e.getMessage());
            reportError(ERROR_UNKNOWN);
        } finally {
            // Runs on every path, including abort and errors, so the map never keeps a finished
            // request.
            ACTIVE_ACCESSORS.remove(eventId);
        }
    }

    /**
     * Once the request is aborted, errors are dropped just as responses are.
     */
    private void reportError(int code) {
        if (!isAborted) {
            callback.onError(event, code);
        }
    }

    /**
     * Names threads by prefix and a per-factory counter starting at 1, e.g. x-http-net-1 and
     * x-http-net-2. The "net" and "cache" pools number their threads separately.
     */
    private static final class PoolThreadFactory implements ThreadFactory {
        private final String namePrefix;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        PoolThreadFactory(String name) {
            this.namePrefix = "x-http-" + name + "-";
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
            // Throwables that escape run() only get logged with the thread name and message; the
            // callback is not told.
            thread.setUncaughtExceptionHandler((t, e) -> SmartLog.e(TAG, t.getName() + " : " + e.getMessage()));
            return thread;
        }
    }
}

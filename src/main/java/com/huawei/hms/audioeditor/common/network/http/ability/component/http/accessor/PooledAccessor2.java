/*
 * Runs one request on a background thread and reports its outcome through a callback. start checks
 * its inputs, refuses non-cache requests while the network is down, registers the accessor by
 * event id in a shared static map, and then either passes it to the interceptor hub or queues it.
 * Cache requests go to a fixed cache pool, others to a named group pool or the shared network
 * pool. run sends through the MessageSender, turns each kind of failure into a numeric result code
 * for the callback, and in its finally block records timings, logs a summary and drops the map
 * entry. abortEvent marks a registered accessor's message context as aborted, and run checks that
 * flag after send returns.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor;

import android.os.Process;

import androidx.annotation.NonNull;

import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.AbortException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.NetworkException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.ParameterException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.sender.MessageSender;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.RequestAttributes;
import com.huawei.hms.audioeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.audioeditor.common.utils.CastUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.common.utils.ThreadPoolUtil2;
import com.huawei.hms.audioeditor.common.utils.ValueHolder;
import com.huawei.hms.audioeditor.sdk.c.Accessor;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzer;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzerFactory;
import com.huawei.hms.audioeditor.sdk.c.InterceptorHub;
import com.huawei.hms.audioeditor.sdk.c.RequestTrace;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLProtocolException;

public class PooledAccessor2<TRequest extends RequestBase, TResponse extends ResponseBase>
        implements Runnable, Accessor {
    /**
     * net work thread pool
     */
    public static final ThreadPoolExecutor netExecutor;

    /**
     * cache thread pool
     */
    public static final ThreadPoolExecutor cacheExecutor;

    private static final int coreCount = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps the core count minus one into the range 2 to 4. For example, 8 cores give min(7, 4) =
     * 4, and 2 cores give max(2, min(1, 4)) = 2.
     */
    private static final int poolSize = Math.max(2, Math.min(coreCount - 1, 4));

    /**
     * Maps event ids to their accessors, so the static abortEvent can reach an accessor while it
     * is queued, intercepted or running. start adds each entry and run's finally block removes it.
     */
    private static final Map<String, PooledAccessor2<?, ?>> activeAccessors = new ConcurrentHashMap<>();

    private TRequest request;

    private final DelayAnalyzer delayAnalyzer;

    private final Callback2<TRequest, TResponse> callback;

    private MessageSender sender;

    /**
     * Hash of the pool chosen in submitTask, kept only so the finish log can tell pools apart.
     */
    private int poolHash;

    /**
     * Queue length seen just before submission. It stays -1 when the task was never submitted, for
     * example on the interceptor path.
     */
    private int waitingCount = -1;

    /**
     * The Java priority and id of the worker thread, captured in run for the finish log.
     */
    private int threadPriority;

    private long threadId;

    static {
        // Idle threads above the core count time out after 30 seconds, and the queue has no
        // capacity limit.
        netExecutor = new ThreadPoolExecutor(poolSize, poolSize * 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory(false));
        // Core and maximum are both poolSize, so the zero keep-alive has no effect on core
        // threads.
        cacheExecutor = new ThreadPoolExecutor(poolSize, poolSize, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new PoolThreadFactory(true));

        // Each named delay is the gap between two event points. begn_send_poit is recorded in
        // submitTask, pop_queu_poit at the start of run and fin_cbk_poit in run's finally block;
        // the points in between are not recorded in this class.
        DelayAnalyzer.defineDependency("PoolAccessor", "wait_in_q_dely", "begn_send_poit",
                "pop_queu_poit", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "req_cnvt_dely", "pop_queu_poit",
                "fin_req_cnvt_poit", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "recv_dely", "fin_req_cnvt_poit",
                "recv_resp_poit", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "msg_cnvt_dely", "recv_resp_poit",
                "fin_msg_cnvt", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "cbk_proc_dely", "fin_msg_cnvt",
                "fin_cbk_poit", false);
        // The three http_* delays split the connect, send and receive phases. logFinished prints
        // them only when getDelay returns a value above -1.
        DelayAnalyzer.defineDependency("PoolAccessor", "http_conn_dely", "http_begn_conn_poit",
                "http_end_conn_poit", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "http_send_dely", "http_end_conn_poit",
                "http_end_send_poit", false);
        DelayAnalyzer.defineDependency("PoolAccessor", "http_recv_dely", "http_end_send_poit",
                "recv_resp_poit", false);
    }

    /**
     * construct
     *
     * @param request request
     * @param sender messageSender
     * @param callback callback
     */
    public PooledAccessor2(RequestBase request, MessageSender sender, Callback2 callback) {
        // The cast is unchecked, so a request of the wrong subtype fails only later, where
        // TRequest members are used.
        this.request = (TRequest) request;
        this.sender = sender;
        this.callback = callback;
        // Each accessor gets its own analyzer, and its id ties the submit log line to the finish
        // log line.
        this.delayAnalyzer = DelayAnalyzerFactory.createAnalyzer("PoolAccessor");
    }

    private void submitTask() {
        SmartLog.i("PooledAccessor",
                "syn-if:" + this.request.getInterfaceName() + ", id:" + this.delayAnalyzer.getId() + ", from:"
                        + this.request.getDataFrom());
        // Recorded before queueing, so wait_in_q_dely covers the time spent in the pool queue.
        this.delayAnalyzer.recordEvent("begn_send_poit");
        ThreadPoolExecutor workPool;
        // Pool order: cache requests first, then a non-empty special pool group, otherwise the
        // shared network pool.
        if (isCacheRequest()) {
            workPool = cacheExecutor;
        } else {
            String poolGroup = this.request.getSpecialPoolGroup();
            if (!StringUtils.isEmpty(poolGroup)) {
                workPool = ThreadPoolUtil2.getExecutor(poolGroup, -1, -1);
            } else {
                workPool = netExecutor;
            }
        }
        // Snapshot taken before submit, so waitingCount counts only tasks queued ahead of this
        // one.
        this.poolHash = workPool.hashCode();
        this.waitingCount = workPool.getQueue().size();
        try {
            Future<?> future = workPool.submit(this);
            if (future.isCancelled()) {
                SmartLog.w("PooledAccessor", "submit task,  Future is cancelled");
            }
        } catch (RejectedExecutionException e) {
            // A rejected task never runs, so the callback is told here with result -2.
            SmartLog.e("PooledAccessor", "gotoSubmit Rejected!");
            ((CallbackAdapter) this.callback).onResult(this.request, -2);
        }
    }

    /**
     * Put "HTTP Status-Code" value into the request
     *
     */
    private void applyHttpCode() {
        // Returns without touching the request when the sender has no message context, for example
        // before send has set one up.
        if (this.request == null || this.sender == null || this.sender.getMessageContext() == null) {
            SmartLog.w("HttpClient", "setHttpCodeToEvent params error!");
            return;
        }
        Integer statusCode = CastUtils.cast(sender.getMessageContext().getAttribute("HTTP Status-Code"),
                Integer.class);
        // An empty string means the context had no status attribute that cast to Integer.
        this.request.setHttpCode(statusCode == null ? "" : String.valueOf(statusCode));
    }

    /**
     * start
     */
    public void start() {
        // All three are required; a missing one makes start return silently and the callback is
        // never invoked.
        if (this.request == null || this.callback == null || this.sender == null) {
            SmartLog.w("HttpClient", "event,callback or sender is null. This request will not submitted.");
            return;
        }
        // Cache requests may run offline; any other request fails at once with result -4.
        if (!NetworkStartup.isNetworkConn() && !isCacheRequest()) {
            SmartLog.w("HttpClient", "net work is not conn!");
            ((CallbackAdapter) this.callback).onResult(this.request, -4);
            return;
        }
        String reqId = this.request.getEventId();
        // Registered before queueing or interception, so abortEvent can find it in every later
        // state.
        activeAccessors.put(reqId, this);
        // Cache requests skip the interceptor hub and are always queued directly.
        if (isCacheRequest()) {
            submitTask();
            return;
        }
        if (InterceptorHub.getInstance().shouldIntercept(this.request)) {
            SmartLog.i("PooledAccessor",
                    TextBuilder.create("http intercept start: ")
                            .append(this.request.getInterfaceName()).toString());
            // The hub receives this accessor and decides itself when, or whether, it runs.
            InterceptorHub.getInstance().intercept(this, this.request);
        } else {
            submitTask();
        }
    }

    /**
     * implement {@link Runnable}
     */
    @Override
    public void run() {
        // Closes wait_in_q_dely and starts req_cnvt_dely.
        this.delayAnalyzer.recordEvent("pop_queu_poit");
        if (isCacheRequest()) {
            // Applies to the pool thread that is running this task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        }
        RequestTrace requestTrace = new RequestTrace();
        requestTrace.setRequest(this.request);
        TResponse result = null;
        Thread thread = Thread.currentThread();
        this.threadPriority = thread.getPriority();
        this.threadId = thread.getId();
        InterceptorHub.getInstance().onStart(requestTrace);
        String eventId = this.request.getEventId();
        // Hands the analyzer to the request so points recorded during send fall on this accessor's
        // timeline.
        this.request.setDelayAnalyzer(this.delayAnalyzer);
        try {
            result = (TResponse) sender.send(this.request);
            RequestAttributes attrs = this.sender.getMessageContext();
            if (attrs != null) {
                // Checked after send returns, so an abort flagged during the send skips the
                // success callback.
                attrs.throwIfAborted();
            }
            // Called before the callback so the request already carries its HTTP code when the
            // callback reads it.
            applyHttpCode();
            if (result != null) {
                // Only logs a warning for large bodies; the response is still delivered.
                checkResponseSize(result);
                ((CallbackAdapter) this.callback).onResult(this.request, result);
            } else {
                SmartLog.w("HttpClient", new StringBuilder("Inner response null ").append(eventId).toString());
                // A null response with no exception is reported as result -2.
                InterceptorHub.getInstance().onNullResponse(requestTrace);
                ((CallbackAdapter) this.callback).onResult(this.request, -2);
            }
        } catch (NetworkException networkEx) {
            // The callback gets the exception's own code instead of a fixed one.
            SmartLog.e("HttpClient", new StringBuilder("NetworkException ").append(eventId).toString());
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, networkEx);
            ((CallbackAdapter) this.callback).onResult(this.request, networkEx.getCode());
        } catch (ParameterException ex) {
            // Parameter failures map to result 900012.
            SmartLog.e("HttpClient", new StringBuilder("ParameterException ").append(eventId).toString(), ex);
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, ex);
            ((CallbackAdapter) this.callback).onResult(this.request, 900012);
        } catch (AbortException abortEx) {
            // An abort notifies the hub and logs, but the callback is not invoked.
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, abortEx);
            SmartLog.w("HttpClient",
                    new StringBuilder("Http-AbortRuntimeException ").append(eventId).append(" aborted.").toString());
        } catch (SocketTimeoutException soktEx) {
            // socket time error
            SmartLog.e("HttpClient", new StringBuilder("Http-TimeOutException ").append(eventId).toString(), soktEx);
            // This catch must precede the IOException catch, since SocketTimeoutException is a
            // subclass. It maps to 900004.
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, soktEx);
            ((CallbackAdapter) this.callback).onResult(this.request, 900004);
        } catch (SSLProtocolException ex) {
            // ssl protocol exception
            SmartLog.e("HttpClient", new StringBuilder("Https-SSLProtocolException ").append(eventId).toString(), ex);
            // Also an IOException subclass; it maps to 900000, the same code as other IO failures.
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, ex);
            ((CallbackAdapter) this.callback).onResult(this.request, 900000);
        } catch (IOException ex) {
            SmartLog.e("HttpClient", new StringBuilder("Http-IOException ").append(eventId).toString(), ex);
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, ex);
            ((CallbackAdapter) this.callback).onResult(this.request, 900000);
        } catch (Exception ex) {
            // Any other exception or error becomes result -2.
            SmartLog.e("HttpClient", new StringBuilder("Http-Exception ").append(eventId).toString(), ex);
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, ex);
            ((CallbackAdapter) this.callback).onResult(this.request, -2);
        } catch (Throwable throwable) {
            SmartLog.e("HttpClient", new StringBuilder("Http-Throwable ").append(eventId).toString(), throwable);
            applyHttpCode();
            InterceptorHub.getInstance().onError(requestTrace, throwable);
            ((CallbackAdapter) this.callback).onResult(this.request, -2);
        } finally {
            // Runs on every path, including abort, so the HTTP code is always applied once more
            // before the trace is finished.
            applyHttpCode();
            // Recorded after the callback, so cbk_proc_dely measures the time the callback took.
            this.delayAnalyzer.recordEvent("fin_cbk_poit");
            logFinished(result);
            // The two-argument remove deletes the entry only if it still maps to this accessor, so
            // a newer accessor registered under the same id is kept.
            activeAccessors.remove(eventId, this);
            // Reads the message context again, which is the same context applyHttpCode reads.
            requestTrace.finish(this.request, result, sender.getMessageContext());
            InterceptorHub.getInstance().onFinish(requestTrace);
        }
    }

    private void checkResponseSize(TResponse response) {
        // Warns only when ValueHolder holds a threshold and the body size exceeds it. The value
        // from getDuration is used directly as the size limit.
        if (ValueHolder.getInstance().hasDuration()
                && response.getBodySize() > ValueHolder.getInstance().getDuration()) {
            SmartLog.w("PooledAccessor",
                    TextBuilder.create("response body is toooooo big, req: ")
                            .append(this.request.getInterfaceName())
                            .append(", size: ")
                            .append(response.getBodySize()).toString());
        }
    }

    /**
     * abort the eventId
     *
     * @param eventId eventid
     * @return true for success, false for failed
     */
    public static boolean abortEvent(String eventId) {
        // Returns false when no accessor is registered for the id, for example after run has
        // finished.
        PooledAccessor2<?, ?> accessor = activeAccessors.get(eventId);
        if (accessor == null) {
            return false;
        }
        // The hub is told of the abort before the context check, so it hears of it even when this
        // method returns false.
        InterceptorHub.getInstance().onAbortRequest(accessor.request);
        RequestAttributes context = null;
        if (accessor.sender != null) {
            context = accessor.sender.getMessageContext();
        }
        if (context == null) {
            SmartLog.w("HttpClient", "messageContext is null,abandon this abort.");
            SmartLog.d("PooledAccessor", "abandon abort event:" + eventId);
            return false;
        }
        // Only sets the flag; it neither interrupts the worker thread nor removes the map entry.
        // run acts on it after send returns.
        context.setAttribute("aborted", Boolean.TRUE);
        SmartLog.d("PooledAccessor", "success abort event:" + eventId);
        return true;
    }

    /**
     * Builds one summary line per request. Size and code show -1 when there is no response.
     */
    private void logFinished(TResponse response) {
        StringBuilder info = new StringBuilder("fin-if:");
        info.append(this.request.getInterfaceName());
        info.append(", id:");
        info.append(this.delayAnalyzer.getId());
        info.append(", size:");
        info.append(response == null ? -1 : response.getBodySize());
        info.append(", from:");
        info.append(this.request.getDataFrom());
        info.append(", group:");
        // null falls back to "default", while an empty group name is printed as it is.
        info.append(
                this.request.getSpecialPoolGroup() == null ? "default" : this.request.getSpecialPoolGroup());
        info.append(", result:");
        info.append(response != null && response.isResponseSuccess());
        info.append(", code:");
        info.append(response == null ? "-1" : response.getResponseResultCode());
        info.append(", poolId:");
        info.append(this.poolHash);
        info.append(", tid:");
        info.append(this.threadId);
        info.append(", tPry:");
        info.append(this.threadPriority);
        info.append(", waitNum:");
        info.append(this.waitingCount);
        info.append(", waitDelay:");
        info.append(this.delayAnalyzer.getDelay("wait_in_q_dely"));
        info.append(", reqConvertDelay:");
        info.append(this.delayAnalyzer.getDelay("req_cnvt_dely"));
        info.append(", recvDelay:");
        info.append(this.delayAnalyzer.getDelay("recv_dely"));
        long connDelay = this.delayAnalyzer.getDelay("http_conn_dely");
        // Phases the analyzer did not measure return -1 and are left out of the line.
        if (connDelay > -1L) {
            info.append(", httpConnDelay:");
            info.append(connDelay);
        }
        long sendDelay = this.delayAnalyzer.getDelay("http_send_dely");
        if (sendDelay > -1L) {
            info.append(", httpSendDelay:");
            info.append(sendDelay);
        }
        long recvDelay = this.delayAnalyzer.getDelay("http_recv_dely");
        if (recvDelay > -1L) {
            info.append(", httpRecvDelay:");
            info.append(recvDelay);
        }
        info.append(", respConvertDelay:");
        info.append(this.delayAnalyzer.getDelay("msg_cnvt_dely"));
        info.append(", callbackDelay:");
        info.append(this.delayAnalyzer.getDelay("cbk_proc_dely"));
        SmartLog.i("PooledAccessor", info.toString());
    }

    // requests with data source 1001 are served from the local cache
    private boolean isCacheRequest() {
        return this.request.getDataFrom() == 1001;
    }

    /**
     * Only logs the thread name and the throwable; it does not restart the thread.
     */
    public static class PoolExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            SmartLog.e("PooledAccessor", TextBuilder.create("ThreadPool found uncaught exception: ")
                    .append(thread.getName()).toString(), ex);
        }
    }

    /**
     * Thread names look like "pa-net-1" or "pa-cache-1", with a counter per factory instance
     * starting at 1.
     */
    public static class PoolThreadFactory implements ThreadFactory {
        private final String namePrefix;

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public PoolThreadFactory(boolean isForCacheRequest) {
            this.namePrefix = TextBuilder.create("pa-")
                    .append(isForCacheRequest ? "cache-" : "net-").toString();
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix + threadCounter.getAndIncrement());
            // A new Thread inherits daemon status from the thread that creates it, so pool threads
            // are forced to be non-daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // Each thread gets its own handler instance.
            thread.setUncaughtExceptionHandler(new PoolExceptionHandler());
            return thread;
        }
    }
}

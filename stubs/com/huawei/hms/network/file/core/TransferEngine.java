// Part of the stand-in for the network kit file service: runs downloads and uploads with OkHttp on a thread pool,
// retrying failed attempts as the request's settings say, and tells the caller's callback how each one goes.
package com.huawei.hms.network.file.core;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.RequestConfig;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class TransferEngine<R extends Request, T> {
    /**
     * The service's code for a transfer that was cancelled.
     */
    public static final int CODE_INTERRUPTED = 10042003;

    /**
     * The service's code for a transfer that failed before any HTTP answer.
     */
    public static final int CODE_NETWORK_ERROR = 10042001;

    /**
     * What the managers' callbacks are told.
     */
    public interface Listener<R extends Request, T> {
        Request onStart(Request request);

        void onProgress(Request request, Progress progress);

        void onSuccess(Response<R, T, Closeable> response);

        void onException(Request request, NetworkException exception, Response response);
    }

    /**
     * One attempt of a transfer: sends the call and turns the answer into the content.
     */
    public interface Transfer<R extends Request, T> {
        okhttp3.Request toCall(R request, ProgressSink sink) throws IOException;

        T read(R request, okhttp3.Response response, ProgressSink sink) throws IOException;
    }

    /**
     * Takes the bytes done so far.
     */
    public interface ProgressSink {
        void update(long finished, long total);
    }

    private final OkHttpClient client = new OkHttpClient();

    private final ExecutorService executor;

    private final GlobalRequestConfig globalConfig;

    private final Map<Long, R> requests = new ConcurrentHashMap<>();

    private final Map<Long, Call> calls = new ConcurrentHashMap<>();

    public TransferEngine(GlobalRequestConfig globalConfig) {
        this.globalConfig = globalConfig;
        int threads = globalConfig == null ? 4 : Math.max(1, globalConfig.getThreadPoolSize());
        this.executor = Executors.newFixedThreadPool(threads);
    }

    public boolean start(R request, Transfer<R, T> transfer, Listener<R, T> listener) {
        if (request == null || listener == null || executor.isShutdown()) {
            return false;
        }
        requests.put(request.getId(), request);
        executor.execute(() -> run(request, transfer, listener));
        return true;
    }

    @SuppressWarnings("unchecked")
    private void run(R request, Transfer<R, T> transfer, Listener<R, T> listener) {
        Request started = listener.onStart(request);
        R current = started == null ? request : (R) started;
        RequestConfig config = current.getConfig() != null ? current.getConfig() : globalConfig;
        int attempts = 1 + Math.max(0, config == null ? 0 : config.getRetryTimes());
        long startTime = System.currentTimeMillis();
        ProgressSink sink = (finished, total) -> {
            long seconds = Math.max(1L, (System.currentTimeMillis() - startTime) / 1000L);
            listener.onProgress(current, new Progress(total, finished, finished / seconds));
        };
        IOException failure = null;
        // Each retry reruns the whole transfer from its start, and getBackupUrls is never
        // consulted, so a failing URL is retried as it stands.
        for (int i = 0; i < attempts && requests.containsKey(current.getId()); i++) {
            Call call;
            try {
                call = clientFor(config).newCall(transfer.toCall(current, sink));
            } catch (IOException e) {
                failure = e;
                break;
            }
            calls.put(current.getId(), call);
            try (okhttp3.Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    finish(current);
                    listener.onException(current, new NetworkException("http code " + response.code()),
                        new Response<>(current, response.code(), response.headers().toMultimap(), null));
                    return;
                }
                T content = transfer.read(current, response, sink);
                finish(current);
                listener.onSuccess(new Response<>(current, response.code(), response.headers().toMultimap(), content));
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        boolean cancelled = !requests.containsKey(current.getId());
        finish(current);
        listener.onException(current,
            new NetworkException(cancelled ? "cancelled" : String.valueOf(failure), failure),
            new Response<>(current, cancelled ? CODE_INTERRUPTED : CODE_NETWORK_ERROR, null, null));
    }

    private OkHttpClient clientFor(RequestConfig config) {
        if (config == null) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (config.getCallTimeoutMillis() > 0) {
            builder.callTimeout(config.getCallTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        if (config.getConnectTimeoutMillis() > 0) {
            builder.connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        if (config.getReadTimeoutMillis() > 0) {
            builder.readTimeout(config.getReadTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        if (config.getPingIntervalMillis() > 0) {
            builder.pingInterval(config.getPingIntervalMillis(), TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    private void finish(R request) {
        requests.remove(request.getId());
        calls.remove(request.getId());
    }

    /**
     * The request's URL with its params added to the query.
     */
    public static HttpUrl urlWithParams(Request request) throws IOException {
        HttpUrl url = HttpUrl.parse(request.getUrl() == null ? "" : request.getUrl());
        if (url == null) {
            throw new IOException("bad url: " + request.getUrl());
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    public void cancel(long requestId) {
        requests.remove(requestId);
        Call call = calls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    public List<R> getAllRequests() {
        return new ArrayList<>(requests.values());
    }

    public void close() {
        for (Long id : new ArrayList<>(requests.keySet())) {
            cancel(id);
        }
        executor.shutdown();
    }
}

/*
 * start marks the task running and spawns a thread that runs download. A GET reads the content
 * length and the target file is sized to it. Then threadCount OkHttpDownloadThread workers each
 * get this task, a 1-based index and the chunk size, and report back through reportProgress and
 * reportError. After all workers join, the outcome is decided from the shared atomics: failed,
 * cancelled, and the downloaded count against total.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one file in threadCount ranges (OkHttpDownloadThread each) into a file of the full
 * length. The length comes from the body of a first request; the listener hears progress, the
 * first error, or completion once every range is written.
 */
public class DownloadTask {
    private static final String TAG = "AISDK_MODEL_DownloadTask";

    private final String name;

    private final String url;

    private final File file;

    private final DownloadListener listener;

    private final AtomicLong downloaded = new AtomicLong();

    private final AtomicBoolean running = new AtomicBoolean();

    private final AtomicBoolean cancelled = new AtomicBoolean();

    private final AtomicBoolean failed = new AtomicBoolean();

    private volatile long total;

    public DownloadTask(String name, String url, File file, DownloadListener listener) {
        this.name = name;
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public void start(final HttpClient client, final int threadCount) {
        running.set(true);
        // Math.max turns a zero or negative thread count into one, so the chunk division below
        // never divides by zero.
        new Thread(() -> download(client, Math.max(1, threadCount)), "DownloadTask-" + name).start();
    }

    private void download(HttpClient client, int threadCount) {
        try {
            Request request = client.newRequest().url(url).method("GET").build();
            Response<ResponseBody> response = client.newSubmit(request).execute();
            // Anything but HTTP 200, or a missing body, ends the task through reportError before
            // the file is touched.
            if (response.getCode() != 200 || response.getBody() == null) {
                response.close();
                reportError(new IOException("Get file length failed, code " + response.getCode()));
                return;
            }
            total = response.getBody().getContentLength();
            response.close();
            // A length of zero or below stops the task, since no chunk size could be computed from
            // it.
            if (total <= 0) {
                reportError(new IOException("Unknown file length"));
                return;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                raf.setLength(total);
            }
        } catch (IOException e) {
            reportError(e);
            return;
        }
        // Ceiling division makes the chunks cover every byte, e.g. total 10 with 3 threads gives
        // chunkSize 4.
        long chunkSize = (total + threadCount - 1) / threadCount;
        List<Thread> threads = new ArrayList<>();
        for (int i = 1; i <= threadCount; i++) {
            Thread thread = new OkHttpDownloadThread(client, this, i, chunkSize);
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                SmartLog.w(TAG, "download interrupted");
                // Restoring the interrupt flag makes each later join throw at once, so waiting
                // stops; with cancelled set, this method then reports nothing to the listener.
                Thread.currentThread().interrupt();
                cancel();
            }
        }
        running.set(false);
        // Success needs no failure, no cancellation and at least total bytes counted. A short
        // count without either flag becomes an error, while a plain cancel ends silently.
        if (!failed.get() && !cancelled.get() && downloaded.get() >= total) {
            listener.onComplete(name, file);
        } else if (!failed.get() && !cancelled.get()) {
            reportError(new IOException("Downloaded " + downloaded.get() + " of " + total));
        }
    }

    public void reportProgress(long delta) {
        long current = downloaded.addAndGet(delta);
        // A delta of zero or below still changes the counter but produces no progress callback.
        if (delta > 0) {
            listener.onProcess(current, total);
        }
    }

    public void reportError(Exception e) {
        // compareAndSet lets only the first error reach the listener; it also sets cancelled,
        // which workers can read through isCancelled.
        if (failed.compareAndSet(false, true)) {
            running.set(false);
            cancelled.set(true);
            listener.onFailure(name, e);
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isRunning() {
        return running.get();
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}

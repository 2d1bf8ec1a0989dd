/*
 * Downloads one contiguous byte range of a DownloadTask's file and writes it at that range's
 * offset, so threads with consecutive 1-based ids can fill one file in parallel. run requests the
 * range with a Range header, streams the body into the file, and reports each written buffer to
 * the task as progress. If the file cannot be opened or the stream fails, the attempt's progress
 * is undone by reporting the negative byte count, and the range is retried, up to three attempts
 * in all. A non-206 response or a failed request reports an error at once. Cancellation ends the
 * work as if it were complete, with no error.
 */
package com.huawei.hms.videoeditor.ai.download.support;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class OkHttpDownloadThread extends Thread {
    // Current Progress
    private long bytesWritten = 0;

    // Chunk Size
    private final long chunkSize;

    // Task this thread downloads a part of
    private final DownloadTask task;

    // Client used for the range requests
    private final HttpClient client;

    // Threading id
    private final int threadId;

    public OkHttpDownloadThread(HttpClient client, DownloadTask task, int threadId, long chunkSize) {
        this.client = client;
        this.task = task;
        this.threadId = threadId;
        this.chunkSize = chunkSize;
    }

    /**
     * Offset of this thread's first byte. With chunkSize 1000, thread 1 starts at 0 and thread 3
     * at 2000. It is computed again when the file is opened, so writes land where the request
     * began.
     */
    private long getStartPosition() {
        long startPosition = (long) (this.threadId - 1) * this.chunkSize;
        SmartLog.d("AISDK_MODEL_OkHttpDownloadThread", MessageUtils.newBuilder("thread ").append(this.threadId).append(" start position:").append(startPosition).toString());
        return startPosition;
    }

    @Override
    public void run() {
        boolean isDone = false;
        long startPosition = getStartPosition();
        // Inclusive end of the range, so thread 3 with chunkSize 1000 ends at 2999. For the last
        // thread this can pass the end of the resource; under HTTP range rules the server then
        // returns only the bytes that exist.
        long endPosition = this.chunkSize * (long) this.threadId - 1;
        SmartLog.d("AISDK_MODEL_OkHttpDownloadThread", MessageUtils.newBuilder("thread ").append(this.threadId).append(" end position:").append(endPosition).toString());
        int retryCount = 0;
        String downloadUrl = this.task.getUrl();
        // Allows at most three attempts, with retryCount at 1, 2 and 3 inside the body. Each
        // attempt requests the whole range again from startPosition, which is why partial progress
        // is subtracted before a retry.
        while (retryCount++ < 3) {
            Request request = this.client.newRequest().url(downloadUrl).addHeader("RANGE", LogMessageBuilder2.buildRange("bytes=",startPosition, "-").append(endPosition).toString()).method("GET").build();
            try {
                Response<ResponseBody> response = this.client.newSubmit(request).execute();
                // Only 206 Partial Content is accepted. A 200 reply carrying the full file counts
                // as an error and ends the thread without a retry.
                if (response.getCode() != HttpURLConnection.HTTP_PARTIAL) {
                    response.close();
                    Exception exception = new Exception("OkHttpDownloadThread failed");
                    this.task.reportError(exception);
                    return;
                } else {
                    // Counts only this attempt's bytes, so a rollback subtracts exactly what this
                    // attempt reported.
                    this.bytesWritten = 0;
                    ResponseBody body = response.getBody();
                    RandomAccessFile rafFile = null;
                    try {
                        // Mode "rwd" writes each update to the file's content synchronously to the
                        // storage device.
                        rafFile = new RandomAccessFile(this.task.getFile(), "rwd");
                        long currentPosition = getStartPosition();
                        if (currentPosition != 0) {
                            rafFile.seek(currentPosition);
                        }
                    } catch (IOException ignored) {
                        SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "downloadFileImpl create RandomAccessFile failed");
                        try {
                            if (rafFile != null) {
                                rafFile.close();
                            }
                            response.close();
                        } catch (IOException closeException) {
                            SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "downloadFileImpl close failed");
                        }
                        // bytesWritten is still zero here, so nothing is subtracted before the
                        // retry.
                        this.task.reportProgress(-1 * this.bytesWritten);
                        SmartLog.w("AISDK_MODEL_OkHttpDownloadThread", "ThreadId: " + threadId + " download failed, retry " + retryCount + " times");
                        continue;
                    }
                    byte[] bufferArray = new byte[2048];
                    InputStream inputStream = body.getInputStream();
                    try {
                        while (true) {
                            // Checked before each read. Setting isDone makes a cancelled thread
                            // stop without reporting an error.
                            if (this.task.isCancelled()) {
                                isDone = true;
                                break;
                            }
                            final int bytesInEachCount = inputStream.read(bufferArray);
                            if (bytesInEachCount == -1) {
                                isDone = true;
                                break;
                            }
                            // save to file
                            rafFile.write(bufferArray, 0, bytesInEachCount);
                            this.bytesWritten += bytesInEachCount;
                            this.task.reportProgress(bytesInEachCount);
                        }
                    } catch (IOException ignored) {
                        SmartLog.w("AISDK_MODEL_OkHttpDownloadThread",
                                new StringBuilder().append("ThreadID: ").append(threadId).append(" download filed, already download: ").append(bytesWritten).toString());
                    } finally {
                        try {
                            rafFile.close();
                            inputStream.close();
                            response.close();
                        } catch (IOException ignored) {
                            SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "downloadFileImpl close failed");
                        }
                    }
                    if (isDone) {
                        SmartLog.d("AISDK_MODEL_OkHttpDownloadThread",MessageUtils.newBuilder("Thread ").append(this.threadId).append(" download complete ").append(this.bytesWritten).append(" in ").append(this.chunkSize).toString());
                        break;
                    } else {
                        // Removes this attempt's bytes from the progress so the retry, which
                        // restarts at the range start, is not counted twice.
                        this.task.reportProgress(-1 * this.bytesWritten);
                        SmartLog.w("AISDK_MODEL_OkHttpDownloadThread", "ThreadId: " + threadId + " download failed, retry " + retryCount + " times");
                    }
                }
            } catch (IOException ignored) {
                Exception exception = new Exception("OkHttpDownloadThread failed");
                this.task.reportError(exception);
                return;
            }
        }
        // Reached when all three attempts failed. A completed or cancelled range skips this.
        if (!isDone) {
            Exception exception = new Exception("OkHttpDownloadThread failed");
            this.task.reportError(exception);
        }
    }
}

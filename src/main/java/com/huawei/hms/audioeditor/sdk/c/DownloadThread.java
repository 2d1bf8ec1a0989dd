/*
 * Downloads one byte range of a DownloadTask's URL into the shared file at the matching offset,
 * with the thread of id k covering the k-th chunk. run requests the range, expects HTTP 206, and
 * streams the body into a RandomAccessFile, reporting each read to the task through
 * addDownloadedBytes. A failed file open or read retries the whole chunk, up to three attempts,
 * after withdrawing the bytes it had counted. A rejected or failed request ends the thread at once
 * with task.onFailure.
 */
package com.huawei.hms.audioeditor.sdk.c;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Download Thread
 * 
 * download chunk of content according to position
 */
public class DownloadThread extends Thread {
    private final DownloadTask task;
    private final long chunkSize;
    private final HttpClient client;

    private final int threadId;

    public DownloadThread(HttpClient client, DownloadTask task, int id, long chunk) {
        this.client = client;
        this.task = task;
        this.threadId = id;
        this.chunkSize = chunk;
    }

    /**
     * Bytes written in the current attempt only; reset per attempt so a failed attempt can take
     * exactly its own bytes back from the task total.
     */
    private long downloadedBytes = 0;

    /**
     * Thread ids start at 1, so thread k begins at (k-1)*chunkSize; for example, with chunkSize
     * 1000, thread 2 starts at 1000.
     */
    private long getStartPosition() {
        long start = (threadId - 1) * chunkSize;
        SmartLog.d("AISDK_MODEL_OkHttpDownloadThread", "thread " + threadId + " start position:" + start);
        return start;
    }

    @Override
    public void run() {
        long startPos = getStartPosition();
        // Inclusive end of the chunk, as HTTP Range expects: thread 2 with chunkSize 1000 requests
        // bytes=1000-1999.
        long endPos = chunkSize * threadId - 1;
        SmartLog.d("AISDK_MODEL_OkHttpDownloadThread", "thread " + threadId + " end position:" + endPos);

        int retryCount = 0;
        String url = task.getUrl();
        boolean success = false;
        // at most three attempts
        while (retryCount++ < 3) {
            // Each attempt re-requests the whole chunk from its start, since bytes of a failed
            // attempt are discounted and the file is rewritten from the start offset.
            String range = "bytes" + "=" + startPos + "-" + endPos;
            Request request = client.newRequest()
                    .url(url)
                    .method("GET")
                    .addHeader("RANGE", range)
                    .build();
            Submit<ResponseBody> submit = client.newSubmit(request);
            Response<ResponseBody> response;
            try {
                response = submit.execute();
                // Anything but 206 Partial Content means the range was not served as requested;
                // this ends the thread at once without using the remaining attempts.
                if (response.getCode() != 206) {
                    response.close();
                    Exception e = new Exception("OkHttpDownloadThread failed");
                    task.onFailure(e);
                    return;
                }
            } catch (IOException e) {
                // A failed request also ends the thread without a retry; only the file and stream
                // errors below are retried.
                task.onFailure(new Exception("OkHttpDownloadThread failed"));
                return;
            }

            downloadedBytes = 0;
            ResponseBody body = response.getBody();

            RandomAccessFile randomAccessFile = null;
            boolean downloadResult = true;
            try {
                // Mode rwd writes content to the device synchronously; each thread opens the file
                // itself and seeks to its own offset, so its chunk lands in place.
                randomAccessFile = new RandomAccessFile(task.getFilePath(), "rwd");
                long seekPos = getStartPosition();
                if (seekPos != 0) {
                    randomAccessFile.seek(seekPos);
                }
            } catch (IOException e) {
                SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "downloadFileImpl create RandomAccessFile failed");
                downloadResult = false;
            } finally {
                try {
                    // On a failed open, this closes whatever was opened plus the response so the
                    // next attempt starts clean, and success stays false.
                    if (!downloadResult && randomAccessFile != null) {
                        randomAccessFile.close();
                        randomAccessFile = null;
                    }
                } catch (IOException e) {
                    SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "randomAccessFile close failed");
                }
                if (!downloadResult) {
                    try {
                        response.close();
                    } catch (IOException e) {
                        SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "response close failed");
                    }
                }
            }

            if (downloadResult) {
                InputStream inputStream = body.getInputStream();
                byte[] buffer = new byte[1024 * 2];
                try {
                    // Stops at end of stream or when the task is canceled, checked before each
                    // read of up to 2048 bytes.
                    while (!task.isCanceled()) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        randomAccessFile.write(buffer, 0, bytesRead);
                        downloadedBytes += bytesRead;
                        // Progress is reported per read, so the task total grows while the chunk
                        // is still being written.
                        task.addDownloadedBytes(bytesRead);
                    }
                    // a canceled task also ends the attempt without a retry
                    success = true;
                } catch (IOException e) {
                    // A read or write error leaves success false, so the attempt is retried.
                    SmartLog.w("AISDK_MODEL_OkHttpDownloadThread", "ThreadID: "+threadId + " download filed, already download: " + downloadedBytes);
                } finally {
                    try {
                        randomAccessFile.close();
                        inputStream.close();
                        response.close();
                    } catch (IOException e) {
                        SmartLog.e("AISDK_MODEL_OkHttpDownloadThread", "downloadFileImpl close failed");
                    }
                }
            }

            if (!success) {
                // Withdraws this attempt's bytes from the task total, since the next attempt
                // counts the chunk again from its start.
                task.addDownloadedBytes(-1L * downloadedBytes);
                SmartLog.w("AISDK_MODEL_OkHttpDownloadThread", "ThreadId: "+threadId + " download failed, retry " + retryCount + " times");
                continue;
            }
            SmartLog.d("AISDK_MODEL_OkHttpDownloadThread",
                    "Thread " + threadId + " download complete " + downloadedBytes + " in " + chunkSize);
            break;
        }

        // Reached after three failed attempts; a canceled task counts as success and reports no
        // failure.
        if (!success) {
            task.onFailure(new Exception("OkHttpDownloadThread failed"));
        }
    }
}

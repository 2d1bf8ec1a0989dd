// Stand-in for the network kit file service's downloader (com.huawei.hms.network.file.download.api.DownloadManager):
// fetches each request with OkHttp into its file (parent folders made), reporting progress as it goes.
package com.huawei.hms.network.file.download.api;

import android.content.Context;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.core.TransferEngine;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Each request is fetched with one OkHttp GET and written to its file from byte zero; the network
 * kit's downloader can also split a download into parts and resume it, which this stub does not
 * do.
 */
public class DownloadManager {
    private final TransferEngine<GetRequest, File> engine;

    DownloadManager(Builder builder) {
        this.engine = new TransferEngine<>(builder.commonConfig);
    }

    public static GetRequest.Builder newGetRequestBuilder() {
        return new GetRequest.Builder();
    }

    public boolean start(GetRequest request, final FileRequestCallback callback) {
        return engine.start(request, new TransferEngine.Transfer<GetRequest, File>() {
            @Override
            public okhttp3.Request toCall(GetRequest r, TransferEngine.ProgressSink sink) throws IOException {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(TransferEngine.urlWithParams(r));
                for (Map.Entry<String, String> header : r.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                return builder.get().build();
            }

            @Override
            public File read(GetRequest r, okhttp3.Response response, TransferEngine.ProgressSink sink)
                throws IOException {
                File file = new File(r.getFilePath());
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot make " + parent);
                }
                ResponseBody body = response.body();
                long total = body == null ? -1L : body.contentLength();
                long done = 0L;
                try (InputStream in = body == null ? null : body.byteStream();
                    OutputStream out = new FileOutputStream(file)) {
                    if (in != null) {
                        byte[] buffer = new byte[64 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            sink.update(done, total);
                        }
                    }
                }
                return file;
            }
        }, new TransferEngine.Listener<GetRequest, File>() {
            @Override
            public Request onStart(Request r) {
                return callback.onStart(r);
            }

            @Override
            public void onProgress(Request r, Progress progress) {
                callback.onProgress(r, progress);
            }

            @Override
            public void onSuccess(Response<GetRequest, File, Closeable> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onException(Request r, NetworkException exception, Response response) {
                callback.onException(r, exception, response);
            }
        });
    }

    public void cancelRequest(long requestId) {
        engine.cancel(requestId);
    }

    public List<GetRequest> getAllRequests() {
        return engine.getAllRequests();
    }

    public void closeThreadPools() {
        engine.close();
    }

    public static class Builder {
        private GlobalRequestConfig commonConfig;

        public Builder(String name) {
        }

        public Builder commonConfig(GlobalRequestConfig commonConfig) {
            this.commonConfig = commonConfig;
            return this;
        }

        /**
         * The context is not used here, and neither is the name given to the builder; the network
         * kit's builder uses the context to set the manager up.
         */
        public DownloadManager build(Context context) {
            return new DownloadManager(this);
        }
    }
}

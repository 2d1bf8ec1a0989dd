// Stand-in for the network kit file service's uploader (com.huawei.hms.network.file.upload.api.UploadManager): sends each
// request with OkHttp (PUT: the files' bytes; POST: a multipart form) and hands back the answer's text.
package com.huawei.hms.network.file.upload.api;

import android.content.Context;

import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.Progress;
import com.huawei.hms.network.file.api.Request;
import com.huawei.hms.network.file.api.Response;
import com.huawei.hms.network.file.api.exception.NetworkException;
import com.huawei.hms.network.file.core.TransferEngine;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class UploadManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final TransferEngine<BodyRequest, String> engine;

    UploadManager(Builder builder) {
        this.engine = new TransferEngine<>(builder.commonConfig);
    }

    public static PutRequest.Builder newPutRequestBuilder() {
        return new PutRequest.Builder();
    }

    public static PostRequest.Builder newPostRequestBuilder() {
        return new PostRequest.Builder();
    }

    public boolean start(BodyRequest request, final FileUploadCallback callback) {
        return engine.start(request, new TransferEngine.Transfer<BodyRequest, String>() {
            @Override
            public okhttp3.Request toCall(BodyRequest r, TransferEngine.ProgressSink sink) throws IOException {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                for (Map.Entry<String, String> header : r.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                if ("PUT".equals(r.method())) {
                    return builder.url(TransferEngine.urlWithParams(r)).put(filesBody(allFiles(r), sink)).build();
                }
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : r.getParams().entrySet()) {
                    form.addFormDataPart(param.getKey(), param.getValue());
                }
                for (Map.Entry<String, List<FileEntity>> entry : r.getFileParams().entrySet()) {
                    for (FileEntity file : entry.getValue()) {
                        List<FileEntity> one = new ArrayList<>();
                        one.add(file);
                        form.addFormDataPart(entry.getKey(), file.getFile().getName(), filesBody(one, sink));
                    }
                }
                return builder.url(r.getUrl()).post(form.build()).build();
            }

            @Override
            public String read(BodyRequest r, okhttp3.Response response, TransferEngine.ProgressSink sink)
                throws IOException {
                return response.body() == null ? "" : response.body().string();
            }
        }, new TransferEngine.Listener<BodyRequest, String>() {
            @Override
            public Request onStart(Request r) {
                return callback.onStart(r);
            }

            @Override
            public void onProgress(Request r, Progress progress) {
                callback.onProgress(r, progress);
            }

            @Override
            public void onSuccess(Response<BodyRequest, String, Closeable> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onException(Request r, NetworkException exception, Response response) {
                callback.onException(r, exception, response);
            }
        });
    }

    private static List<FileEntity> allFiles(BodyRequest request) {
        List<FileEntity> files = new ArrayList<>();
        for (List<FileEntity> list : request.getFileParams().values()) {
            files.addAll(list);
        }
        return files;
    }

    /**
     * The given ranges of the files, one after another, counted into the progress as they are written.
     */
    private static RequestBody filesBody(final List<FileEntity> files, final TransferEngine.ProgressSink sink) {
        long length = 0L;
        for (FileEntity file : files) {
            length += file.getLength();
        }
        final long total = length;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink out) throws IOException {
                long done = 0L;
                byte[] buffer = new byte[64 * 1024];
                for (FileEntity file : files) {
                    try (RandomAccessFile in = new RandomAccessFile(file.getFile(), "r")) {
                        in.seek(file.getOffset());
                        long left = file.getLength();
                        while (left > 0) {
                            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (n < 0) {
                                throw new IOException("file ended early: " + file.getFile());
                            }
                            out.write(buffer, 0, n);
                            left -= n;
                            done += n;
                            sink.update(done, total);
                        }
                    }
                }
            }
        };
    }

    public void cancelRequest(long requestId) {
        engine.cancel(requestId);
    }

    public List<BodyRequest> getAllRequests() {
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
        public UploadManager build(Context context) {
            return new UploadManager(this);
        }
    }
}

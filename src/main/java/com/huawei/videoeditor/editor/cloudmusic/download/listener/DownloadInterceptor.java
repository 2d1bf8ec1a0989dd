/*
 * An OkHttp interceptor that passes each request on unchanged. It swaps the response body for a
 * wrapper whose source counts bytes as the caller reads them and calls the listener after every
 * read. Nothing is reported until the body is read, and a response without a body is returned as
 * it is.
 */
package com.huawei.videoeditor.editor.cloudmusic.download.listener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the bytes read of each response body to the download's progress listener as the body
 * is read.
 */
public class DownloadInterceptor implements Interceptor {
    private final DownloadProgressListener mListener;

    public DownloadInterceptor(DownloadProgressListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(body, mListener)).build();
    }

    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;

        private final DownloadProgressListener mListener;

        /**
         * Built on the first source() call and reused, so every reader shares one running byte
         * count.
         */
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(progress(mBody.source()));
            }
            return mSource;
        }

        private Source progress(Source source) {
            return new ForwardingSource(source) {
                private long mTotalRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // At end of stream read is -1, which adds nothing; the listener then gets the
                    // final total with its last argument true. contentLength() is -1 when OkHttp
                    // does not know the length.
                    mTotalRead += read != -1 ? read : 0;
                    if (mListener != null) {
                        mListener.update(mTotalRead, contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}

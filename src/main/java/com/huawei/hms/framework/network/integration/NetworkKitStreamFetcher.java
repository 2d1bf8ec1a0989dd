/*
 * Fetches one GlideUrl for Glide over a NetworkKit HttpClient. loadData copies the URL and headers
 * into a request, keeps Glide's DataCallback, and enqueues the request with this object as the
 * HTTP callback. onResponse or onFailure then reports to that DataCallback. cleanup closes the
 * stream and body and drops the callback.
 */
package com.huawei.hms.framework.network.integration;

import androidx.annotation.NonNull;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

/**
 * NetworkKitStreamFetcher
 *
 */
public class NetworkKitStreamFetcher extends Callback<ResponseBody> implements DataFetcher<InputStream> {
    private static final String TAG = "NetworkKitStreamFetcher";

    private final HttpClient httpClient;

    /**
     * Volatile because Glide may call cancel on a different thread from loadData, and cancel must
     * see the submit written there.
     */
    private volatile Submit<ResponseBody> submit;

    private final GlideUrl url;
    private InputStream inputStream;
    private ResponseBody responseBody;
    private DataCallback<? super InputStream> callback;

    /**
     * NetworkKitStreamFetcher
     *
     * @param httpClient HttpClient
     * @param url url
     */
    public NetworkKitStreamFetcher(HttpClient httpClient, GlideUrl url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public void cancel() {
        if (submit != null) {
            submit.cancel();
        }
    }

    @Override
    public void cleanup() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Logger.i(TAG, "the stream close is error!");
        }
        // Runs even when closing the stream failed, so the body is released on every path.
        IoUtils.closeSecure(responseBody);
        // With the callback cleared, a response or failure that arrives after cleanup is not
        // delivered to Glide.
        callback = null;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = httpClient.newRequest().url(url.toStringUrl());
        // Every header attached to the GlideUrl is copied onto the request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue so that a fast response already finds the callback.
        this.callback = callback;
        this.submit = httpClient.newSubmit(request);
        this.submit.enqueue(this);
    }

    @Override
    public void onFailure(Submit<ResponseBody> submit, Throwable tr) {
        Logger.i(TAG, "comming to onFailure for HttpClient");
        if (callback != null) {
            // The Throwable is wrapped because Glide's onLoadFailed takes an Exception.
            callback.onLoadFailed(new Exception(tr));
        }
    }

    @Override
    public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) throws IOException {
        Logger.i(TAG, "comming to onResponse for HttpClient");
        // Saved before the success check so cleanup also closes the body of a failed response.
        responseBody = response.getBody();
        if (response.isSuccessful()) {
            // A successful response without a body throws NullPointerException here instead of
            // passing a null stream on.
            final long contentLength = Objects
                .requireNonNull(responseBody, "Argument must not be null")
                .getContentLength();
            // Glide's ContentLengthInputStream ties the stream to the reported length, so a body
            // that ends early surfaces as a read error.
            this.inputStream = ContentLengthInputStream.obtain(responseBody.getInputStream(), contentLength);
            if (callback != null) {
                callback.onDataReady(this.inputStream);
            }
        } else if (callback != null) {
            // An unsuccessful response becomes Glide's HttpException, carrying the response
            // message and code.
            callback.onLoadFailed(new HttpException(response.getMessage(), response.getCode(), null));
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network.
        return DataSource.REMOTE;
    }
}

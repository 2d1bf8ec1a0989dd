// Stand-in for the network kit's call (com.huawei.hms.network.httpclient.Submit): one OkHttp call, run now or queued.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

import okhttp3.Call;

public class Submit<T> {
    private final Request request;

    private final Call call;

    private final int retryTimes;

    private final Converter<T> converter;

    /**
     * Turns a successful OkHttp body into the value the caller declared.
     */
    public interface Converter<T> {
        T convert(ResponseBody body) throws IOException;
    }

    Submit(HttpClient client, Request request) {
        this(client, request, body -> (T) body);
    }

    public Submit(HttpClient client, Request request, Converter<T> converter) {
        this.request = request;
        this.call = client.okHttpClient.newCall(request.toOkHttp());
        this.retryTimes = client.retryTimes;
        this.converter = converter;
    }

    public Request request() {
        return request;
    }

    public Response<T> execute() throws IOException {
        IOException last = null;
        Call attempt = call;
        for (int i = 0; i <= retryTimes; i++) {
            try {
                return toResponse(attempt.execute());
            } catch (IOException e) {
                last = e;
                if (call.isCanceled()) {
                    break;
                }
                attempt = call.clone();
            }
        }
        throw last;
    }

    public void enqueue(final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(Submit.this, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    callback.onResponse(Submit.this, toResponse(response));
                } catch (IOException e) {
                    callback.onFailure(Submit.this, e);
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    private Response<T> toResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body() == null ? null : new ResponseBody(response.body());
        if (response.isSuccessful()) {
            return new Response<>(response, body == null ? null : converter.convert(body), null);
        }
        return new Response<>(response, null, body);
    }
}

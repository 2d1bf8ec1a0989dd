// Stand-in for the network kit's interceptor (com.huawei.hms.network.httpclient.Interceptor), run as an OkHttp interceptor.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public abstract class Interceptor {
    public abstract Response<ResponseBody> intercept(Chain chain) throws IOException;

    /**
     * The request in flight and the rest of the chain.
     */
    public interface Chain {
        Request request();

        Response<ResponseBody> proceed(Request request) throws IOException;
    }

    okhttp3.Interceptor toOkHttp() {
        return okChain -> {
            final okhttp3.Response[] last = new okhttp3.Response[1];
            Chain chain = new Chain() {
                @Override
                public Request request() {
                    return Request.fromOkHttp(okChain.request());
                }

                @Override
                public Response<ResponseBody> proceed(Request request) throws IOException {
                    last[0] = okChain.proceed(request.toOkHttp());
                    return new Response<>(last[0], last[0].body() == null ? null : new ResponseBody(last[0].body()), null);
                }
            };
            // The response returned here is dropped, and OkHttp gets the result of the last
            // proceed call instead; the network kit uses the returned response.
            intercept(chain);
            return last[0];
        };
    }
}

/*
 * Retrofit interface that sends a request body to an absolute URL with caller-supplied headers, by
 * PUT or by POST, and returns the response body as a string.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;

public interface FileUploadApi {
    @PUT
    Call<String> putFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST
    Call<String> postFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);
}

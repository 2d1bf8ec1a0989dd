/*
 * Retrofit interface that posts a string body with caller-supplied headers to a given URL and
 * returns the response text.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface RemoteApi {
    @POST
    Call<String> postRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}

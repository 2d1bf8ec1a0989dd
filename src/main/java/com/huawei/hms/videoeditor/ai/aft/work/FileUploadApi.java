package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.apk.support.Body;
import com.huawei.hms.videoeditor.apk.support.Call2;
import com.huawei.hms.videoeditor.apk.support.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpPost;
import com.huawei.hms.videoeditor.apk.support.HttpPut;
import com.huawei.hms.videoeditor.apk.support.Url;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Sends a raw request body to a full upload URL by PUT or POST, with headers supplied by the
 * caller.
 */
public interface FileUploadApi {
    @HttpPut
    Call2<String> putFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @HttpPost
    Call2<String> postFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody requestBody);
}

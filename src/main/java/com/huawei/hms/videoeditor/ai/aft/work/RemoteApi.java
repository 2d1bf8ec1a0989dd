package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.apk.support.Body;
import com.huawei.hms.videoeditor.apk.support.Call2;
import com.huawei.hms.videoeditor.apk.support.HeaderMap;
import com.huawei.hms.videoeditor.apk.support.HttpPost;
import com.huawei.hms.videoeditor.apk.support.Url;

import java.util.Map;

/**
 * A single JSON POST whose target URL, headers and body are supplied on each call.
 */
public interface RemoteApi {
    @HttpPost
    Call2<String> postRequest(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}

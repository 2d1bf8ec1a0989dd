/*
 * Reads an HTTP response once into a status code and a UTF-8 body string, closing the response
 * after reading. A 401 status fails with AIException code 19 before the body is read. A null
 * response or null body fails with code 2, as does an IOException while reading. isSuccessful then
 * reports whether the stored status was exactly 200.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ModelResponse {
    private static final String TAG = "AISDK_MODEL_ModelResponse";

    private int statusCode;
    private String responseBody;

    @KeepOriginal
    public ModelResponse(Response<ResponseBody> response) throws AIException {
        // The 401 check runs first, so an expired token is reported as code 19 rather than code 2.
        // The response is closed here because the finally block below is never reached on this
        // path.
        if (response != null && response.getCode() == 401) {
            SmartLog.e(TAG, "Token is invalid or expired.");
            try {
                response.close();
            } catch (IOException e) {
                TextBuilder.logException(e, TextBuilder.builder("close response failed"), TAG);
            }
            throw new AIException("Token is invalid or expired", 19);
        }
        if (response == null || response.getBody() == null) {
            SmartLog.e(TAG, "Get response failed.");
            throw new AIException("Get response failed.", 2);
        }
        try {
            // The status is stored whatever its value. Any other non-200 code, such as 500, still
            // yields an object whose isSuccessful returns false instead of an exception.
            this.statusCode = response.getCode();
            byte[] bytes = response.getBody().bytes();
            responseBody = new String(bytes, StandardCharsets.UTF_8);
            SmartLog.d(TAG, "responseBody: " + responseBody);
        } catch (IOException e) {
            SmartLog.e(TAG, "get responseBody failed" + e.getMessage());
            throw new AIException("get responseBody failed", 2);
        } finally {
            try {
                response.close();
            } catch (IOException e) {
                TextBuilder.logException(e, TextBuilder.builder("close response failed"), TAG);
            }
        }
    }

    @KeepOriginal
    public String getResponseBody() {
        return responseBody;
    }

    @KeepOriginal
    public boolean isSuccessful() {
        return statusCode == 200;
    }
}

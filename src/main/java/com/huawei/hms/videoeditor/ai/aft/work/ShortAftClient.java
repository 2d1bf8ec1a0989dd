/*
 * Sends one short audio clip to the subtitle recognition endpoint and turns the reply into a
 * ShortAftResponse. It builds fresh default headers and rejects the call early when the app id,
 * token or package name is missing. It then base64-encodes the audio into a JSON request and posts
 * it with a newly built HTTP client. Failures are reported through the response's code string
 * rather than thrown.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.AudioConfig;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.ShortAftRequest;
import com.huawei.hms.videoeditor.ai.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.UUID;

/**
 * Each call builds its own headers.
 */
public class ShortAftClient {

    /**
     * Result codes: "-1" for a missing credential header, "199" for an I/O error or a missing
     * response or body, the HTTP status as text for an unsuccessful reply, and otherwise the
     * parsed JSON body.
     */
    public static ShortAftResponse shortRecognize(Context context, byte[] audioBytes, AudioConfig audioInfo,
                                                  String sessionId, String url) {
        // 1. 获取通用请求头
        Map<String, String> SHARE_HEADERS = new RequestHeaders.Builder2().build().getHeaders();

        boolean stopHttpClient = false;
        // Checks run in the order app id, token, package name; the first missing one is logged and
        // stops the call.
        if (SHARE_HEADERS.get("appId") == null || SHARE_HEADERS.get("appId").isEmpty()) {
            SmartLog.e("HttpClientUtils", "header app_id is empty");
            stopHttpClient = true;
        } else {
            String api_key = SHARE_HEADERS.get("Authorization");
            // Authorization holds "Bearer " plus the token, so removing the prefix leaves the bare
            // token, and an empty token leaves an empty string.
            api_key = api_key.replace("Bearer ", "");
            if (api_key.isEmpty()) {
                SmartLog.e("HttpClientUtils", "header file api_key is empty");
                stopHttpClient = true;
            } else if (SHARE_HEADERS.get("X-Package-Name") == null || SHARE_HEADERS.get("X-Package-Name").isEmpty()) {
                SmartLog.e("HttpClientUtils", "header file package_name is empty");
                stopHttpClient = true;
            }
        }
        if (stopHttpClient) {
            return new ShortAftResponse("-1");
        }

        // 2. 更新X-Rquest-ID
        UUID uuid = UUID.randomUUID();
        // Replaces the id set while the headers were built with a new one, which is also logged.
        SHARE_HEADERS.put("X-Request-ID", (String.valueOf(uuid)));
        SmartLog.i("HttpClientUtils", "X-Request-ID is : " + uuid);

        // 3. 制作请求体(Request)
        // audio data to base64
        String base64Audio = Base64.encodeToString(audioBytes, Base64.NO_WRAP);
        // NO_WRAP keeps the base64 text on a single line, so it goes into the JSON as one string
        // value.
        ShortAftRequest request = new ShortAftRequest(base64Audio, audioInfo);
        request.setSessionId(sessionId);
        String requestJson = new Gson().toJson(request);

        // construct request body
        RequestBody requestBody = RequestBodyProviders.create(requestJson);
        ShortAftResponse aftResponse = null;

        //4. 创建HttpClient
        HttpClient.Builder builder = new HttpClient.Builder();
        // Each of these failures is only logged, and the client is still built without that socket
        // factory.
        try {
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context),
                    new SecureX509TrustManager(context));
        } catch (IOException ex) {
            SmartLog.e("HttpClientCreator", ex.getMessage());
        } catch (NoSuchAlgorithmException nsaEx) {
            SmartLog.e("HttpClientCreator", nsaEx.getMessage());
        } catch (CertificateException cex) {
            SmartLog.e("HttpClientCreator", cex.getMessage());
        } catch (KeyStoreException kex){
            SmartLog.e("HttpClientCreator", kex.getMessage());
        } catch (IllegalAccessException illEx){
            SmartLog.e("HttpClientCreator", illEx.getMessage());
        } catch (KeyManagementException kmEx){
            SmartLog.e("HttpClientCreator", kmEx.getMessage());
        }
        builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
                .connectTimeout(20000)
                .readTimeout(60000)
                .writeTimeout(60000);
        HttpClient client = builder.build();

        // 5. 提交请求
        Request.Builder reqBuilder = client.newRequest();
        reqBuilder.method("POST");
        reqBuilder.requestBody(requestBody);
        // The fixed path is appended directly to url, so a url ending in a slash gives a double
        // slash.
        reqBuilder.url(url + "/v1/petalvideoeditor/algorithm/subtitlesrecognise/recoginse");
        // Every header from step 1, including the new request id, is copied onto the request.
        for (Map.Entry<String, String> entry : SHARE_HEADERS.entrySet()) {
            reqBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        //6. 解析结果
        try {
            Request httpRequest = reqBuilder.build();
            // try-with-resources closes the response once the body has been read.
            try (Response response = client.newSubmit(httpRequest).execute()) {
                // Example: a 401 reply yields code "401", and a successful reply with a body is
                // decoded as UTF-8 JSON.
                if (response != null ? response.isSuccessful() : false){
                    if (response.getBody() != null) {
                        aftResponse = new Gson()
                                .fromJson(new String(((ResponseBody) response.getBody()).bytes(), Charset.forName("UTF-8")),
                                        ShortAftResponse.class);
                    } else {
                        aftResponse = new ShortAftResponse("199");
                    }
                } else {
                    if (response != null){
                        aftResponse = new ShortAftResponse(String.valueOf(response.getCode()));
                    } else {
                        aftResponse = new ShortAftResponse("199");
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here, and the result becomes code "199".
            LogMessageUtils.appendIoError(e, LogMessageUtils.buildLogMessage("shortRecognize Error:"), "HttpClientUtils");
            aftResponse = new ShortAftResponse("199");
        }

        return aftResponse;
    }
}

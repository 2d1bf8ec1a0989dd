/*
 * Sends one configured HttpRequest through a REST client and parses the reply with a
 * ContentReader, retrying failed attempts. execute first builds the final URL from the query
 * parameters and, for form data, a UTF-8 body. It then loops: each attempt picks a GET, DELETE or
 * POST call, runs it, decodes the body via resolveCharset and hands it to the reader. Status code
 * and response time go into responseInfo, which all attempts share. Every attempt is logged
 * through appendRequestLog, appendResponseLog and logChunked.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.os.SystemClock;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.ability.component.httpv2.HttpV2Service;
import com.huawei.hms.videoeditor.common.network.http.ability.component.init.HVIAbilitySDK;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.audioeditor.common.utils.CharsetUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public final class RetryingHttpClient {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private boolean controlRedirects;
    private final HttpRequest request;
    private final BaseEffect responseInfo;

    /**
     * A null responseInfo is replaced by a fresh BaseEffect, so responseInfo is never null
     * afterwards.
     */
    public RetryingHttpClient(HttpRequest request, BaseEffect responseInfo) {
        this.controlRedirects = true;
        this.request = request;
        if (responseInfo != null) {
            this.responseInfo = responseInfo;
        } else {
            this.responseInfo = new BaseEffect();
        }
    }

    /**
     * The parsed value is logged only in debuggable builds. The retry count is attempts minus one,
     * so 3 attempts log "retried 2 times". valueHolder is cast to ContentReader, so callers
     * must pass that type.
     */
    private <T> void appendResponseLog(StringBuilder sb, ValueHolder<T> valueHolder, long startTime, int attempts, int httpCode) {
        if (SmartLog.isDebuggable()) {
            sb.append("HttpClient: response: ").append(valueHolder).append(LINE_SEPARATOR);
        }
        if (attempts > 1) {
            sb.append("HttpClient: ").append("retried ").append(attempts - 1).append(" times,");
        }
        // startTime is taken once before the first attempt, so the spent time covers all retries.
        long spentMillis = System.currentTimeMillis() - startTime;
        sb.append("HttpClient: ").append("and spent ").append(spentMillis).append(" ms,").append(" id: ").append(this.request.getDelayAnalyzer().getId()).append(",").append(" x-traceId: ").append(this.responseInfo.getTraceId()).append("， response body size: " + ((ContentReader) valueHolder).getContentLength() + ",").append("Httpcode: ").append(httpCode).append(".");
    }

    /**
     * Later headers with the same key overwrite earlier ones, so only one value per key is sent.
     */
    private Map<String, String> buildHeaderMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        for (KeyValuePair keyValuePair : this.request.getHeaders()) {
            hashMap.put(keyValuePair.getKey(), keyValuePair.getValue());
        }
        return hashMap;
    }

    /**
     * Only method and URL are written unless the build is debuggable; execute also passes the URL
     * without query parameters in that case.
     */
    private void appendRequestLog(StringBuilder sb, String url, String headers, String body) {
        sb.append(this.request.getMethod()).append(" ").append(url).append(LINE_SEPARATOR);
        if (SmartLog.isDebuggable()) {
            LogUtils.appendAll(sb, "HttpClient: request headers: ", headers, LINE_SEPARATOR, "HttpClient: request body: ");
            sb.append(body).append(LINE_SEPARATOR);
        }
    }

    /**
     * Logs the text in pieces of at most 1024 characters: for 2500 characters the loop runs 3
     * times, covering 0–1024, 1024–2048 and 2048–2500. synchronized keeps pieces from concurrent
     * calls on this client from interleaving.
     */
    private synchronized void logChunked(StringBuilder sb) {
        String text = sb.toString();
        for (int i = 0; i <= text.length() / 1024; i++) {
            int start = i * 1024;
            int end = (i + 1) * 1024;
            if (end > text.length()) {
                end = text.length();
            }
            SmartLog.d("HttpClient", StringUtil.cutString(text, start, end));
            // The language, SDK and app version line is repeated after every piece.
            SmartLog.i("HttpClient", "httpClient header : X_LANGUAGE:" + LanguageUtils.getWholeI18N() + ";X-SDK-Version:1.1.10.345" + ";X_APP_VERSION:" + String.valueOf(PackageUtils.getVersionCode()));
        }
    }

    /**
     * Takes the text 8 characters past "charset=" in the first Content-Type value, so "text/html;
     * charset=UTF-8" is cut at index 19, giving "UTF-8". When CharsetUtils does not accept the
     * result (null if the header is missing or empty), the request config's charset is used.
     */
    private String resolveCharset(Response<String> response) {
        String charset;
        List<String> list = response.getHeaders().get("Content-Type");
        if (list == null || list.size() <= 0 || StringUtil.isEmpty(list.get(0))) {
            charset = null;
        } else {
            charset = StringUtil.cutString(list.get(0), list.get(0).indexOf("charset=") + 8);
        }
        if (!CharsetUtils.isSupportedCharset(charset)) {
            return this.request.getConfig().getCharsetName();
        }
        return charset;
    }

    /**
     * valueHolder must be a ContentReader, since readContent and the response log cast it. Returns
     * the parsed content of the first attempt that does not throw, or throws the last IOException
     * once no retry is allowed.
     */
    public final <T> T execute(ValueHolder<T> valueHolder) throws IOException {
        if (valueHolder == null) {
            throw new IllegalArgumentException("Null object IHttpResponseParser input");
        }
        QueryParams parameters = this.request.getParameters();
        String url;
        if (!parameters.hasParams()) {
            url = this.request.getUrl();
        } else {
            String baseUrl = this.request.getUrl();
            StringBuilder urlBuilder = StringBuilders.create(baseUrl);
            if (baseUrl == null) {
                throw new IllegalArgumentException("Uneffect http url: null");
            }
            if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://") && !baseUrl.startsWith("hwvplayer://")) {
                throw new IllegalArgumentException(LogMessageBuilder2.concat("Uneffect http url : ", baseUrl));
            }
            String separator = "?";
            if (baseUrl.indexOf("?") > -1) {
                String lastChar = String.valueOf(baseUrl.charAt(baseUrl.length() - 1));
                separator = !"&".equals(lastChar) && !"?".equals(lastChar) ? "&" : "";
            }
            url = urlBuilder.append(separator).append(parameters.toString()).toString();
        }
        QueryParams formParameters = this.request.getFormParameters();
        // Form parameters become the request body, so they are allowed only on a POST with no body
        // already set; otherwise execute fails before any network call.
        if (formParameters.hasParams()) {
            if (HttpMethod.POST != this.request.getMethod()) {
                throw new IOException("Form request but no POST method!");
            }
            if (this.request.getRequestEntity() != null) {
                throw new IOException("Form request but with request body!");
            }
            this.request.setRequestEntity(new StringEntity(formParameters.toString(), "UTF-8"));
        }
        // Shared by all attempts: start time, tracker, last stream, the header and body strings
        // used for logging, last status code and the attempt counter.
        long currentTimeMillis = System.currentTimeMillis();
        ProxyHandle tracker = ProxyHandle.wrap(this.request.getDelayAnalyzer());
        ByteArrayInputStream stream = null;
        String headers = null;
        int lastCode = -1;
        String body = null;
        int attempt = 0;
        while (true) {
            attempt++;
            if (this.request.isHttpV2()) {
                int code = lastCode;
                T content = null;
                boolean retrying = false;
                try {
                    try {
                        // The REST client is initialised lazily by the first attempt that finds it
                        // uninitialised.
                        if (!HVIAbilitySDK.isRestClientInit()) {
                            HVIAbilitySDK.initRestClient(AppContext.getContext());
                        }
                        tracker.recordTick("http_begn_conn_poit");
                        Renderable requestEntity = this.request.getRequestEntity();
                        if (requestEntity != null) {
                            body = requestEntity.toString();
                        }
                        headers = headersString();
                        HttpV2Service service = new HttpClientManager(this.request.getConfig()).getRestClient().create(HttpV2Service.class);
                        Submit<String> submit;
                        // DELETE and GET send no body; every other method, not only POST, goes
                        // through post with the body string.
                        switch (this.request.getMethod()) {
                            case DELETE:
                                submit = service.delete(url, buildHeaderMap());
                                break;
                            case GET:
                                submit = service.get(url, buildHeaderMap());
                                break;
                            default:
                                submit = service.post(url, buildHeaderMap(), body);
                                break;
                        }
                        tracker.recordTick("http_end_conn_poit");
                        Response<String> response = submit.execute();
                        tracker.recordTick("http_end_send_poit");
                        String charset = resolveCharset(response);
                        if (response.isSuccessful()) {
                            // Successful bodies are re-encoded with the resolved charset, while
                            // error bodies are used as raw bytes; either way the reader gets the
                            // stream plus that charset.
                            stream = new ByteArrayInputStream(response.getBody().getBytes(charset));
                        } else {
                            stream = new ByteArrayInputStream(response.getErrorBody().bytes());
                        }
                        // The status code is stored before parsing, so it is in responseInfo and
                        // the log even when readContent throws.
                        code = response.getCode();
                        this.responseInfo.put("HTTP Status-Code", Integer.valueOf(code));
                        content = (T) ((ContentReader) valueHolder).readContent(this.responseInfo, stream, charset);
                    } catch (IOException e) {
                        lastCode = code;
                        // Retry only while attempt is at most getRetryTimes() and the request is
                        // not aborted; unknown-host, connection and SSL errors fail at once. With
                        // 2 retry times, attempts 1 and 2 may retry and a failure on attempt 3 is
                        // thrown, so at most 3 attempts run.
                        boolean canRetry = attempt <= this.request.getConfig().getRetryTimes() && !this.responseInfo.isAborted()
                                && !(e instanceof UnknownHostException) && !(e instanceof ConnectException)
                                && !(e instanceof SSLException);
                        if (!canRetry) {
                            this.responseInfo.put("HTTP-Response-Time", Long.valueOf(SystemClock.uptimeMillis()));
                            // This rethrow passes through the outer catch below, which closes the
                            // stream and logs before the exception leaves execute.
                            throw e;
                        }
                        retrying = true;
                    }
                } catch (Throwable th) {
                    CloseUtils.close(stream);
                    StringBuilder sb = new StringBuilder(500);
                    appendRequestLog(sb, SmartLog.isDebuggable() ? url : this.request.getUrl(), headers, body);
                    appendResponseLog(sb, valueHolder, currentTimeMillis, attempt, code);
                    logChunked(sb);
                    throw th;
                }
                if (!retrying) {
                    CloseUtils.close(stream);
                    StringBuilder sb = new StringBuilder(500);
                    appendRequestLog(sb, SmartLog.isDebuggable() ? url : this.request.getUrl(), headers, body);
                    appendResponseLog(sb, valueHolder, currentTimeMillis, attempt, code);
                    logChunked(sb);
                    this.responseInfo.put("HTTP-Response-Time", Long.valueOf(SystemClock.uptimeMillis()));
                    return content;
                }
            }
            // Retried attempts are only logged before looping again; requests that are not HttpV2
            // are logged and then fail.
            CloseUtils.close(stream);
            StringBuilder sb = new StringBuilder(500);
            appendRequestLog(sb, SmartLog.isDebuggable() ? url : this.request.getUrl(), headers, body);
            appendResponseLog(sb, valueHolder, currentTimeMillis, attempt, lastCode);
            logChunked(sb);
            if (!this.request.isHttpV2()) {
                throw new IOException("Request is not HttpV2!");
            }
        }
    }

    public final void setControlRedirects(boolean controlRedirects) {
        this.controlRedirects = controlRedirects;
        SmartLog.d("HttpClient", StringBuilders.create("controlRedirects : ").append(this.controlRedirects).toString());
    }

    /**
     * Same header map as buildHeaderMap, rendered with HashMap.toString for the request log.
     */
    private String headersString() {
        HashMap hashMap = new HashMap();
        for (KeyValuePair keyValuePair : this.request.getHeaders()) {
            hashMap.put(keyValuePair.getKey(), keyValuePair.getValue());
        }
        return hashMap.toString();
    }
}

/*
 * Holds everything needed to send one HTTP call: the method, URL, headers, query and form
 * parameters, an optional body, and the cache and HTTP/2 flags. The constructors fix the method
 * and URL and create a fresh HttpConfig2, whose charset both parameter maps and any string body
 * use. Callers then chain addParameter, addForm and addHeader, each of which returns the same
 * request, and set the remaining flags before the transport layer reads them back through the
 * getters. Form fields are recorded twice, in formParameters and in httpV2formMaps, so either
 * transport style can read them.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport;

import com.huawei.hms.audioeditor.common.network.http.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.entity.HttpEntity;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.sdk.c.DelayAnalyzer;
import com.huawei.hms.audioeditor.sdk.c.HttpConfig2;
import com.huawei.hms.audioeditor.sdk.c.ParameterMap;
import com.huawei.hms.audioeditor.sdk.c.RequestHeader;
import com.huawei.hms.audioeditor.sdk.c.RequestParameter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepOriginal
public final class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * Created per request in the main constructor; its charset must exist before the parameter
     * maps and the string body are built.
     */
    private final HttpConfig2 config;

    private final List<RequestHeader> headers;

    private final HttpMethod method;

    private final ParameterMap parameters;
    private final ParameterMap formParameters;
    private String cacheKey;

    private String url;

    private DelayAnalyzer delayAnalyzer;

    private HttpEntity requestEntity;

    private boolean isHttps;

    private boolean isHttpV2;
    private boolean needCache;

    private boolean needEncryptCache = false;

    /**
     * Plain-map copy of the form fields, kept only for entries whose key and value are both
     * non-empty.
     */
    private Map<String, String> httpV2formMaps = new HashMap<>();

    public HttpRequest(final String url) {
        this(HttpMethod.GET, url);
    }

    public HttpRequest(final String url, final String requestBody) {
        this(HttpMethod.POST, url);
        // This works because this(...) has already created config; the body is encoded with
        // config's charset right here, since StringEntity converts it to bytes in its constructor.
        this.requestEntity = new StringEntity(requestBody, config.getCharset());
    }

    public HttpRequest addForm(String key, String value) {
        // Checked before adding, so the content type is set only when the first form field
        // arrives.
        if (formParameters.isEmpty()) {
            config.setContentType("application/x-www-form-urlencoded");
        }
        // An empty key or value is skipped here but still passed to formParameters below, so the
        // two collections can differ.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            httpV2formMaps.put(key, value);
        }
        formParameters.add(key, value, false);
        return this;
    }

    public HttpRequest addParameter(String key, String value) {
        return addParameter(key, value, false);
    }

    public HttpRequest addParameter(String key, String value, boolean needEncode) {
        this.parameters.add(key, value, needEncode);
        return this;
    }

    public HttpRequest addParameter(RequestParameter param) {
        return addParameter(param, false);
    }

    public HttpRequest addParameter(RequestParameter param, boolean needEncode) {
        this.parameters.add(param, needEncode);
        return this;
    }

    public HttpRequest addHeader(final String name, final String value) {
        this.headers.add(new RequestHeader(name, value));
        return this;
    }

    public HttpRequest(final HttpMethod method, final String url) {
        this.method = method;
        this.url = url;
        this.config = new HttpConfig2();
        this.headers = new ArrayList<>();
        this.parameters = new ParameterMap(config.getCharset());
        this.formParameters = new ParameterMap(config.getCharset());
        this.isHttps = (url != null) && StringUtils.str2LowerCase(url).startsWith("https");

        // isHttpV2 can only be set by setHttpV2 after construction, so at this point it is false
        // and the Connection: Close header is added.
        if (!isHttpV2()) {
            this.addHeader("Connection", "Close");
        }

    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public HttpConfig2 getConfig() {
        return this.config;
    }

    public DelayAnalyzer getDelayAnalyzer() {
        return this.delayAnalyzer;
    }

    public ParameterMap getFormParameters() {
        return this.formParameters;
    }

    public List<RequestHeader> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getHttpV2formMaps() {
        return this.httpV2formMaps;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public ParameterMap getParameters() {
        return this.parameters;
    }

    public HttpEntity getRequestEntity() {
        return this.requestEntity;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isHttpV2() {
        return this.isHttpV2;
    }

    public boolean isHttps() {
        return this.isHttps;
    }

    public boolean isNeedCache() {
        return this.needCache;
    }

    public boolean isNeedEncryptCache() {
        return this.needEncryptCache;
    }

    public void setCacheKey(final String cacheKey) {
        // Stores the result of SHA256Encrypter's encrypt rather than the given key, so getCacheKey
        // returns the encrypted form.
        this.cacheKey = SHA256Encrypter.getInstance().encrypt(cacheKey);
    }

    public void setDelayAnalyzer(final DelayAnalyzer delayAnalyzer) {
        this.delayAnalyzer = delayAnalyzer;
    }

    public void setHttpV2(final boolean isHttpV2) {
        this.isHttpV2 = isHttpV2;
    }

    public void setNeedCache(final boolean needCache) {
        this.needCache = needCache;
    }

    public void setNeedEncryptCache(final boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }

    public void setRequestEntity(final HttpEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

}

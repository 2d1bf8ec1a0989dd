/*
 * Holds the settings for one HTTP call: method, URL, headers, query and form parameters, an
 * optional body, and cache flags. The constructors set defaults from a new HttpConfig, and the add
 * methods return this so calls can be chained. Form fields go both to formParameters and, when key
 * and value are non-empty, to httpV2formMaps for the HTTP/2 path. setCacheKey stores a hashed form
 * of the key it is given.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport;

import com.huawei.hms.videoeditor.common.network.http.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.PlaceholderProcessor;
import com.huawei.hms.videoeditor.sdk.render.KeyValuePair;
import com.huawei.hms.videoeditor.sdk.render.DelayAnalyzer;
import com.huawei.hms.videoeditor.sdk.render.Renderable;
import com.huawei.hms.videoeditor.sdk.render.QueryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method:
 * Url
 * Parameters
 *
 * request configuration. This class contains the following information:
 */
@KeepOriginal
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private final HttpMethod method;
    private final HttpConfig config;
    private final List<KeyValuePair> headers;
    private final QueryParams parameters;
    private final QueryParams formParameters;
    private Renderable requestEntity;
    private String url;
    private boolean isHttps;
    private DelayAnalyzer delayAnalyzer;
    private String cacheKey;
    private boolean needCache;
    private boolean needEncryptCache = false;
    /**
     * Keeps only form entries whose key and value are both non-empty. A duplicate key overwrites
     * the earlier value here, whatever formParameters does with it.
     */
    private Map<String, String> httpV2formMaps = new HashMap<>();

    /**
     * http 2
     */
    private boolean isHttpV2;

    public HttpRequest(String url) {
        this(HttpMethod.GET, url);
    }

    /**
     * The query and form parameter holders copy the config's charset name at this point, so a
     * later setCharsetName on the config does not reach them.
     */
    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
        this.config = new HttpConfig();
        this.headers = new ArrayList<>();
        this.parameters = new QueryParams(config.getCharsetName());
        this.formParameters = new QueryParams(config.getCharsetName());
        this.isHttps = url != null && StringUtil.str2LowerCase(url).startsWith("https");
        // isHttpV2 is still false while the constructor runs, so every constructor adds this
        // header. Calling setHttpV2 afterwards does not remove it.
        if (!isHttpV2()) {
            addHeader("Connection", "Close");
        }
    }

    /**
     * request the parameter
     *
     * @param key   Name
     * @param value Value
     * @return HttpRequest
     */
    public HttpRequest addForm(String key, String value) {
        // Only the first form field switches the MIME type to form-urlencoded, because later calls
        // find parameters already present.
        if (!formParameters.hasParams()) {
            config.setMimeType("application/x-www-form-urlencoded");
        }
        // An empty key or value is skipped in the HTTP/2 map but still passed to formParameters
        // below.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            httpV2formMaps.put(key, value);
        }
        formParameters.putParam(key, value, false);
        return this;
    }

    /**
     * Add a request parameter
     *
     * @param key   Name
     * @param value Value
     * @return Request
     */
    public HttpRequest addParameter(String key, String value) {
        return addParameter(key, value, false);
    }

    /**
     * Makes a POST whose body is jsonData encoded with the config charset. The MIME type stays at
     * the config default unless it is set elsewhere.
     */
    public HttpRequest(String url, String jsonData) {
        this(HttpMethod.POST, url);
        requestEntity = new StringEntity(jsonData, config.getCharsetName());
    }

    public HttpRequest addParameter(String key, String value, boolean replaceParam) {
        parameters.putParam(key, value, replaceParam);
        return this;
    }

    public HttpRequest addParameter(PlaceholderProcessor param) {
        return addParameter(param, false);
    }

    public HttpRequest addParameter(PlaceholderProcessor param, boolean replaceParam) {
        parameters.addParam(param, replaceParam);
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.add(new KeyValuePair(key, value));
        return this;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public DelayAnalyzer getDelayAnalyzer() {
        return delayAnalyzer;
    }

    public QueryParams getFormParameters() {
        return formParameters;
    }

    public List<KeyValuePair> getHeaders() {
        return headers;
    }

    public Map<String, String> getHttpV2formMaps() {
        return httpV2formMaps;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public QueryParams getParameters() {
        return parameters;
    }

    public Renderable getRequestEntity() {
        return requestEntity;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHttpV2() {
        return isHttpV2;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public boolean isNeedEncryptCache() {
        return needEncryptCache;
    }

    /**
     * The key is passed through SHA256Encrypter before it is stored, so getCacheKey returns the
     * hashed value and not the text given here.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = SHA256Encrypter.getInstance().encrypt(cacheKey);
    }

    public void setDelayAnalyzer(DelayAnalyzer delayAnalyzer) {
        this.delayAnalyzer = delayAnalyzer;
    }

    public void setHttpV2(boolean httpV2) {
        isHttpV2 = httpV2;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }

    public void setRequestEntity(Renderable requestEntity) {
        this.requestEntity = requestEntity;
    }

    /**
     * isHttps was computed once in the constructor and is not recomputed here. Switching between
     * http and https through this setter leaves it unchanged.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}

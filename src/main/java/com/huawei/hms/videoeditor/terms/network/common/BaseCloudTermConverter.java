/*
 * Turns an event into a POST request for the terms service and declares the hooks that subclasses
 * fill in. convertEvent builds the full URL from a domain looked up by name plus the subclass's
 * requestUrl path, and stores that URL on the event. It then lets the subclass's convert(E,
 * HttpRequest) add the body fields.
 */
package com.huawei.hms.videoeditor.terms.network.common;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.converter.json.JsonHttpMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

/**
 * 基础请求层
 */
public abstract class BaseCloudTermConverter<E extends InnerEvent, R extends InnerResponse>
    extends JsonHttpMessageConverter<E, R> {

    /**
     * Path that getUrl appends to the looked-up domain. Subclasses set it in their constructor, so
     * it is in place before convertEvent runs.
     */
    private String requestUrl;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getUrl() {
        return CommonUtils.newBuilderWith(GrsForAppManager.getInstance().getDomainByName("TmsSignUrl")).append(requestUrl).toString();
    }

    public abstract void convert(E event, HttpRequest r);

    public abstract String getNspSvc();

    @Override
    public void checkResp(E e, R r) {
    }

    @Override
    public R convert(Object data) {
        return null;
    }

    @Override
    public HttpRequest convertEvent(E e) {
        String url = getUrl();
        // The same URL is stored on the event as its domain, so the event and the request agree on
        // where it was sent.
        e.setDomain(url);
        HttpRequest request = new HttpRequest(HttpMethod.POST, url);
        request.setHttpV2(true);
        // The subclass fills the form after the method, URL and HTTP version are fixed, and before
        // the certificate flag is set on the request config.
        convert(e, request);
        request.getConfig().setAegisCertificate(true);
        return request;
    }
}

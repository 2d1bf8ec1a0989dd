package com.huawei.hms.videoeditor.common.network.http.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.converter.json.JsonHttpMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;
import com.huawei.hms.videoeditor.sdk.render.PropertyHelper;

import java.io.IOException;

/**
 * Message Converter
 *
 */
@KeepOriginal
public abstract class BaseConverter<E extends BaseEvent, R extends InnerResponse>
        extends JsonHttpMessageConverter<E, R> {
    private static final String TAG = "BaseConverter";

    /**
     * A null request, caused by an empty domain or path, surfaces as an IOException.
     */
    @Override
    public HttpRequest convertEvent(E event) throws IOException {
        HttpRequest httpRequest = generateRequest(event);
        if (httpRequest == null) {
            throw new IOException("HttpRequest url error");
        }
        return httpRequest;
    }

    /**
     * Generate an HTTP request based on the event.
     *
     * @param event the event corresponding to the request.
     * @return the generate HttpRequest.
     */
    private HttpRequest generateRequest(E event) {
        String url;

        // Domain name allocation
        String eventDomain = event.getDomain();
        String eventInterFace = event.getInterfaceName();
        // The event's own domain takes precedence, and the converter's getDomain is the fallback.
        if (StringUtil.isEmpty(eventDomain)) {
            eventDomain = getDomain();
        }
        if (StringUtil.isEmpty(eventDomain)) {
            // If both domain sources are empty, the request is not built.
            ApkUtilBridge.forward(eventInterFace, " HttpRequest Url domain is empty", TAG);
            return null;
        }

        // API path
        String path = getServerPath(event);
        if (StringUtil.isEmpty(path)) {
            SmartLog.e(TAG, "HttpRequest Url path is empty");
            return null;
        }

        // Save the domain used for this request
        saveDomain(eventDomain, event);

        // HTTP request method
        HttpMethod method = getHttpMethod(event);

        // Build the URL
        url = PropertyHelper.getProperty(eventDomain, path);

        // The HTTP/2 flag is copied from the event. BaseEvent sets it to true by default.
        HttpRequest request = new HttpRequest(method, url);
        request.setHttpV2(event.isHttpV2());
        return request;
    }

    /**
     * Save the domain name at the last request.
     * @param domain: domain
     * @param event: event
     */
    public void saveDomain(String domain, E event) {
        // Because the event's domain is checked first, later conversions of this event reuse the
        // saved domain instead of calling getDomain.
        event.setDomain(domain);
    }

    /**
     * get Domain.
     *
     * @return: Domain
     */
    public abstract String getDomain();

    /**
     * Obtain the server path.
     *
     * @param event: event
     * @return: server path
     */
    public String getServerPath(E event) {
        // By default the path is the interface name. Subclasses override this to use another path.
        return event.getInterfaceName();
    }

    /**
     * get http method.
     *
     * @param event: event
     * @return: HttpMethod
     */
    public HttpMethod getHttpMethod(E event) {
        // Requests use POST unless a subclass overrides this.
        return HttpMethod.POST;
    }
}

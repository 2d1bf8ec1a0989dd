/*
 * Declares the HTTP/2 REST client calls. The annotations map each method to GET, DELETE or POST.
 * Each call takes a full URL through @Url and a header map, and returns a Submit of the response
 * text.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.httpv2;

import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.DELETE;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Map;

@KeepOriginal
public interface HttpV2Service {
    @GET
    Submit<String> get(
            @Url String url,
            @HeaderMap Map<String, String> requestHeaders);

    @DELETE
    Submit<String> delete(
            @Url String url,
            @HeaderMap Map<String, String> requestHeaders);

    /**
     * This POST sends the map as form fields.
     */
    @POST
    Submit<String> post(
            @Url String url,
            @HeaderMap Map<String, String> requestHeaders,
            @FieldMap Map<String, String> postParams);

    /**
     * This POST overload sends a raw string body instead of form fields.
     */
    @POST
    Submit<String> post(
            @Url String url,
            @HeaderMap Map<String, String> requestHeaders,
            @Body String body);

}

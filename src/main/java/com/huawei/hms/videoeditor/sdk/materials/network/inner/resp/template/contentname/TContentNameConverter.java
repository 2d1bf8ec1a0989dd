/*
 * Turns a TSearchContentListEvent into a GET request whose search terms travel as query parameters
 * instead of a body, and parses the reply into a TContentNameResp. convertEvent first lets the
 * base class build the request, then adds name, offset and count to it.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.template.contentname;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;

import java.io.IOException;

public class TContentNameConverter extends BaseCloudConverter<TSearchContentListEvent, TContentNameResp> {
    private static final String TAG = "TContentNameConverter";

    @Override
    public TContentNameResp convert(Object obj) {
        // obj is not checked for null here, but a null parse result still becomes an empty
        // response.
        TContentNameResp resp = GsonUtils.fromJson(obj, TContentNameResp.class);
        return resp == null ? new TContentNameResp() : resp;
    }

    @Override
    public TSearchContentListEvent addParameter(TSearchContentListEvent event) {
        return new TSearchContentListEvent();
    }

    @Override
    public HttpMethod getHttpMethod(TSearchContentListEvent templateNamesEvent) {
        return HttpMethod.GET;
    }

    @Override
    public HwJsonObjectUtil getDataBody(TSearchContentListEvent event) {
        // Returns a null body because the search terms go in the query string that convertEvent
        // adds.
        return null;
    }

    @Override
    public HttpRequest convertEvent(TSearchContentListEvent event) throws IOException {
        if (event == null) {
            return null;
        } else {
            HttpRequest httpRequest = super.convertEvent(event);
            // String.valueOf writes a null name as the text null and unset offset and count as 0;
            // e.g. name "x", offset 20 and count 10 add name=x, offset=20 and count=10.
            httpRequest.addParameter("name", String.valueOf(event.getName()));
            httpRequest.addParameter("offset", String.valueOf(event.getSearchOffset()));
            httpRequest.addParameter("count", String.valueOf(event.getSearchCount()));
            return httpRequest;
        }
    }
}

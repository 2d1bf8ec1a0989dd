/*
 * Builds the POST body for a favorites status query and turns the reply into a
 * CollectStatusListResp. It returns a response object even when parsing yields nothing, and stamps
 * each one with the isNeedCollection flag given at construction.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

@KeepOriginal
public class CollectStatusListConverter extends BaseCloudTokenConverter<CollectStatusEvent, CollectStatusListResp> {

    private final boolean isNeedCollection;

    public CollectStatusListConverter(boolean isNeedCollection) {
        this.isNeedCollection = isNeedCollection;
        // Marks this request as needing the login token, which CollectTotalCountListConverter does
        // not.
        super.isNeedLoginToken = true;
    }

    @Override
    public CollectStatusListResp convert(Object jsonStr) {
        CollectStatusListResp favoritesStatusListResp = GsonUtils.fromJson(jsonStr, CollectStatusListResp.class);
        // When parsing yields null, an empty response is used so the flag below can still be set.
        if (favoritesStatusListResp == null) {
            favoritesStatusListResp = new CollectStatusListResp();
        }
        favoritesStatusListResp.setNeedCollect(isNeedCollection);
        return favoritesStatusListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CollectStatusEvent reqEvent) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("resourceIds", reqEvent.getResourceIds());
        body.put("resourceType", reqEvent.getResourceType());
        // pageNum is the number of ids, so three ids send 3; a null id list throws here.
        body.put("pageNum", reqEvent.getResourceIds().size());
        return body;
    }

    @Override
    public HttpMethod getHttpMethod(CollectStatusEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public CollectStatusEvent addParameter(CollectStatusEvent event) {
        return null;
    }
}

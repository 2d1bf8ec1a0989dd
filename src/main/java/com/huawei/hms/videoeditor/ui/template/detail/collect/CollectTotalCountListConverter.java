/*
 * Builds the POST body for a favorites count query and maps the reply to a
 * CollectTotalCountListResp holding a list of FavoritesCount.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.util.List;

@KeepOriginal
public class CollectTotalCountListConverter extends BaseCloudTokenConverter<CollectTotalCountEvent, CollectTotalCountListResp> {

    public CollectTotalCountListConverter() {
        // Unlike the status converter, this request is sent without the login token.
        super.isNeedLoginToken = false;
    }

    @Override
    public CollectTotalCountListResp convert(Object jsonStr) {
        CollectTotalCountListResp collectTotalCountListResp = new CollectTotalCountListResp();
        // Only a JsonElement input is parsed; anything else, such as a raw string, yields a
        // response whose list stays null, and the response itself is never null.
        if(jsonStr instanceof JsonElement) {
            final List<FavoritesCount> totalCountList = GsonUtils.listFromJsonElement((JsonElement) jsonStr, FavoritesCount.class);
            collectTotalCountListResp.setFavoritesCountList(totalCountList);
        }
        return collectTotalCountListResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CollectTotalCountEvent reqEvent) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("resourceIds", reqEvent.getResourceIds());
        body.put("resourceType", reqEvent.getResourceType());
        // As in the status converter, pageNum is the id count, and a null id list throws.
        body.put("pageNum", reqEvent.getResourceIds().size());
        return body;
    }

    @Override
    public HttpMethod getHttpMethod(CollectTotalCountEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public CollectTotalCountEvent addParameter(CollectTotalCountEvent event) {
        return null;
    }
}

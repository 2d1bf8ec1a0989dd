/*
 * Adapts the creator data query to the shared token-based converter. It marks the request as
 * needing a login token, sends the event's type list as the "types" field of the JSON body, and
 * maps the raw response to CreatorDataQueryResp through GsonUtils.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class CreatorDataQueryConverter extends BaseCloudTokenConverter<CreatorDataQueryEvent, CreatorDataQueryResp> {
    private static final String TAG = "CreatorDataQueryConverter";

    public CreatorDataQueryConverter() {
        super();
        // Set in the constructor, so every converter instance, and thus every query built from
        // one, asks the base class for a login token.
        isNeedLoginToken = true;
    }

    @Override
    public CreatorDataQueryEvent addParameter(CreatorDataQueryEvent creatorDataQueryEvent) {
        return null;
    }

    @Override
    public CreatorDataQueryResp convert(Object response) {
        CreatorDataQueryResp creatorDataQueryResp;

        creatorDataQueryResp = GsonUtils.fromJson(response, CreatorDataQueryResp.class);

        return creatorDataQueryResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CreatorDataQueryEvent creatorDataQueryEvent) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        // The event's whole type list goes into the body under the single key "types".
        body.put("types", creatorDataQueryEvent.getTypes());
        return body;
    }
}

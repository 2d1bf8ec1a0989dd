/*
 * Turns a tutorial request event into the JSON body sent to the server and parses the reply text
 * into a CreatorTutorialsListResp with Gson. The constructor marks the request as needing a login
 * token for BaseCloudTokenConverter.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials;

import com.huawei.hms.ml.mediacreative.network.request.CreatorTutorialsEvent;
import com.huawei.hms.ml.mediacreative.network.response.CreatorTutorialsListResp;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class CreatorTutorialsConverter extends BaseCloudTokenConverter<CreatorTutorialsEvent, CreatorTutorialsListResp> {
    private static final String TAG = "CreatorTutorialsConverter";

    public CreatorTutorialsConverter() {
        this.isNeedLoginToken = true;
    }

    @Override
    public CreatorTutorialsListResp convert(Object body) {
        return GsonUtils.fromJson(body, CreatorTutorialsListResp.class);
    }

    /**
     * The body carries only the paging values pageSize and pageNum plus stateList; no other event
     * fields are sent.
     */
    @Override
    public HwJsonObjectUtil getDataBody(CreatorTutorialsEvent tutorialsEvent) {
        HwJsonObjectUtil hwJsonObject = new HwJsonObjectUtil();
        hwJsonObject.put("pageSize", tutorialsEvent.getPageSize());
        hwJsonObject.put("pageNum", tutorialsEvent.getPageNum());
        hwJsonObject.put("stateList", tutorialsEvent.getStates());
        return hwJsonObject;
    }

    /**
     * Returns null; this converter adds no extra parameters to the event.
     */
    @Override
    public CreatorTutorialsEvent addParameter(CreatorTutorialsEvent requestEvent) {
        return null;
    }
}

/*
 * Turns a creator delete event into a request body and parses the server reply into a
 * CreatorDeleteResp; CreatorDeleteReq creates a new one for each request.
 */
package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * A class that enables you to convert it into event requests, data requests, and event responses.
 *
 */
public class CreatorDeleteConverter extends BaseCloudTokenConverter<CreatorDeleteEvent, CreatorDeleteResp> {

    private static final String TAG = "CreatorTutorialsConverter";

    /**
     * Sets the inherited isNeedLoginToken flag, so every request built through this converter is
     * flagged as needing a login token.
     */
    public CreatorDeleteConverter() {
        isNeedLoginToken = true;

    }

    @Override
    public CreatorDeleteEvent addParameter(CreatorDeleteEvent requestEvent) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CreatorDeleteEvent requestEvent) {
        // The body holds a single key, ids, set from the event's id list.
        HwJsonObjectUtil object = new HwJsonObjectUtil();
        object.put("ids",requestEvent.getIds());
        return object;
    }

    @Override
    public CreatorDeleteResp convert(Object object) {
        // Maps the raw reply onto CreatorDeleteResp fields by name through GsonUtils.
        return GsonUtils.fromJson(object, CreatorDeleteResp.class);
    }
}

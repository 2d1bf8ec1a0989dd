/*
 * Builds the POST body for a strategy lookup from a StrategyEvent and turns the reply into a
 * StrategyResp. getDataBody puts the event's tag under "strategyTag", and convert reads a JSON
 * array of StrategyInfo objects into the response list.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy;

import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.util.List;

public class StrategyConverter extends BaseCloudTokenConverter<StrategyEvent, StrategyResp> {
    private static final String TAG = "StrategyConverter";

    public StrategyConverter() {
        // Clears the inherited isNeedLoginToken flag; UsageConverter sets nothing here and keeps
        // the base class default.
        this.isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(StrategyEvent strategyEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        hwJsonObjectUtil.put("strategyTag", strategyEvent.getStrategyTag());
        return hwJsonObjectUtil;
    }

    @Override
    public HttpMethod getHttpMethod(StrategyEvent strategyEvent) {
        return HttpMethod.POST;
    }


    @Override
    public StrategyEvent addParameter(StrategyEvent strategyEvent) {
        return null;
    }

    @Override
    public StrategyResp convert(Object obj) {
        StrategyResp resp = new StrategyResp();
        // A reply that is not a JsonElement leaves the list unset, so callers still get a non-null
        // StrategyResp but getStrategyInfoList returns null.
        if (obj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) obj;
            List<StrategyInfo> strategyInfoList = GsonUtils.listFromJsonElement(jsonElement, StrategyInfo.class);
            resp.setStrategyInfoList(strategyInfoList);
        }
        return resp;
    }
}

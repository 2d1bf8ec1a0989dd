/*
 * Builds the login-token POST body for a PurchasedEvent from its resource type and paging values,
 * and converts the raw reply into a PurchasedResp through JsonUtils.
 */
package com.huawei.videoeditor.generate.studycenter.network.purchased;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.generate.studycenter.network.utils.JsonUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

/**
 * Purchased转化
 */
public class PurchasedConverter extends BaseCloudTokenConverter<PurchasedEvent, PurchasedResp> {
    private static final String TAG = "StudyRecordConverter";


    @Override
    public PurchasedResp convert(Object result) {
        // A JSONException from parsing is logged and replaced by an empty PurchasedResp, so
        // malformed JSON yields an object with a null list and hasMore false instead of an
        // exception.
        try {
            PurchasedResp purchasedResp = JsonUtils.getPurchasedResp(result);
            SmartLog.d(TAG,"===" + purchasedResp.getResourceList());
            return purchasedResp;
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
            return new PurchasedResp();
        }

    }

    @Override
    public PurchasedEvent addParameter(PurchasedEvent request) {
        return null;
    }

    @Override
    public HwJsonObjectUtil getDataBody(PurchasedEvent request) {
        // Sends three keys; for example, resourceType 1, pageSize 20 and pageNum 1 are sent under
        // those same names, and event fields never set go out as 0.
        HwJsonObjectUtil dataBody = new HwJsonObjectUtil();
        dataBody.put("resourceType", request.getResourceType());
        dataBody.put("pageSize", request.getPageSize());
        dataBody.put("pageNum", request.getPageNum());
        return dataBody;
    }

    @Override
    public HttpMethod getHttpMethod(PurchasedEvent request) {
        return HttpMethod.POST;
    }
}

/*
 * Turns a ResourceListReq into a paged JSON body and parses the reply into a
 * UserLikeOrBuyMaterialsResp through UserMaterialsDataConvert. getDataBody builds the outgoing
 * body, convert reads the reply, and the constructor switches the login-token flag on. convert
 * never returns null, because a null reply and a JSONException both end in an empty response
 * object.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class QueryMaterialLibraryCutContentListConverter
    extends
        BaseCloudTokenConverter<ResourceListReq, UserLikeOrBuyMaterialsResp>
{
    private static final String TAG = "QueryMaterialLibraryCutContentListConverter";

    public QueryMaterialLibraryCutContentListConverter()
    {
        this.isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ResourceListReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("pageNum", req.getPageNum());
        hWJsonObjectBody.put("pageSize", req.getPageSize());
        // The plural resourceTypes key is sent here, where the other list converters send a single
        // resourceType.
        hWJsonObjectBody.put("resourceTypes", req.getResourceTypes());
        return hWJsonObjectBody;
    }

    @Override
    public ResourceListReq addParameter(ResourceListReq req)
    {
        return null;
    }

    @Override
    public UserLikeOrBuyMaterialsResp convert(Object response)
    {
        // This check comes before response.toString() below, which would throw
        // NullPointerException on a null reply.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new UserLikeOrBuyMaterialsResp();
        }
        // It is created up front so the catch path still returns a usable object when parsing
        // throws.
        UserLikeOrBuyMaterialsResp parsedResp = new UserLikeOrBuyMaterialsResp();
        try
        {
            parsedResp = UserMaterialsDataConvert.convertUserBuyOrLikeMaterialsResp(response.toString());
        } catch (JSONException e)
        {
            // malformed JSON: fall back to an empty response
            SmartLog.e(TAG, "convert failed: " + e.getMessage());
        }
        return parsedResp;
    }
}

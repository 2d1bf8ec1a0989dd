/*
 * Maps a ResourceListPageReq onto a JSON body of page number, page size and resource type. The
 * reply is parsed into a UserLikeOrBuyMaterialsResp by the same UserMaterialsDataConvert routine
 * the library and like-list converters use. No constructor is declared, so the login-token flag
 * keeps whatever value the base class gives it. A null reply or a JSONException yields an empty
 * response rather than null.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListPageReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class QueryMaterialPageLibraryCutContentListConverter
    extends
        BaseCloudTokenConverter<ResourceListPageReq, UserLikeOrBuyMaterialsResp>
{
    private static final String TAG = "QueryMaterialPageLibraryCutContentListConverter";

    @Override
    public HwJsonObjectUtil getDataBody(ResourceListPageReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("pageNum", req.getPageNum());
        hWJsonObjectBody.put("pageSize", req.getPageSize());
        hWJsonObjectBody.put("resourceType", req.getResourceType());
        return hWJsonObjectBody;
    }

    @Override
    public ResourceListPageReq addParameter(ResourceListPageReq req)
    {
        return null;
    }

    @Override
    public UserLikeOrBuyMaterialsResp convert(Object response)
    {
        // The guard runs first because response.toString() below would throw on null.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new UserLikeOrBuyMaterialsResp();
        }
        // This empty result is built in advance and returned unchanged if the parse throws.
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

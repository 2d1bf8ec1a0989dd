/*
 * Builds a paged JSON body from a UserBuyMaterialsReq and parses the reply into a
 * UserLikeOrBuyMaterialsResp through UserMaterialsDataConvert, sharing its parser with the
 * like-list converter. No constructor is declared, so the login-token flag keeps the base class
 * value. convert yields an empty response instead of null for a null reply or a JSONException.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserBuyMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class UserMaterialsCutContentListConverter
    extends
        BaseCloudTokenConverter<UserBuyMaterialsReq, UserLikeOrBuyMaterialsResp>
{
    private static final String TAG = "UserMaterialsCutContentListConverter";

    @Override
    public HwJsonObjectUtil getDataBody(UserBuyMaterialsReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("pageNum", req.getPageNum());
        hWJsonObjectBody.put("pageSize", req.getPageSize());
        // getType is sent under the resourceType key, as in the like-list converter.
        hWJsonObjectBody.put("resourceType", req.getType());
        return hWJsonObjectBody;
    }

    @Override
    public UserBuyMaterialsReq addParameter(UserBuyMaterialsReq req)
    {
        return null;
    }

    @Override
    public UserLikeOrBuyMaterialsResp convert(Object response)
    {
        // It returns before response.toString() can be reached with null.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new UserLikeOrBuyMaterialsResp();
        }
        // This empty fallback is what remains when the parse throws.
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

/*
 * Builds a paged JSON body from a UserUploadMaterialsReq, carrying the resource type and a list of
 * states, and parses the reply into a UserMaterialsResp through the upload parser of
 * UserMaterialsDataConvert. The constructor switches the login-token flag on. Like the other list
 * converters, convert returns an empty response rather than null for a null reply or a
 * JSONException.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserUploadMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class UserUploadMaterialsCutContentListConverter
    extends
        BaseCloudTokenConverter<UserUploadMaterialsReq, UserMaterialsResp>
{
    private static final String TAG = "UserMaterialsCutContentListConverter";

    public UserUploadMaterialsCutContentListConverter()
    {
        this.isNeedLoginToken = true;
    }

    @Override
    public HwJsonObjectUtil getDataBody(UserUploadMaterialsReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("pageNum", req.getPageNum());
        hWJsonObjectBody.put("pageSize", req.getPageSize());
        hWJsonObjectBody.put("resourceType", req.getType());
        // The states list goes out under the stateList key, next to the paging fields and
        // resourceType.
        hWJsonObjectBody.put("stateList", req.getStates());
        return hWJsonObjectBody;
    }

    @Override
    public UserUploadMaterialsReq addParameter(UserUploadMaterialsReq req)
    {
        return null;
    }

    @Override
    public UserMaterialsResp convert(Object response)
    {
        // Null is handled here because toString() below would throw on it.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new UserMaterialsResp();
        }
        // This initial empty value is what the method returns when the parse throws.
        UserMaterialsResp parsedResp = new UserMaterialsResp();
        try
        {
            parsedResp = UserMaterialsDataConvert.convertUserUploadMaterialsResp(response.toString());
        } catch (JSONException e)
        {
            // malformed JSON: log it and fall back to an empty response
            SmartLog.e(TAG, "convert resp failed: " + e.getMessage());
        }
        return parsedResp;
    }
}

/*
 * Builds the JSON body for a material-mall page query from a QueryMaterialMallReq and parses the
 * reply into a QueryMaterialMallResp via UserMaterialsDataConvert. Unlike most converters here,
 * the constructor switches the login-token flag off. convert hands back an empty
 * QueryMaterialMallResp instead of null, both when the reply is null and when parsing throws
 * JSONException.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialMallReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;
import com.huawei.hms.videoeditor.ui.template.network.user.utils.UserMaterialsDataConvert;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import org.json.JSONException;

public class QueryMaterialMallCutContentListConverter
    extends
        BaseCloudTokenConverter<QueryMaterialMallReq, QueryMaterialMallResp>
{
    private static final String TAG = "UserMaterialsCutContentListConverter";

    public QueryMaterialMallCutContentListConverter()
    {
        // It is set false explicitly, so the inherited flag does not depend on any default from
        // the base class.
        this.isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(QueryMaterialMallReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        hWJsonObjectBody.put("pageNum", req.getPageNum());
        hWJsonObjectBody.put("pageSize", req.getPageSize());
        hWJsonObjectBody.put("resourceType", req.getResourceType());
        hWJsonObjectBody.put("tags", req.getTags());
        return hWJsonObjectBody;
    }

    @Override
    public QueryMaterialMallReq addParameter(QueryMaterialMallReq req)
    {
        return null;
    }

    @Override
    public QueryMaterialMallResp convert(Object response)
    {
        // The early exit avoids calling toString() on null further down.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new QueryMaterialMallResp();
        }
        // This default is kept for the catch path, so when parsing throws, this empty object is
        // what is returned.
        QueryMaterialMallResp parsedResp = new QueryMaterialMallResp();
        try
        {
            parsedResp = UserMaterialsDataConvert.convertQueryMaterialMallResp(response.toString());
        } catch (JSONException e)
        {
            // malformed JSON: fall back to an empty response
            SmartLog.e(TAG, "convert failed: " + e.getMessage());
        }
        return parsedResp;
    }
}

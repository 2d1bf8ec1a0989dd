/*
 * Sends a list of resource IDs with their resource type and reads the reply into a
 * QueryMaterialsAuthorResp with Gson. The constructor turns the login-token flag off. A null reply
 * gets an empty response object; otherwise the Gson result is returned as it is.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class QueryMaterialsAuthorConverter
    extends
        BaseCloudTokenConverter<QueryMaterialsAuthorReq, QueryMaterialsAuthorResp>
{

    private static final String TAG = "QueryMaterialsAuthorConverter";

    public QueryMaterialsAuthorConverter()
    {
        this.isNeedLoginToken = false;
    }

    @Override
    public HwJsonObjectUtil getDataBody(QueryMaterialsAuthorReq req)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        // resourceIds and resourceType go into one body, so a single call covers several
        // resources.
        hWJsonObjectBody.put("resourceIds", req.getResourceIds());
        hWJsonObjectBody.put("resourceType", req.getResourceType());
        return hWJsonObjectBody;
    }

    @Override
    public QueryMaterialsAuthorReq addParameter(QueryMaterialsAuthorReq req)
    {
        return null;
    }

    @Override
    public QueryMaterialsAuthorResp convert(Object response)
    {
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new QueryMaterialsAuthorResp();
        }
        // Gson maps the raw response object straight onto QueryMaterialsAuthorResp.
        return GsonUtils.fromJson(response, QueryMaterialsAuthorResp.class);
    }
}

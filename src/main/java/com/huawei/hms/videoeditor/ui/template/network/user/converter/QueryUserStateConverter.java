/*
 * Sends a fixed JSON body and parses the reply with Gson into a QueryUserStateResp. The
 * constructor, which follows the overrides, switches the login-token flag on. Nothing from the
 * QueryUserStateReq reaches the body.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryUserStateResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class QueryUserStateConverter
    extends
        BaseCloudTokenConverter<QueryUserStateReq, QueryUserStateResp>
{
    private static final String TAG = "QueryUserStateConverter";

    @Override
    public HwJsonObjectUtil getDataBody(QueryUserStateReq event)
    {
        HwJsonObjectUtil hWJsonObjectBody = new HwJsonObjectUtil();
        // One constant key and value is sent, the same for every request, and the event argument
        // is not read.
        hWJsonObjectBody.put("test", "test");
        return hWJsonObjectBody;
    }

    @Override
    public QueryUserStateReq addParameter(QueryUserStateReq req)
    {
        return null;
    }

    @Override
    public QueryUserStateResp convert(Object response)
    {
        // A null reply becomes an empty QueryUserStateResp without going through Gson.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new QueryUserStateResp();
        }
        return GsonUtils.fromJson(response, QueryUserStateResp.class);
    }

    public QueryUserStateConverter()
    {
        this.isNeedLoginToken = true;
    }
}

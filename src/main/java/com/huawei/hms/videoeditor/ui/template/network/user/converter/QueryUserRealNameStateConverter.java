/*
 * Sends an empty JSON body and parses the reply with Gson into a UserRealNameResp. getDataBody
 * reads nothing from the request. The constructor, placed after the overrides, switches the
 * login-token flag on.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.converter;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserRealNameStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserRealNameResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

public class QueryUserRealNameStateConverter
    extends
        BaseCloudTokenConverter<QueryUserRealNameStateReq, UserRealNameResp>
{
    private static final String TAG = "QueryUserRealNameStateConverter";

    @Override
    public HwJsonObjectUtil getDataBody(QueryUserRealNameStateReq event)
    {
        return new HwJsonObjectUtil();
    }

    @Override
    public QueryUserRealNameStateReq addParameter(QueryUserRealNameStateReq req)
    {
        return null;
    }

    @Override
    public UserRealNameResp convert(Object response)
    {
        // A null reply gives an empty UserRealNameResp instead of being passed to Gson.
        if (response == null)
        {
            SmartLog.e(TAG, "resp is null");
            return new UserRealNameResp();
        }
        return GsonUtils.fromJson(response, UserRealNameResp.class);
    }

    public QueryUserRealNameStateConverter()
    {
        this.isNeedLoginToken = true;
    }
}

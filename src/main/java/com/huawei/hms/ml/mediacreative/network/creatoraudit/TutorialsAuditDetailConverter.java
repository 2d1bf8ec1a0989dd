/*
 * Builds the body for the tutorial audit detail call and turns its response into a
 * TutorialsDetailResp. The host is resolved by the name TutorialsUrl through GrsForAppManager.
 */
package com.huawei.hms.ml.mediacreative.network.creatoraudit;

import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.network.utils.JsonUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import org.json.JSONException;

public class TutorialsAuditDetailConverter extends BaseCloudAuthConverter<TutorialsAuditDetailEvent, TutorialsDetailResp> {
    private static final String TAG = "TutorialsDetailConverter";

    @Override
    public HwJsonObjectUtil getDataBody(TutorialsAuditDetailEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        // The tutorialsId key is sent only when StringUtil.isEmpty reports the id as non-empty;
        // otherwise the body stays an empty object.
        if (!StringUtil.isEmpty(event.getTutorialsId())){
            body.put("tutorialsId", event.getTutorialsId());
        }
        return body;
    }

    @Override
    public TutorialsAuditDetailEvent addParameter(TutorialsAuditDetailEvent event) {
        return null;
    }

    @Override
    public TutorialsDetailResp convert(Object respBody) {
        // A JSON parse failure is logged and yields a fresh TutorialsDetailResp instead of an
        // exception reaching the caller.
        try {
            return JsonUtils.getTutorialsDetailResp(respBody);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
            return new TutorialsDetailResp();
        }
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public boolean isUserLevel(TutorialsAuditDetailEvent event) {
        return true;
    }
}

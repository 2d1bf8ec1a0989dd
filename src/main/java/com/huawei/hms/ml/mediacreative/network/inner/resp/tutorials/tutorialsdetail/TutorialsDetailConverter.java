/*
 * Connects the tutorial-detail request event to its response. getDataBody builds the JSON request
 * body from the event's tutorialsId, and convert turns the raw response body into a
 * TutorialsDetailResp through JsonUtils. TutorialsDetailReq creates a new instance for each
 * request through getConverter.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialsdetail;

import com.huawei.hms.ml.mediacreative.network.inner.BaseContentConverter;
import com.huawei.hms.ml.mediacreative.network.request.TutorialsDetailEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.network.utils.JsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import org.json.JSONException;

public class TutorialsDetailConverter extends BaseContentConverter<TutorialsDetailEvent, TutorialsDetailResp> {
    private static final String TAG = "TutorialsDetailConverter";

    @Override
    public TutorialsDetailResp convert(Object responseBody) {
        // A JSONException from parsing is logged and control falls through to an empty
        // TutorialsDetailResp, so a malformed body yields an empty object rather than an
        // exception.
        try {
            return JsonUtils.getTutorialsDetailResp(responseBody);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return new TutorialsDetailResp();
    }

    @Override
    public HwJsonObjectUtil getDataBody(TutorialsDetailEvent tutorialsDetailEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        // The key is left out when StringUtil.isEmpty reports the id empty, which leaves an empty
        // body.
        if (!StringUtil.isEmpty(tutorialsDetailEvent.getTutorialsId())) {
            hwJsonObjectUtil.put("tutorialsId", tutorialsDetailEvent.getTutorialsId());
        }
        return hwJsonObjectUtil;
    }

    @Override
    public TutorialsDetailEvent addParameter(TutorialsDetailEvent tutorialsDetailEvent) {
        return null;
    }
}

/*
 * Builds the JSON body that reports an upload outcome from a FeedbackUploadResultEvent and parses
 * the reply into a FeedbackUploadResultResp, for use by FeedbackUploadResultReq. It has no
 * constructor, so isNeedLoginToken keeps whatever value the base converter gives it.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.uploadresult;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.videoeditor.generate.network.request.FeedbackUploadResultEvent;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;
import com.huawei.videoeditor.generate.network.utils.JsonUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

import org.json.JSONException;

/**
 * 用户反馈上传结果转换器
 */

public class FeedbackUploadResultConverter extends BaseCloudTokenConverter<FeedbackUploadResultEvent, FeedbackUploadResultResp> {

    private static final String TAG = "FeedbackUploadResultConverter";


    @Override
    public FeedbackUploadResultResp convert(Object body) throws IOException {
        // This empty response is returned as it is when JsonUtils throws JSONException, and the
        // exception is only logged.
        FeedbackUploadResultResp feedbackUploadResultResp = new FeedbackUploadResultResp();
        try {
            feedbackUploadResultResp = JsonUtils.getFeedbackUploadResultResp(body);
        } catch (JSONException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return feedbackUploadResultResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(FeedbackUploadResultEvent requestData) {
        HwJsonObjectUtil jsonObjectUtil = new HwJsonObjectUtil();
        if(!StringUtil.isEmpty(requestData.getFileId())){
            jsonObjectUtil.put("fileId", requestData.getFileId());
        }
        // result and strategyTag are always put whatever their value, while fileId and categoryId
        // are skipped when empty.
        jsonObjectUtil.put("result", requestData.getResult());
        // Uses Android TextUtils.isEmpty, which is true for null or zero-length text, rather than
        // the StringUtil check used for fileId.
        if(!TextUtils.isEmpty(requestData.getCategoryId())){
            jsonObjectUtil.put("categoryId", requestData.getCategoryId());
        }
        jsonObjectUtil.put("strategyTag", requestData.getStrategyTag());
        return jsonObjectUtil;
    }

    @Override
    public FeedbackUploadResultEvent addParameter(FeedbackUploadResultEvent requestData) {
        return null;
    }
}

/*
 * Request wrapper that sends a StudyRecordEvent through the shared BaseRequest machinery and
 * reports a StudyRecordResp to the callback given at construction.
 */
package com.huawei.videoeditor.generate.studycenter.network.learningrecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * 学习记录请求类
 */
public class StudyRecordReq extends BaseRequest<StudyRecordEvent, StudyRecordResp> {
    private static final String TAG = "StudyRecordReq";

    /**
     * 创建学习记录请求
     *
     * @param callBack 回调
     */
    public StudyRecordReq(HttpCallBackListener<StudyRecordEvent, StudyRecordResp> callBack) {
        super(callBack);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void getStudyRecordAsync(StudyRecordEvent event) {
        // Hands the event to the inherited send and returns nothing, so results can only come back
        // through the callback supplied to the constructor.
        send(event);
    }

    @Override
    public IMessageConverter<StudyRecordEvent, StudyRecordResp, HttpRequest, String>
            getConverter(StudyRecordEvent request) {
        // A fresh converter is built for each call, so no converter instance is shared between
        // requests.
        return new StudyRecordConverter();
    }
}

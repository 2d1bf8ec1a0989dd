package com.huawei.videoeditor.generate.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * The server answer to the report of a finished file upload.
 */
public class FeedbackUploadResultResp extends BaseCloudResp {
    private Element element;

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return "FeedbackUploadResultResp{element=" + element + '}';
    }
}

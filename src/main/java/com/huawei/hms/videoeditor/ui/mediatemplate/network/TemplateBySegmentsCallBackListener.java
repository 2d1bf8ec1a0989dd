package com.huawei.hms.videoeditor.ui.mediatemplate.network;

/**
 * Answer of a request for the templates that fit the analysed clips: the templates, none, or
 * the error (a TemplateBySegmentException for request failures).
 */
public interface TemplateBySegmentsCallBackListener<T> {
    void onFinish(T response);

    void onError(Exception e);

    void onEmpty();
}

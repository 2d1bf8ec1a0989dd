package com.huawei.videoeditor.ha.datainfo.hianbean;

import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;

/**
 * HianaPlayJsonData
 *
 * The fields AnalyticsLogExecutor puts into one analytics event bundle.
 */
public class HianaPlayJsonData {
    public TemplateJsonData baseJsonData;

    public String contentLength;

    public String remark;

    public String duration;

    public String playbackDuration;
}

package com.huawei.videoeditor.ha.datainfo.hianbean;

import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;

/**
 * HianaTemplateJsonData
 *
 * The fields AnalyticsLogExecutor puts into one analytics event bundle.
 */
public class HianaTemplateJsonData {
    public TemplateJsonData baseJsonData;

    public String views;

    public String duration;

    public String quentity;
}

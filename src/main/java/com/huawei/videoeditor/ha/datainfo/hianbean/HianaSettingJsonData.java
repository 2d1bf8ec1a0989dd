package com.huawei.videoeditor.ha.datainfo.hianbean;

import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;

/**
 * HianaSettingJsonData
 *
 * The fields AnalyticsLogExecutor puts into one analytics event bundle.
 */
public class HianaSettingJsonData {
    public TemplateJsonData baseJsonData;

    public String type;

    public String oldValue;

    public String newValue;
}

package com.huawei.videoeditor.ha.datainfo.hianbean;

import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;

/**
 * HianaModularJsonData
 *
 * The fields AnalyticsLogExecutor puts into one analytics event bundle.
 */
public class HianaModularJsonData {
    public TemplateJsonData baseJsonData;

    public MaterialJsonData materialJsonData;

    public String featureName;

    public String featureCode;

    public String featureLevel;
}

package com.huawei.videoeditor.ha.datainfo.hianbean;

import com.huawei.videoeditor.ha.datainfo.bean.TemplateJsonData;

/**
 * HianaExportJsonData
 *
 * The fields AnalyticsLogExecutor puts into one analytics event bundle.
 */
public class HianaExportJsonData {
    public TemplateJsonData baseJsonData;

    public String resolution;

    public String bitRate;

    public String frameRate;

    public String isZip;

    public String fileSize;

    public String materialList;

    public String channel;
}

/*
 * Carries the key/value list that AIFilterConverter parses from the response data.
 * BaseContentConverter.convertResp fills in the status fields inherited from BaseCloudResp.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * Cloud response of the AI filter configuration.
 */
@KeepOriginal
public class AIFilterResp extends BaseCloudResp {
    /**
     * Stays null when the response data was null, did not parse, or failed while parsing.
     * Otherwise it holds one entry per array element, possibly none.
     */
    private List<DeviceModel> autoTemplateConfigures;

    @Override
    public String toString() {
        return StringFormatter.formatWithList(CommonUtils.newBuilderWith("AutoTemplateResp{autoTemplateConfigures="),
            autoTemplateConfigures, '}');
    }

    public List<DeviceModel> getAutoTemplateConfigures() {
        return autoTemplateConfigures;
    }

    public void setAutoTemplateConfigures(List<DeviceModel> autoTemplateConfigures) {
        this.autoTemplateConfigures = autoTemplateConfigures;
    }
}

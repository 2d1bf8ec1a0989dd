/*
 * Pairs a feature name with the list of AIFilterInfo conditions that apply to it.
 * DeviceModelConfigBean collects these lists by trimmed feature name.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class AIFilterFeature {
    private List<AIFilterInfo> filter;

    private String feature;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AIFilterFeature aiFilterFeature = (AIFilterFeature)obj;
        // Equality needs both the name and the filter list to match, and the list is compared
        // element by element through AIFilterInfo.equals.
        return feature.equals(aiFilterFeature.feature) && filter.equals(aiFilterFeature.filter);
    }

    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderWith("AIFilterFeature{feature='");
        StringFormatter.appendFieldValue(sb, feature, '\'', ", filter='");
        sb.append(filter.toString());
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getFeature() {
        return feature;
    }

    public List<AIFilterInfo> getFilter() {
        return filter;
    }

    @Override
    public int hashCode() {
        // Hashes only the name. Objects that are equal under equals share a name, so they still
        // get equal hash codes.
        return feature == null ? 0 : feature.hashCode();
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFilter(List<AIFilterInfo> filter) {
        this.filter = filter;
    }
}

/*
 * Holds one set of device conditions for an AI filter feature as six plain strings, set and read
 * through getters and setters with no parsing or checking. AIFilterFeature groups instances per
 * feature, and DeviceModelConfigBean.getFeatureFilters returns them in lists.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

/**
 * Device conditions of an AI filter feature.
 *
 */
@KeepOriginal
public class AIFilterInfo {
    /**
     * equals, hashCode and toString all use all six fields in declaration order, so a new field has to be
     * added to all three.
     */
    private String deviceModelBlocklist;
    private String deviceModel;
    private String chipModelBlocklist;
    private String chipModel;
    private String region;
    private String cpuABI;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AIFilterInfo aiFilterInfo = (AIFilterInfo)obj;
        // Fields are compared with String.equals one pair at a time, stopping at the first
        // mismatch. Two objects are equal only when all six strings match exactly, including case
        // and whitespace.
        return deviceModelBlocklist.equals(aiFilterInfo.deviceModelBlocklist)
            && deviceModel.equals(aiFilterInfo.deviceModel)
            && chipModelBlocklist.equals(aiFilterInfo.chipModelBlocklist)
            && chipModel.equals(aiFilterInfo.chipModel)
            && region.equals(aiFilterInfo.region)
            && cpuABI.equals(aiFilterInfo.cpuABI);
    }

    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderWith("AIFilterInfo{deviceModelBlocklist='");
        // Each appendFieldValue call is passed the current value, the quote that closes it and the
        // label that opens the next field.
        StringFormatter.appendFieldValue(sb, deviceModelBlocklist, '\'', ", deviceModel='");
        StringFormatter.appendFieldValue(sb, deviceModel, '\'', ", chipModelBlocklist='");
        StringFormatter.appendFieldValue(sb, chipModelBlocklist, '\'', ", chipModel='");
        StringFormatter.appendFieldValue(sb, chipModel, '\'', ", region='");
        StringFormatter.appendFieldValue(sb, region, '\'', ", cpuABI='");
        // The last field is closed by passing its quote and the closing brace together.
        return EditorUtils.appendStringAndTwoChars(sb, cpuABI, '\'', '}');
    }

    public String getChipModel() {
        return chipModel;
    }

    public String getChipModelBlocklist() {
        return chipModelBlocklist;
    }

    public String getCpuABI() {
        return cpuABI;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelBlocklist() {
        return deviceModelBlocklist;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields and hashes the six values in the same order the
        // equality check uses.
        return Objects.hash(deviceModelBlocklist, deviceModel, chipModelBlocklist, chipModel, region, cpuABI);
    }

    public void setChipModel(String chipModel) {
        this.chipModel = chipModel;
    }

    public void setChipModelBlocklist(String chipModelBlocklist) {
        this.chipModelBlocklist = chipModelBlocklist;
    }

    public void setCpuABI(String cpuABI) {
        this.cpuABI = cpuABI;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceModelBlocklist(String deviceModelBlocklist) {
        this.deviceModelBlocklist = deviceModelBlocklist;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}

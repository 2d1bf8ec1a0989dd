/*
 * Response model for the gray-strategy call, adding a list of HolidayGrayConfig entries and an
 * update-time string to BaseCloudResp.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class HolidayGrayResp extends BaseCloudResp {
    /**
     * Stays null unless set, as it does in the empty fallback built by
     * HolidayGrayConverter.convert.
     */
    private List<HolidayGrayConfig> configs;
    private String updateTime;

    public List<HolidayGrayConfig> getConfigs() {
        return configs;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setConfigs(List<HolidayGrayConfig> configs) {
        this.configs = configs;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network;

/**
 * One holiday window in which the app shows gray. Gson fills the JSON keys "startTime" and
 * "endTime", both in the pattern yyyy-MM-dd'T'HH:mm:ss'T+0800'.
 */
public class HolidayGrayConfig {
    private String startTime;

    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

/*
 * Base record shared by the analytics event classes, holding start and end times, a timestamp, a
 * size, a result detail and an interface type. All of these are public mutable fields with plain
 * accessors, and only getResultDetail alters the value it returns.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class EventBaseInfo {
    public long startTime;

    public long endTime;

    /**
     * Holds "base" until setInterfaceType is called or the field is assigned directly.
     */
    public String interfaceType = "base";

    public String resultDetail;

    public long timeStamp;

    public long size;

    public String getResultDetail() {
        // TextUtils.isEmpty is true for both null and a zero-length string. For example, null or
        // "" yields "0", while "timeout" is returned unchanged.
        if (TextUtils.isEmpty(resultDetail)) {
            return "0";
        } else {
            return resultDetail;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public long getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

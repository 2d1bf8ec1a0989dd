/*
 * Analytics event record for the audio stream engine that adds a single type string to the fields
 * of EventBaseInfo.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class EventAudioStreamEngineInfo extends EventBaseInfo {
    /**
     * Public, so it can be written directly as well as through setType.
     */
    public String type;

    @Override
    public String toString() {
        return "EventAudioAbilityInfo{" + "type='" + type + '\'' + ", resultDetail='"
                + resultDetail + '\'' + ", interfaceType='" + interfaceType + '\'' + '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

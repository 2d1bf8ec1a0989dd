/*
 * Gathers what a crash log upload sends: six device and app strings plus a list of crash file
 * paths, all set and read through accessors without checks; each field stays null until its setter
 * runs.
 */
package com.huawei.videoeditor.materials.operation.request;

import java.util.List;

/**
 * A crash log upload: the device and app fields and the crash files to send.
 */
public class CrashLogEvent {
    private String terminalType;

    private String deviceId;

    private String appVersion;

    /**
     * Kept apart from appVersion; both are free text with no format enforced.
     */
    private String sdkVersion;

    private String osType;

    private String osVersion;

    /**
     * Holds several paths despite the singular name; the setter stores the caller's list itself,
     * not a copy, so later changes to that list show here.
     */
    private List<String> crashFilePath;

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Returns the stored list itself, so a change made through it changes this event.
     */
    public List<String> getCrashFilePath() {
        return crashFilePath;
    }

    public void setCrashFilePath(List<String> crashFilePath) {
        this.crashFilePath = crashFilePath;
    }

    @Override
    public String toString() {
        // Prints every field, including the whole path list, for logging.
        return "CrashLogEvent{terminalType=" + terminalType + ", deviceId=" + deviceId + ", appVersion=" + appVersion + ", sdkVersion=" + sdkVersion + ", osType=" + osType + ", osVersion=" + osVersion + ", crashFilePath=" + crashFilePath + '}';
    }
}

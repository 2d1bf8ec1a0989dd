/*
 * Carries one mutable base-URL string through a plain getter and setter; it is null until set.
 */
package com.huawei.videoeditor.member.bean;

/**
 * localHwIdBaseUrl
 */
public class LocalUrlBean {
    /**
     * localHwIdBaseUrl
     */
    private String localHwIdBaseUrl;

    public String getLocalHwIdBaseUrl() {
        return localHwIdBaseUrl;
    }

    public void setLocalHwIdBaseUrl(String localHwIdBaseUrl) {
        this.localHwIdBaseUrl = localHwIdBaseUrl;
    }
}

/*
 * A plain mutable holder for one complaint request: app id, access token, device id, scene and
 * sub-scene ids, all kept as text, plus a map of extra key/value pairs. The setters do no checks,
 * so any field left unset stays null.
 */
package com.huawei.hms.videoeditor.ui.complain.bean;

import java.util.Map;

public class ComplainJsonData {
    /**
     * Kept by reference both ways: the setter stores the caller's map and the getter returns that
     * same map. Later edits to it are therefore seen by whoever reads or serializes this object.
     */
    private Map<String, String> additionalContext;
    private String accessToken;
    private String appId;
    private String deviceId;
    private String sceneId;
    private String subSceneId;

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getAdditionalContext() {
        return additionalContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSubSceneId() {
        return subSceneId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdditionalContext(Map<String, String> additionalContext) {
        this.additionalContext = additionalContext;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSubSceneId(String subSceneId) {
        this.subSceneId = subSceneId;
    }
}

package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Short speech recognition request: base64 audio data, its config and the session id.
 */
public class ShortAftRequest {
    private String data;
    private AudioConfig config;
    private String sessionId;

    public ShortAftRequest() {
    }

    public ShortAftRequest(String data, AudioConfig config) {
        this.data = data;
        this.config = config;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

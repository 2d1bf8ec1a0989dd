package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Request event for the device configuration keys; the keys are the only field placed in the body.
 */
public class AIFilterEvent extends BaseEvent {
    private List<String> keys;

    public AIFilterEvent() {
        super("/v1/petalvideoeditor/client/config/list");
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return "AIFilterEvent{keys=" + keys + '}';
    }
}

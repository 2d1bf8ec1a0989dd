package com.huawei.hms.videoeditor.sdk.internal;

/**
 * One named value an action carries; merging takes the newer value.
 */
public class EffectParam {
    private Object value;

    public EffectParam(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void updateValue(Object value) {
        this.value = value;
    }

    public void merge(EffectParam newer) {
        if (newer != null) {
            this.value = newer.value;
        }
    }
}

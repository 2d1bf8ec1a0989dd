package com.huawei.hms.videoeditor.apk.support;

import java.util.LinkedHashMap;

/**
 * One analytics event of the security SDKs: an event id and its named values, handed to HaReporter.
 */
public abstract class EventData {
    public final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();

    public abstract String getEventId();

    public LinkedHashMap<String, String> build() {
        return new LinkedHashMap<>(linkedHashMap);
    }
}

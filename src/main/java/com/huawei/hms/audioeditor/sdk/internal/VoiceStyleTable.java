package com.huawei.hms.audioeditor.sdk.internal;

import java.util.Collections;
import java.util.Map;

/**
 * Analytics style names of voices, by voice name. No voice has a style name of its own, so a voice
 * is reported under its own name.
 */
public final class VoiceStyleTable {
    public static final Map<String, String> styles = Collections.emptyMap();

    private VoiceStyleTable() {
    }
}

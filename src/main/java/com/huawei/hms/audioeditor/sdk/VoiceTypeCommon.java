package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Voice types of the voice morphing engine.
 */
@KeepOriginal
public enum VoiceTypeCommon {
    NORMAL,
    TRILL,
    MIX,
    SYNTH,
    CYBERPUNK,
    WAR
}

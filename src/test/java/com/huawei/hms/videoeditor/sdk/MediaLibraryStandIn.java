package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.bean.AudioInfos;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native media library's audio probe (not in the repo; Robolectric's default answer is null):
 * it finds no audio in a file it cannot read.
 */
@Implements(HmcAudioDecoder.class)
public class MediaLibraryStandIn {
    @Implementation
    protected static AudioInfos getAudioInfo(String path) {
        return new AudioInfos();
    }
}

package com.huawei.videolib.app;

import android.content.Context;

import com.huawei.videolib.DataManager;
import com.huawei.videolib.audio.AudioAnalyzeManager;

/**
 * What the library needs from its host application.
 */
public interface App {
    Context getAndroidContext();

    DataManager getDataManager();

    AudioAnalyzeManager getAudioManager();
}

package com.huawei.videolib.audio;

import android.content.Context;

import com.huawei.videolib.audio.model.AudioRhythm;

/**
 * 音乐节拍信息存取
 */
public interface RhythmResolver {
    /**
     * procedure:
     *   onResult -> insert rhythm info
     */
    void insert(Context context, AudioRhythm rhythm);

    /**
     * procedure:
     *   getRhythm -> query rhythm info
     */
    AudioRhythm query(Context context, String audioPath);
    /**
     * Removes the stored rhythm for a path, keyed the same way as insert and query.
     */
    int delete(Context context, String audioPath);
}

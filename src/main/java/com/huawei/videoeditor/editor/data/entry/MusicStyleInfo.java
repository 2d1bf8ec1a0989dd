/*
 * Ties each bundled preset list to a title resource; StyleMusicSource.loadPresetMusic picks the
 * constant whose styleId equals its numeric style. Each list is built once when the enum loads and
 * shared by every caller.
 */
package com.huawei.videoeditor.editor.data.entry;

import com.huawei.videoeditor.R;

import java.util.List;

public enum MusicStyleInfo {
    WARM(R.string.music_breeze, new WarmMusicList()),
    SENTIMENTAL(R.string.music_nostalgic, new SentimentalMusicList()),
    UPLIFTING(R.string.music_afternoon, new UpliftingMusicList()),
    MERRY(R.string.music_walking, new MerryMusicList()),
    CUTE(R.string.music_cute, new CuteMusicList()),
    IMPOSING(R.string.music_rise, new ImposingMusicList());

    /**
     * Holds a string resource id, so a caller's style must be that same resource id for a match.
     */
    public final int styleId;

    public final List<PresetMusic> mPresetMusic;

    MusicStyleInfo(int id, List<PresetMusic> musics) {
        styleId = id;
        mPresetMusic = musics;
    }
}

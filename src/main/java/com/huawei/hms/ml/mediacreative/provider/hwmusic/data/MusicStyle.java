/*
 * Lists the fixed music styles, each tied to the string resource that holds its display name.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.data;

import com.huawei.hms.ml.mediacreative.R;

public enum MusicStyle {

    /**
     * 音乐风格——民谣
     */
    BALLADS(R.string.music_style_ballads),

    /**
     * 音乐风格——现代
     */
    MODERN(R.string.music_style_modern),

    /**
     * 音乐风格——钢琴
     */
    PIANO(R.string.music_style_piano),

    /**
     * 音乐风格——运动
     */
    SPORT(R.string.music_style_sport),

    /**
     * 音乐风格——下午
     */
    AFTERNOON(R.string.music_style_afternoon);

    /**
     * 音乐风格id
     */
    public final int styleId;

    /**
     * Lookups go by constant; no method maps a resource id back to a style.
     */
    MusicStyle(int styleId) {
        this.styleId = styleId;
    }
}

/*
 * Enumerates the music categories offered to users, pairing each string-resource title with a
 * lowercase text key. LOCAL is the device library entry and the rest are style categories.
 */
package com.huawei.videoeditor.editor.data.entry;

import com.huawei.videoeditor.R;

public enum MusicStyle {
    LOCAL(R.string.music_local, "local"),
    BREEZE(R.string.music_breeze, "breeze"),
    NOSTALOGIC(R.string.music_nostalgic, "nostalgic"),
    AFTERNOON(R.string.music_afternoon, "afternoon"),
    WALKING(R.string.music_walking, "walking"),
    CUTE(R.string.music_cute, "cute"),
    RISE(R.string.music_rise, "rise"),
    EXPLOSION(R.string.music_explosion, "explosion"),
    WINTER(R.string.music_winter, "winter"),
    POSITIVE(R.string.music_positive, "positive"),
    FANTASY(R.string.music_fantasy, "fantasy"),
    EPIC(R.string.music_awe_inspiring, "epic"),
    MYSTERY(R.string.music_mystery, "mystery");

    public final int titleID;

    /**
     * Plain-text key for places that need a string value rather than a resource id.
     */
    public final String styleString;

    MusicStyle(int id, String style) {
        titleID = id;
        styleString = style;
    }
}

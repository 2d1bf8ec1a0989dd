/*
 * Base record for a track of any origin: a type tag (local, cloud or preset), name, artist, data
 * path, thumbnail and style number.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.text.TextUtils;

import java.util.Objects;

public abstract class Music {

    public static final int TYPE_LOCAL = 1;

    public static final int TYPE_CLOUD = 2;

    public static final int TYPE_PRESET = 3;

    public int mType;

    public String musicName;

    public String artistName;

    public String musicData;

    public String albumThumbnail;

    public int style;

    /**
     * Leaves every field at its default for subclasses that set the fields themselves.
     */
    Music() {
    }

    Music(int type, String data, String thumbnail, String name, String artist) {
        mType = type;
        musicData = data;
        albumThumbnail = thumbnail;
        musicName = name;
        artistName = artist;
    }

    /**
     * Compares data path, thumbnail, name and artist with null-safe TextUtils.equals; type and
     * style are ignored, so a preset and a cloud entry with the same four fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Music) {
            Music music = (Music) obj;
            result = TextUtils.equals(musicData, music.musicData) && TextUtils
                    .equals(albumThumbnail, music.albumThumbnail) && TextUtils.equals(musicName, music.musicName) && TextUtils
                    .equals(artistName, music.artistName);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same four fields that equals uses, so equal objects share a hash;
        // null fields add 0.
        return Objects.hashCode(musicName) + Objects.hashCode(musicData) + Objects.hashCode(artistName)
                + Objects.hashCode(albumThumbnail);
    }

}

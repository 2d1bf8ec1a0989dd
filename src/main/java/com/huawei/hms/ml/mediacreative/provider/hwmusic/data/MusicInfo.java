/*
 * Plain data holder for a music style and its preset tracks, with getters and setters only; each
 * PresetMusic stores resource id strings for the track and its album thumbnail, plus artist, name
 * and an integer duration.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.data;

import java.util.List;

public class MusicInfo {
    /**
     * Null until setMusic is called; the getter returns the same list reference that was set, so
     * changes to it are visible here.
     */
    private List<PresetMusic> music;

    private String style;

    public List<PresetMusic> getMusic() {
        return music;
    }

    public String getStyle() {
        return style;
    }

    public void setMusic(List<PresetMusic> music) {
        this.music = music;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Static, so items can be created without an enclosing MusicInfo.
     */
    public static class PresetMusic {
        private String musicResId;

        private String albumThumbnailResId;

        private String artistName;

        private String musicName;

        private int duration;

        public String getAlbumThumbnailResId() {
            return albumThumbnailResId;
        }

        public String getArtistName() {
            return artistName;
        }

        public int getDuration() {
            return duration;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getMusicResId() {
            return musicResId;
        }

        public void setAlbumThumbnailResId(String albumThumbnailResId) {
            this.albumThumbnailResId = albumThumbnailResId;
        }

        public void setArtistName(String artistName) {
            this.artistName = artistName;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setMusicResId(String musicResId) {
            this.musicResId = musicResId;
        }
    }
}

/*
 * Data holder for one selected track: path, display name, music-app URI, a start and end range and
 * a duration. It is Parcelable, writing start, end, duration, path, name and hwMusicUri, and the
 * private Parcel constructor reads them back in that order. The uri field takes no part in
 * parcelling, setAll, equals or hashCode. Equality and hashing use only path, name, start and end.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.hwmusic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class MusicInfo implements Parcelable {
    private String uri;

    private String path;

    /**
     * 保存 HwMusic 音频的 uri
     */
    private String hwMusicUri;

    private long start;

    private long end;

    private String name;

    private long duration;

    public MusicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MusicInfo(Parcel) must read in exactly this order; a new field has to go into the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(start);
        parcel.writeLong(end);
        parcel.writeLong(duration);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(hwMusicUri);
    }

    /**
     * Copies every field except uri; a null source resets strings to "" and numbers to 0 rather
     * than to null.
     */
    public void setAll(MusicInfo info) {
        if (info != null) {
            setPath(info.getPath());
            setName(info.getName());
            setStart(info.getStart());
            setEnd(info.getEnd());
            setDuration(info.getDuration());
            setHwMusicUri(info.getHwMusicUri());
        } else {
            setPath("");
            setName("");
            setStart(0);
            setEnd(0);
            setDuration(0);
            setHwMusicUri("");
        }
    }

    /**
     * Two infos with the same path, name and range are equal even if duration or hwMusicUri
     * differ; TextUtils.equals counts two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) object;
            return TextUtils.equals(musicInfo.getPath(), this.path)
                && musicInfo.getStart() == this.getStart()
                && musicInfo.getEnd() == this.getEnd()
                && TextUtils.equals(musicInfo.getName(), this.getName());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Path and name are replaced with *** so log output never contains them.
        return "MusicInfo{"
            + "path='"
            + "***"
            + '\''
            + ", name='"
            + "***"
            + '\''
            + ", start="
            + start
            + ", end="
            + end
            + ", duration="
            + duration
            + '}';
    }

    private MusicInfo(Parcel parcel) {
        setStart(parcel.readLong());
        setEnd(parcel.readLong());
        setDuration(parcel.readLong());
        setPath(parcel.readString());
        setName(parcel.readString());
        setHwMusicUri(parcel.readString());
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHwMusicUri(String hwMusicUri) {
        this.hwMusicUri = hwMusicUri;
    }

    public String getPath() {
        return path;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public String getHwMusicUri() {
        return hwMusicUri;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal objects always share a hash.
        return Objects.hash(getPath(), getName(), getStart(), getEnd());
    }

    /**
     * Used by Android to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel parcel) {
            return new MusicInfo(parcel);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}

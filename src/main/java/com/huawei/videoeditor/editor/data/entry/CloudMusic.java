/*
 * Represents a cloud-music track as a Music of kind 2, built either from a cursor row or from just
 * a name and style. CloudMusicQuery pairs PROJECTION and the cloud-music URI with the cursor
 * constructor as a QueryUtils.QueryContent. The cursor constructor finds each column by name.
 * Download details such as size, status, URL, current size and the download service live in fields
 * that the setters change after construction.
 */
package com.huawei.videoeditor.editor.data.entry;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.videoeditor.editor.cloudmusic.net.IDownloadAPI;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;

public class CloudMusic extends Music {
    /**
     * These are the columns the cursor constructor reads, each looked up by name, so their order
     * here does not affect it.
     */
    static final String[] PROJECTION =
        {
            "_id",
            "_data",
            "music_name",
            "artist",
            "thumb_path",
            "size",
            "file_url",
            "status",
            "contentId",
            "style"
        };
    public static final QueryUtils.QueryContent<CloudMusic> sQueryContent =
        new CloudMusicQuery();
    private int mId;
    private String mData;
    private long mSize;
    private int mStatus;
    private String mFileUrl;
    private String mThumbPath;
    private String mContentId;
    /**
     * Attached through setService; it stays null until set.
     */
    private IDownloadAPI mService;
    /**
     * Set only through setCurSize and never read from the cursor.
     */
    private long mCurSize;


    /**
     * Read music information
     *
     * @param cur database read cursor
     */
    public CloudMusic(@NonNull Cursor cur) {
        // The thumb path is read twice: once for the parent and once for mThumbPath. mData is
        // read from the same _data column as the parent's path.
        super(2, cur.getString(cur.getColumnIndex("_data")),
            cur.getString(cur.getColumnIndex("thumb_path")),
            cur.getString(cur.getColumnIndex("music_name")),
            cur.getString(cur.getColumnIndex("artist")));
        mId = cur.getInt(cur.getColumnIndex("_id"));
        mData = cur.getString(cur.getColumnIndex("_data"));
        mSize = cur.getLong(cur.getColumnIndex("size"));
        mStatus = cur.getInt(cur.getColumnIndex("status"));
        mFileUrl = cur.getString(cur.getColumnIndex("file_url"));
        mThumbPath = cur.getString(cur.getColumnIndex("thumb_path"));
        mContentId = cur.getString(cur.getColumnIndex("contentId"));
        // A style name that matches no MusicStyle is stored as -1.
        style = getMusicStyle(cur.getString(cur.getColumnIndex("style")));
    }

    /**
     * Builds a name-only entry with no path and an empty thumb and artist; mData stays null and
     * mCurSize stays 0.
     */
    public CloudMusic(String musicName, int style) {
        super(2, null, "", musicName, "");
        mId = 0;
        mSize = 0;
        mStatus = 0;
        mFileUrl = null;
        mThumbPath = null;
        mContentId = null;
        this.style = style;
    }

    /**
     * Scans MusicStyle.values() in order and returns the ordinal of the first whose styleString
     * equals the name. The stored style is therefore a position in that enum.
     */
    private int getMusicStyle(String styleName) {
        for (MusicStyle style : MusicStyle.values()) {
            if (TextUtils.equals(style.styleString, styleName)) {
                return style.ordinal();
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null. Equality needs the parent's equality plus the
        // same row id.
        if (!(o instanceof CloudMusic)) {
            return false;
        }
        CloudMusic music = (CloudMusic) o;
        return super.equals(o) && music.mId == mId;
    }

    public String getContentId() {
        return mContentId;
    }

    public long getCurSize() {
        return mCurSize;
    }

    public String getData() {
        return mData;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public int getId() {
        return mId;
    }

    public IDownloadAPI getService() {
        return mService;
    }

    public long getSize() {
        return mSize;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    @Override
    public int hashCode() {
        // Adding mId to the parent hash keeps equal objects hashing alike, since equals also
        // compares mId.
        return super.hashCode() + mId;
    }

    public void setCurSize(long curSize) {
        mCurSize = curSize;
    }

    /**
     * Updates both this copy and the parent's musicData, keeping the two paths in step as the
     * cursor constructor does.
     */
    public void setData(String data) {
        mData = data;
        musicData = data;
    }

    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    public void setService(IDownloadAPI service) {
        mService = service;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * createObj needs a cursor on a row holding the columns the constructor reads.
     */
    static final class CloudMusicQuery implements QueryUtils.QueryContent<CloudMusic> {
        @Override
        public final CloudMusic createObj(Cursor cur) {
            return new CloudMusic(cur);
        }

        @Override
        public final String[] getProjection() {
            return PROJECTION;
        }

        @Override
        public final Uri getUri() {
            return VideoEditorStore.CLOUD_MUSIC.URI;
        }
    }
}

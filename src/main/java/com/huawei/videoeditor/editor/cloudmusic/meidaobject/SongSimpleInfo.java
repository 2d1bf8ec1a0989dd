/*
 * Gson-mapped song summary that can persist itself as a row of the CLOUD_MUSIC content provider
 * table. The contentExInfo field arrives as a JSON string, and getSongExInfo parses it on demand
 * into ContentExInfo. Its FileInfo entries supply duration and size for the insert. style has no
 * annotation and is normally set through setStyle before insert so the row carries it.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.huawei.videoeditor.provider.VideoEditorStore;
import com.huawei.videoeditor.provider.database.QueryUtils;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videolib.dfx.DfxGuard;
import java.util.List;

public class SongSimpleInfo {

    /**
     * Without an annotation Gson fills this only from a JSON key literally named style; otherwise
     * it stays null until setStyle.
     */
    public String style;
    @SerializedName("contentID")
    public String songId;
    @SerializedName("contentName")
    public String sonaName;
    @SerializedName("subTitle")
    public String artistName;
    @SerializedName("picture")
    public SongSimpleInfo.Picture picture;
    @SerializedName("contentExInfo")
    public String songExInfo;

    private static final String TAG = "SongSimpleInfo";

    /**
     * Parses songExInfo afresh on each call and returns null when the string is empty or null or
     * when parsing throws, so callers must null-check.
     */
    public SongSimpleInfo.ContentExInfo getSongExInfo() {
        SongSimpleInfo.ContentExInfo contentExInfo = null;
        if (!TextUtils.isEmpty(songExInfo)) {
            Gson gson = new Gson();
            try {
                contentExInfo = gson.fromJson(songExInfo, SongSimpleInfo.ContentExInfo.class);
            } catch (Exception e) {
                Log.e(TAG, "create exinfo err");
            }
        }
        return contentExInfo;
    }

    public void insert() {
        ContentResolver contentResolver = ContextUtils.getContext().getContentResolver();
        // An existing row with the same contentId stops the insert, so repeated calls leave one
        // row per song id.
        int count =
            QueryUtils.queryCount(contentResolver, VideoEditorStore.CLOUD_MUSIC.URI, "contentId"
                + " = ?", new String[]{String.valueOf(songId)});
        if (count > 0) {
            Log.i(TAG, "already in database." + toString());
            return;
        }

        ContentValues values = new ContentValues();
        values.put("contentId", songId);
        values.put("music_name", sonaName);
        values.put("artist", artistName);
        // Without a picture the thumb_path column is simply left out.
        if (picture != null) {
            values.put("thumb_path", picture.bigImgURL);
        }
        // New rows start with status 0.
        values.put("status", 0);
        values.put("style", style);
        SongSimpleInfo.ContentExInfo contentExInfo = getSongExInfo();
        if (contentExInfo != null && contentExInfo.fileInfoList != null) {
            int size = contentExInfo.fileInfoList.size();
            for (int i = 0; i < size; i++) {
                SongSimpleInfo.FileInfo fileInfo = contentExInfo.fileInfoList.get(i);
                // Only the first file entry with quality 3 supplies duration and size; if none
                // matches, both columns are left out.
                if (fileInfo.quality == 3) {
                    values.put("duration", fileInfo.duration);
                    values.put("size", fileInfo.fileSize);
                    break;
                }
            }
        }
        DfxGuard.getPolicy().onInsertDatabase();
        ContextUtils.getContext().getContentResolver().insert(VideoEditorStore.CLOUD_MUSIC.URI, values);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "songId=" + songId + " sonaName=" + sonaName;
    }

    public static class FileInfo {
        @SerializedName("quality")
        public int quality;
        @SerializedName("fileSize")
        public int fileSize;
        @SerializedName("duration")
        public int duration;
    }

    public static class Picture {
        @SerializedName("bigImgURL")
        public String bigImgURL;
    }

    public static class ContentExInfo {
        @SerializedName("albumName")
        public String albumName;

        @SerializedName("fileInfos")
        public List<SongSimpleInfo.FileInfo> fileInfoList;

        @Override
        public String toString() {
            return "albumName=" + albumName;
        }
    }
}

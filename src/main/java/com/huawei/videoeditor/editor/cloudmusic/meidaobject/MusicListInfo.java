/*
 * Gson-mapped music list made of its ContentType detail and the songs it contains.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicListInfo {
    @SerializedName("musicListDetail")
    public ContentType contentType;

    @SerializedName("songSimpleInfos")
    public List<SongSimpleInfo> songSimpleInfoList;

    @Override
    public String toString() {
        // Only the first song's parsed extra info is printed, and only for a non-empty list; that
        // parse may itself yield null.
        if (songSimpleInfoList != null && songSimpleInfoList.size() > 0) {
            return "musicListDetail=" + contentType + " song=" + songSimpleInfoList.get(0).getSongExInfo();
        } else {
            return "musicListDetail=" + contentType;
        }
    }
}

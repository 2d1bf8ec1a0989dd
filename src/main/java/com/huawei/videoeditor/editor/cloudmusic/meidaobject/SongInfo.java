/*
 * Gson-mapped song response holding a Result status, the file URL and the song's SongSimpleInfo.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

public class SongInfo {
    @SerializedName("result")
    public Result result;

    @SerializedName("fileURL")
    public String fileUrl;

    @SerializedName("songInfo")
    public SongSimpleInfo songSimpleInfo;

    @Override
    public String toString() {
        return "result=" + result + " fileUrl=" + fileUrl + " songInfo=" + songSimpleInfo;
    }
}

package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parsed from the songExInfo JSON text. fileInfoList may be null, and insert checks for that.
 */
public class SongSimpleInfo$ContentExInfo {
    @SerializedName("albumName")
    public String albumName;

    @SerializedName("fileInfos")
    public List<SongSimpleInfo$FileInfo> fileInfoList;

    @Override
    public String toString() {
        return "albumName=" + albumName;
    }
}

package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

/**
 * One file variant. insert reads duration and size only from quality 3.
 */
public class SongSimpleInfo$FileInfo {
    @SerializedName("quality")
    public int quality;
    @SerializedName("fileSize")
    public int fileSize;
    @SerializedName("duration")
    public int duration;
}

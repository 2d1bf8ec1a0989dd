package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

/**
 * Cover image. insert stores bigImgURL as the thumb path.
 */
public class SongSimpleInfo$Picture {
    @SerializedName("bigImgURL")
    public String bigImgURL;
}

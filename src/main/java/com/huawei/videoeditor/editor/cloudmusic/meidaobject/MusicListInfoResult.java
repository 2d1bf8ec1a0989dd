/*
 * Gson-mapped response pairing a Result status with the MusicListInfo it returned, rendered
 * together by toString.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

public class MusicListInfoResult {
    @SerializedName("result")
    public Result result;

    @SerializedName("musicListInfoEx")
    public MusicListInfo musicListInfo;

    @Override
    public String toString() {
        return "result=" + result + " musicListInfo=" + musicListInfo;
    }
}

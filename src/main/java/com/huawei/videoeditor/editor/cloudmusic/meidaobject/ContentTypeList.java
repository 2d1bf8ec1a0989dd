/*
 * Gson-mapped response holding a list of ContentType entries and a Result status.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentTypeList {
    @SerializedName("contentSimpleInfos")
    public List<ContentType> list;
    @SerializedName("result")
    public Result result;

    @Override
    public String toString() {
        // A null list is reported as size 0 instead of failing.
        return String.valueOf(result) + " size=" + (list == null ? 0 : list.size());
    }
}

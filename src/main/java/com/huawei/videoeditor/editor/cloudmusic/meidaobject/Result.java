/*
 * Gson-mapped status block carrying a result code and a message, both as strings.
 */
package com.huawei.videoeditor.editor.cloudmusic.meidaobject;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("resultMessage")
    public String resultMessage;

    @Override
    public String toString() {
        return "resultCode=" + resultCode + " resultMessage=" + resultMessage;
    }
}

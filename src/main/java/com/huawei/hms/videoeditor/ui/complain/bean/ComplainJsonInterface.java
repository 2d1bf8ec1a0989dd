/*
 * Exposes one ComplainJsonData to JavaScript in a WebView: the page reads it as JSON through
 * complainAddInfo and reports back through afterSubmit, which only logs what it gets.
 */
package com.huawei.hms.videoeditor.ui.complain.bean;

import android.webkit.JavascriptInterface;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

public class ComplainJsonInterface {
    private static final String TAG = "ComplainJsonInterface";
    private ComplainJsonData jsonData;

    public ComplainJsonInterface(ComplainJsonData jsonData) {
        this.jsonData = jsonData;
    }

    @JavascriptInterface
    public String complainAddInfo() {
        // Serialized again on every call, so edits made to the shared data object after
        // construction show up in the next read.
        return ComplainJsonSerializer.toJson(jsonData);
    }

    @JavascriptInterface
    public void afterSubmit(String result) {
        LogMessageBuilder2.infoConcat("ComplainJsonInterface : result = ", result, TAG);
    }

}

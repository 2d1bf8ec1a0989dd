/*
 * Plain holder for one material upload that, unlike the request events here, does not extend
 * BaseEvent: it carries an Android Context, the target url, HTTP method and headers, the file id,
 * a type and a list of material paths.
 */
package com.huawei.videoeditor.generate.network.request;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * material upload
 *
 */
public class MaterialUploadEvent {
    private Context context;
    private String fileId;
    /**
     * The setter keeps the caller's map reference, so later edits to that map show through here;
     * setMaterialsPath does the same with its list.
     */
    private Map<String, String> headers;
    private List<String> materialsPath;
    private String method;
    private int type;
    private String url;

    public Context getContext() {
        return context;
    }

    public String getFileId() {
        return fileId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<String> getMaterialsPath() {
        return materialsPath;
    }

    public String getMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMaterialsPath(List<String> materialsPath) {
        this.materialsPath = materialsPath;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

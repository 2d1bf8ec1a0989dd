package com.huawei.videoeditor.materials.operation.response;

import java.util.List;

/**
 * The answer to a crash log upload, with the paths of the files that were sent.
 */
public class CrashLogUploadResp extends TemplateBaseResp {
    private List<String> files;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "CrashLogUploadResp{files=" + files + '}';
    }
}

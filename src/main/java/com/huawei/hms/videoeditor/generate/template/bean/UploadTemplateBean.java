/*
 * Wraps one int, uploadTemplate, which is read and written through getUpload and setUpload without
 * checks.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

/**
 * Template upload template bean
 */
public class UploadTemplateBean {
    public int uploadTemplate;

    public int getUpload() {
        return uploadTemplate;
    }

    public void setUpload(int uploadTemplate) {
        this.uploadTemplate = uploadTemplate;
    }
}

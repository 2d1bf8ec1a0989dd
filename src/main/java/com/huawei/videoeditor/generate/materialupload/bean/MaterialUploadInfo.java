/*
 * Plain holder for a material's cover image and name as strings, with getters and setters that do
 * no checks; both fields start null.
 */
package com.huawei.videoeditor.generate.materialupload.bean;

public class MaterialUploadInfo {
    private String coverImage;
    private String materialName;

    public String getCoverImage() {
        return coverImage;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
}

/*
 * Holds three strings, an id, a package name and a package path, which are set only through
 * setters. The stored field mHitopId is exposed as getHitopId and setHitopId, and only the id and
 * path getters carry KeepOriginal.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Record
 *
 */
public class Record {
    private String mHitopId;

    private String packageName;

    private String packagePath;

    @KeepOriginal
    public String getHitopId() {
        return mHitopId;
    }

    public String getPackageName() {
        return packageName;
    }

    @KeepOriginal
    public String getPackagePath() {
        return packagePath;
    }

    public void setHitopId(String hitopId) {
        this.mHitopId = hitopId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

}

/*
 * Pairs an Android Context with an HVEDataProject so both can travel as one request to download a
 * template's resources. The class has only the implicit no-argument constructor, so both fields
 * start null and must be set through the setters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

/**
 * 下载模板资源的event
 */
@KeepOriginal
public class DownloadTemplateResourcesEvent {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 工程数据
     */
    private HVEDataProject hveDataProject;

    @Override
    public String toString() {
        // The project part is whatever HVEDataProject's toString returns.
        return "DownloadTemplateResourcesEvent{"
            + "context=" + context
            + ", hveDataProject=" + hveDataProject
            + '}';
    }

    public Context getContext() {
        return context;
    }

    public HVEDataProject getHveDataProject() {
        return hveDataProject;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHveDataProject(HVEDataProject hveDataProject) {
        this.hveDataProject = hveDataProject;
    }
}

/*
 * Carries the parameters of a paged template query by name: a Context, the template name, a page
 * number, a page size and a flag to force a network request. There is only the implicit
 * no-argument constructor, so page and pageSize start at 0 and forceNetwork at false until their
 * setters are called.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * 创空间模板分栏请求参
 */
@KeepOriginal
public class TemplateCutNameEvent {
    /**
     * context
     */
    private Context context;

    /**
     * 模板名称
     */
    private String templateName;

    /**
     * 页码
     */
    private int page;

    /**
     * 分页大小
     */
    private int pageSize;

    /**
     * 是否强制请求网络
     */
    private boolean forceNetwork;

    @Override
    public String toString() {
        // The field order here differs from the declaration order, with forceNetwork listed
        // second.
        return "TemplateCutNameEvent{context=" + context
                + ", forceNetwork=" + forceNetwork
                + ", templateName='" + templateName + '\''
                + ", page=" + page
                + ", pageSize=" + pageSize + '}';
    }

    public Context getContext() {
        return context;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}

/*
 * Wraps the list of TemplateResource objects from a template resource response, and the getter and
 * setter pass the list reference through unchanged.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * Template Resource Response
 */
@KeepOriginal
public class TemplateResourceResp {
    private List<TemplateResource> templateResourceList;

    @Override
    public String toString() {
        // Prints each element through TemplateResource.toString, which shows the project and the
        // template property.
        return "TemplateResourceResp{" + "templateResourceList=" + templateResourceList + '}';
    }

    public List<TemplateResource> getTemplateResourceList() {
        return templateResourceList;
    }

    public void setTemplateResourceList(List<TemplateResource> templateResourceList) {
        this.templateResourceList = templateResourceList;
    }
}

/*
 * Holds one column record: identifiers, display name, root type, template string, cover pictures
 * and the list of CutContent items in it. Each getter returns the stored field and each setter
 * replaces it without checks. List setters keep the caller's reference, so later changes to that
 * list show up in the bean.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CutColumn extends JsonBean {
    private String columnId;
    private String columnName;
    /**
     * Null until set; getContent hands back this same list, not a copy.
     */
    private List<CutContent> content;
    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    private int contentType;
    private List<Pic> picture;
    private String rootType;
    private String template;

    /**
     * Prints fields in a different order from their declaration; nested lists render through each
     * element's toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "CutColumn{"
                + "columnId='" + columnId + '\''
                + ", columnName='" + columnName + '\''
                + ", rootType='" + rootType + '\''
                + ", picture=" + picture
                + ", template='" + template + '\''
                + ", content=" + content
                + ", contentType=" + contentType
                + '}';
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public List<CutContent> getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public List<Pic> getPicture() {
        return picture;
    }

    public String getRootType() {
        return rootType;
    }

    public String getTemplate() {
        return template;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContent(List<CutContent> content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setPicture(List<Pic> picture) {
        this.picture = picture;
    }

    public void setRootType(String rootType) {
        this.rootType = rootType;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}

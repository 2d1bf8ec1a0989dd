/*
 * Describes one column of materials: its id, name, title image URL, template, type and the list of
 * content items it holds. Equality and hashing cover all six fields, including the whole content
 * list. Because the list is stored and returned as the same reference, changing its elements
 * changes the column's equality and hash.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;
import java.util.Objects;

@KeepOriginal
public class MaterialsCutColumn {
    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns the stored list itself, so edits made by the caller show up in this column's equals
     * and hashCode.
     */
    public List<MaterialsCutContent> getContents() {
        return contents;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setContents(List<MaterialsCutContent> contents) {
        this.contents = contents;
    }

    /**
     * column ID
     */
    private String columnId;

    /**
     * column name
     */
    private String columnName;

    /**
     * Title Image Url
     */
    private String pictureUrl;

    /**
     * Theme template
     */
    private String template;

    /**
     * Category resource list
     */
    private List<MaterialsCutContent> contents;
    /**
     * Theme type
     */
    private int type;

    /**
     * Hashes the same six fields that equals compares, so two equal columns always get equal
     * hashes.
     */
    @Override
    @KeepOriginal
    public int hashCode() {
        return Objects.hash(columnId, columnName, pictureUrl, template, contents, type);
    }

    /**
     * Comparing the contents lists with Objects.equals checks them element by element in order
     * through MaterialsCutContent.equals, so two columns with the same items in a different order
     * are not equal.
     */
    @Override
    @KeepOriginal
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialsCutColumn that = (MaterialsCutColumn) o;
        return type == that.type && Objects.equals(columnId, that.columnId) && Objects.equals(columnName, that.columnName) && Objects.equals(pictureUrl, that.pictureUrl) && Objects.equals(template, that.template) && Objects.equals(contents, that.contents);
    }
}

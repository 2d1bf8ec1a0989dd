/*
 * Describes one page of a content query in a column: a type, the column path and name, the column
 * id, an offset and count for paging, and a flag to force a network request. Paging is expressed
 * as a starting offset plus a count. With a page size of 20, the third page would use offset 40
 * and count 20. The values are only stored and are not checked, so negative or zero numbers pass
 * through unchanged.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsCutContentEvent {
    /**
     * 素材类型
     */
    private int type;

    /**
     * 栏目路径
     */
    private String columnPath;

    /**
     * 栏目名称
     */
    private String columnName;

    /**
     * 素材资产栏目id（创空间栏目ID）
     */
    private String materialsColumnId;

    /**
     * 分页查询请求起始位置,从第几条数据开始返回
     */
    private int materialsOffset;

    /**
     * 查询条数。
     */
    private int materialsCount;

    /**
     * 是否强制请求网络
     */
    private boolean isForceNetwork;

    public MaterialsCutContentEvent() {
    }

    /**
     * This constructor leaves type at 0 and columnPath and columnName null. Use the six-argument
     * form when type and path matter.
     */
    public MaterialsCutContentEvent(String materialsColumnId, int materialsOffset, int materialsCount, boolean isForceNetwork) {
        this.materialsColumnId = materialsColumnId;
        this.materialsOffset = materialsOffset;
        this.materialsCount = materialsCount;
        this.isForceNetwork = isForceNetwork;
    }

    /**
     * No constructor sets columnName, so it stays null unless setColumnName is called.
     */
    public MaterialsCutContentEvent(int type, String columnPath, String materialsColumnId, int materialsOffset, int materialsCount, boolean isForceNetwork) {
        this.type = type;
        this.columnPath = columnPath;
        this.materialsColumnId = materialsColumnId;
        this.materialsOffset = materialsOffset;
        this.materialsCount = materialsCount;
        this.isForceNetwork = isForceNetwork;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnPath() {
        return columnPath;
    }

    public String getMaterialsColumnId() {
        return materialsColumnId;
    }

    public int getMaterialsCount() {
        return materialsCount;
    }

    public int getMaterialsOffset() {
        return materialsOffset;
    }

    public int getType() {
        return type;
    }

    public boolean isForceNetwork() {
        return isForceNetwork;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnPath(String columnPath) {
        this.columnPath = columnPath;
    }

    public void setForceNetwork(boolean forceNetwork) {
        isForceNetwork = forceNetwork;
    }

    public void setMaterialsColumnId(String materialsColumnId) {
        this.materialsColumnId = materialsColumnId;
    }

    public void setMaterialsCount(int materialsCount) {
        this.materialsCount = materialsCount;
    }

    public void setMaterialsOffset(int materialsOffset) {
        this.materialsOffset = materialsOffset;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // type, columnPath and columnName are left out, so two events that differ only in those
        // fields print the same text.
        return "MaterialsCutContentEvent{columnId='" + materialsColumnId + '\''
            + ", offset=" + materialsOffset
            + ", count=" + materialsCount
            + ", isForceNetwork=" + isForceNetwork + '}';
    }
}

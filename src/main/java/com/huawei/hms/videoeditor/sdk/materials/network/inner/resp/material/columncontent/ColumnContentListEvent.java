/*
 * Holds the column id and the offset and count of one page of column content, sent to
 * /v1/videoeditor/download/getCutContentList. ColumnContentListConverter puts a field into the
 * body only when columnId is non-empty and offset or count is non-zero.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class ColumnContentListEvent extends BaseEvent {
    /**
     * column id
     */
    private String columnId;

    /**
     * 起始位置
     */
    private int offset;

    /**
     * 获取个数
     */
    private int count;

    public String getColumnId() {
        return columnId;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "ColumnContentListEvent{" +
                "columnId='" + columnId + '\'' +
                ", offset=" + offset +
                ", count=" + count +
                '}';
    }

    /**
     * The path is fixed here, and no constructor takes another one.
     */
    public ColumnContentListEvent() {
        super("/v1/videoeditor/download/getCutContentList");
    }
}

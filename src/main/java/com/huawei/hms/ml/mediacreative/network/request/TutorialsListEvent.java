/*
 * Request event for a tutorial-list query, holding optional title, category, column and tag
 * filters plus two paging values. TutorialsConverter reads it to build the request body. The
 * constructor fixes the request path, and the rest is set through the setters before sending.
 */
package com.huawei.hms.ml.mediacreative.network.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class TutorialsListEvent extends BaseEvent {
    private String title;

    private String categoryId;

    private String columnId;

    /**
     * Holds the reference passed to setTags; it is sent only when non-empty.
     */
    private List<String> tags;

    /**
     * TutorialsConverter writes offset under the pageNum key and count under pageSize. Both
     * default to 0 and are always sent.
     */
    private int offset;

    private int count;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TutorialsListEvent{");
        sb.append("title='").append(title).append('\'');
        sb.append(", categoryId='").append(categoryId).append('\'');
        sb.append(", columnId='").append(columnId).append('\'');
        sb.append(", tags=").append(tags);
        sb.append(", offset=").append(offset);
        sb.append(", count=").append(count);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only the path is fixed here; the string filters and tags start null.
     */
    public TutorialsListEvent() {
        super("/v1/petalvideoeditor/client/tutorials/list");
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Request event for the tag list endpoint, carrying a page number, a page size and a type, all as
 * strings; TagListResp holds the matching reply.
 */
package com.huawei.videoeditor.generate.network.request;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * tag list event
 *
 */
public class TagListEvent extends BaseEvent {
    /**
     * Page number and size are strings, so any number format or range is left to whoever calls the
     * setters.
     */
    private String pageNum;
    private String pageSize;
    private String type;

    public TagListEvent() {
        super("/v1/petalvideoeditor/client/tag/list");
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getType() {
        return type;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The fragments give TagListEvent{pageNum='…', pageSize='…', type='…'}; unlike
        // GetUploadInfoEvent, type is quoted here because it is a String.
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("TagListEvent{pageNum='");
        StringFormatter.appendValueAndText(stringBuilder, pageNum, '\'', ", pageSize='");
        StringFormatter.appendValueAndText(stringBuilder, pageSize, '\'', ", type='");
        return EditorUtils.appendStringAndTwoChars(stringBuilder, type, '\'', '}');
    }
}

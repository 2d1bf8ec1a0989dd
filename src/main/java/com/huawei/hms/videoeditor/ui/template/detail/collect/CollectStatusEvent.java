/*
 * Request event for the favorites status path, listing the resource ids and type whose favorite
 * state is queried. CollectStatusListReq hands isNeedCollect to CollectStatusListConverter, which
 * copies it onto the response without sending it.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CollectStatusEvent extends BaseEvent {

    private List<String> resourceIds;

    /**
     * Not sent as set: the converter writes the size of resourceIds as pageNum instead.
     */
    private int pageNum;

    private int resourceType;

    private boolean isNeedCollect = false;

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isNeedCollect() {
        return isNeedCollect;
    }

    public void setNeedCollect(boolean needCollect) {
        isNeedCollect = needCollect;
    }

    public CollectStatusEvent() {
        super("/v1/petalvideoeditor/up/favorites/status");
    }
}

/*
 * Request event for the favorites count path, naming the resource ids and type whose favorite
 * totals are wanted; CollectTotalCountListReq sends it through CollectTotalCountListConverter.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CollectTotalCountEvent extends BaseEvent {

    private List<String> resourceIds;

    /**
     * The converter ignores this value and sends the size of resourceIds as pageNum.
     */
    private int pageNum;

    private int resourceType;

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

    public CollectTotalCountEvent() {
        super("/v1/petalvideoeditor/up/favorites/count");
    }
}

/*
 * Holds one page of column content as parsed by ColumnContentListConverter: the CutContent items
 * and a flag for whether another page follows. Gson fills the private fields by name.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;

import java.util.List;

@KeepOriginal
public class ColumnContentListResp extends BaseCloudResp {
    /**
     * 是否有下一页
     */
    private int hasNextPage;

    /**
     * 素材内容列表
     */
    private List<CutContent> contentList;

    public List<CutContent> getContentList() {
        return contentList;
    }

    /**
     * This is an int rather than a boolean, so it keeps whatever number the reply carries; a new
     * empty response from convert holds 0.
     */
    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "CutContentResp{" +
                "contentList=" + contentList +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}

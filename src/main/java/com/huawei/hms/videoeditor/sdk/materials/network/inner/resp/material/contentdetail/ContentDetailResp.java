/*
 * Holds the content list parsed from a content detail reply. contentList has no default, so the
 * empty response that ContentDetailConverter creates for a null reply returns null from
 * getContentList.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;

import java.util.List;

public class ContentDetailResp extends BaseCloudResp {

    private List<CutContent> contentList;

    public List<CutContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }

    @Override
    public String toString() {
        return "ContentDetailResp{" +
                "contentList=" + contentList +
                '}';
    }
}

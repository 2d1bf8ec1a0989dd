/*
 * Holds one page of template search results parsed by TContentNameConverter: the matching
 * contents, the total count and a next-page flag.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.template.contentname;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.TContent;

import java.util.List;

@KeepOriginal
public class TContentNameResp extends BaseCloudResp {
    /**
     * Stays null when the reply has no list, since the no-arg constructor sets nothing.
     */
    private List<TContent> contentList;
    private int totalNum;
    /**
     * Stored as an int, not a boolean, so it keeps whatever number the reply carries, and it stays
     * 0 when the key is absent.
     */
    private int hasNextPage;

    public TContentNameResp() {
    }

    public List<TContent> getContentList() {
        return this.contentList;
    }

    public int getHasNextPage() {
        return this.hasNextPage;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setContentList(List<TContent> contentList) {
        this.contentList = contentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        return "TContentNameResp{" +
                "contentList=" + contentList +
                ", totalNum=" + totalNum +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}

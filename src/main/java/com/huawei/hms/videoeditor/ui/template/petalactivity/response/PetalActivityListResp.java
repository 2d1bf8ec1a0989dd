/*
 * Response for the paged activity material list. It holds the returned CutContent items and an
 * integer next-page flag. getHasNextPage compares that flag with HAS_NEXT_PAGE, so a caller paging
 * through results keeps requesting while it returns true.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;

import java.util.List;

/**
 * 响应对象
 *
 */
public class PetalActivityListResp extends BaseCloudResp {
    /**
     * 下一页是有
     */
    public static final int HAS_NEXT_PAGE = 1;

    /**
     * 下一页是无
     */
    public static final int NULL_NEXT_PAGE = 0;
    private List<CutContent> contentList;
    private int hasNextPage;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MaterialsCutContentResp{");
        builder.append("materialsCutContentList=").append(this.contentList);
        builder.append(", hasNextPage=").append(this.hasNextPage);
        builder.append('}');
        return builder.toString();
    }

    public List<CutContent> getContentList() {
        return contentList;
    }

    /**
     * Only the value 1 means more pages. 0, which is also the default when the flag was never set,
     * and any other number read as false.
     */
    public boolean getHasNextPage() {
        return hasNextPage == HAS_NEXT_PAGE;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}

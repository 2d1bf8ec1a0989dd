/*
 * Holds the reply shared by both segment template requests; the two converters fill it with
 * GsonUtils from the server response. On top of whatever BaseCloudResp defines, it carries the
 * template list, an AbInfo object and a next-page flag. When the reply is null or cannot be
 * parsed, the converters return an instance with all of these fields unset.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.common.network.http.request.base.AbInfo;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.CutContent;

import java.util.List;

@KeepOriginal
public class TemplateBySegmentsResp extends BaseCloudResp {

    /**列表的详细内容*/
    private List<CutContent> contentList;

    /**
     * Null in the empty response the converters return on failure, like contentList.
     */
    private AbInfo abInfo;

    /**是否有下一页*/
    private int hasNextPage;

    @Override
    public String toString() {
        return "TemplateBySegmentsResp{" +
                "contentList=" + contentList +
                ", abInfo=" + abInfo +
                ", hasNextPage=" + hasNextPage + '}';
    }

    public AbInfo getAbInfo() {
        return abInfo;
    }

    public List<CutContent> getContentList() {
        return contentList;
    }

    /**
     * An int flag rather than a boolean. This class does not interpret it, so callers must compare
     * the value themselves.
     */
    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setAbInfo(AbInfo abInfo) {
        this.abInfo = abInfo;
    }

    public void setContentList(List<CutContent> contentList) {
        this.contentList = contentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}

/*
 * Reply for the tag list request: a list of TagInfo records plus a total count and a more-pages
 * flag, on top of BaseCloudResp.
 */
package com.huawei.videoeditor.generate.network.response;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * tag list response
 *
 */
public class TagListResp extends BaseCloudResp {
    /**
     * JsonUtils.getTagListFromJson sets only tags, so hasMore and total stay false and 0 on that
     * path.
     */
    private boolean hasMore;
    /**
     * Null when the reply had no tags key; an empty array gives an empty list instead.
     */
    private List<TagInfo> tags;
    private int total;

    public List<TagInfo> getTags() {
        return tags;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("TagListResp{hasmore=");
        stringBuilder.append(hasMore);
        stringBuilder.append(", total=");
        stringBuilder.append(total);
        stringBuilder.append(", tags=");
        return StringFormatter.appendListAndEnd(stringBuilder, tags, '}');
    }
}

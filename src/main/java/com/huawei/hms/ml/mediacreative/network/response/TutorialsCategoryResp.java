/*
 * Response holder extending BaseCloudResp with a page of TutorialsCategory entries plus the
 * tutorialsHasMore and tutorialsTotal paging fields. toString prints the paging fields under the
 * shorter labels hasMore and total.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class TutorialsCategoryResp extends BaseCloudResp {
    /**
     * Holds the reference passed to the setter; it is null until set.
     */
    private List<TutorialsCategory> tutorialsCategories;

    private boolean tutorialsHasMore;

    private int tutorialsTotal;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TutorialsCategoryResp{");
        sb.append("tutorialsCategories=").append(tutorialsCategories);
        sb.append(", hasMore=").append(tutorialsHasMore);
        sb.append(", total=").append(tutorialsTotal);
        sb.append('}');
        return sb.toString();
    }

    public List<TutorialsCategory> getTutorialsCategories() {
        return tutorialsCategories;
    }

    public int getTutorialsTotal() {
        return tutorialsTotal;
    }

    public boolean isTutorialsHasMore() {
        return tutorialsHasMore;
    }

    public void setTutorialsCategories(List<TutorialsCategory> tutorialsCategories) {
        this.tutorialsCategories = tutorialsCategories;
    }

    /**
     * The parameter names drop the tutorials prefix, but the setters still write tutorialsHasMore
     * and tutorialsTotal.
     */
    public void setTutorialsHasMore(boolean hasMore) {
        this.tutorialsHasMore = hasMore;
    }

    public void setTutorialsTotal(int total) {
        this.tutorialsTotal = total;
    }
}

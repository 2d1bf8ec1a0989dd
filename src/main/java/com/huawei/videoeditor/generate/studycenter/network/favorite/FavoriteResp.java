/*
 * Holds one page of favorite tutorials as parsed by FavoriteConverter.convert, together with
 * hasMore and total. All three keep their Java defaults (null, false, 0) when the reply lacks them
 * or parsing falls back to an empty object.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

/**
 * Favorite Response Object
 *
 */
public class FavoriteResp extends BaseCloudResp {

    private List<TutorialsBase> tutorials;

    private boolean hasMore;

    private int total;

    public FavoriteResp() {
    }

    @Override
    public String toString() {
        // The tutorials list is printed under the label resourceList.
        return "FavoriteResp{" +
                "resourceList=" + tutorials +
                ", hasMore=" + hasMore +
                ", total=" + total +
                '}';
    }

    public int getTotal() {
        return total;
    }

    public List<TutorialsBase> getTutorials() {
        return tutorials;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTutorials(List<TutorialsBase> tutorials) {
        this.tutorials = tutorials;
    }


}

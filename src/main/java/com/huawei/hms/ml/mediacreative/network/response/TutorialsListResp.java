/*
 * Response wrapper for one page of a tutorial list: a total count, a more-data flag and the
 * tutorials themselves, each set on its own through its setter.
 */
package com.huawei.hms.ml.mediacreative.network.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * The response wrapper class of the tutorials list query.
 *
 */
@KeepOriginal
public class TutorialsListResp extends BaseCloudResp {
    /**
     * Total number of tutorials.
     */
    private int total;

    /**
     * Flag indicating whether there are more data.
     */
    private boolean hasMore;

    /**
     * Tutorials list.
     */
    private List<Tutorials> tutorials;

    @Override
    public String toString() {
        return "TutorialsListResp{"
                + "tutorials=" + tutorials
                + ", hasMore=" + hasMore
                + ", total=" + total
                + '}';
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns null rather than an empty list until setTutorials is called, for instance when the
     * parsed JSON had no tutorials key.
     */
    public List<Tutorials> getTutorials() {
        return tutorials;
    }

    /**
     * Boolean getter named after the field itself, without a get or is prefix; it returns false
     * until set.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTutorials(List<Tutorials> tutorials) {
        this.tutorials = tutorials;
    }
}

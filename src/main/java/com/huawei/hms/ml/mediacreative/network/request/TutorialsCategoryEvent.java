/*
 * Request event for the tutorial category list. It is bound to a fixed path, and the caller fills
 * in the two paging values before the event is sent.
 */
package com.huawei.hms.ml.mediacreative.network.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Request for one page of tutorial categories.
 */
@KeepOriginal
public class TutorialsCategoryEvent extends BaseEvent {
    /**
     * Both paging values default to 0 until their setters are called.
     */
    private int tutorialsOffset;

    private int tutorialsCount;

    public TutorialsCategoryEvent() {
        super("/v1/petalvideoeditor/client/tutorials/category/list");
    }

    public int getTutorialsCount() {
        return tutorialsCount;
    }

    public int getTutorialsOffset() {
        return tutorialsOffset;
    }

    public void setTutorialsCount(int tutorialsCount) {
        this.tutorialsCount = tutorialsCount;
    }

    public void setTutorialsOffset(int tutorialsOffset) {
        this.tutorialsOffset = tutorialsOffset;
    }

    @Override
    public String toString() {
        // Prints only the two paging values, which is enough to tell logged requests apart.
        return "TutorialsCategoryEvent{tutorialsOffset=" + tutorialsOffset + ", tutorialsCount=" + tutorialsCount + '}';
    }
}

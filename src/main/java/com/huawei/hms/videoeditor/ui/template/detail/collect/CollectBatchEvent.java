/*
 * Request event for the favorites delete path. The constructor hands that path to ActionEvent, and
 * the event carries a list of BatchResource entries plus an errorCode field held for callers.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;

import java.util.List;

@KeepOriginal
public class CollectBatchEvent extends ActionEvent {
    private static final String UNLIKE_URL = "/v1/petalvideoeditor/up/favorites/delete";

    public CollectBatchEvent() {
        super(UNLIKE_URL);
    }

    private List<BatchResource> resources;
    private long errorCode;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public List<BatchResource> getResources() {
        return resources;
    }

    public void setResources(List<BatchResource> resources) {
        this.resources = resources;
    }
}

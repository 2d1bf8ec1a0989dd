package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.ThumbNailViewGroup;

/**
 * Runnable whose id picks the job run on target: 1 loads the gallery moments, 4 reports the clip end after layout.
 */
public final class RefreshAction implements Runnable {
    public final int type;

    public final Object target;

    public RefreshAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 1:
                MomentActivity.loadAllGalleryMoment((MomentActivity) this.target);
                return;
            case 4:
                ThumbNailViewGroup.callOnClipEnd((ThumbNailViewGroup) this.target);
                return;
            default:
                return;
        }
    }
}

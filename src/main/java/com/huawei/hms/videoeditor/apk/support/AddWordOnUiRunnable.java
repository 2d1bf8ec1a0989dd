package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Runnable whose id picks the job run on target with arg: 7 prepares the image renderers and counts the latch down,
 * 9 shows the added word, 12 plays the asset's time range.
 */
public final class AddWordOnUiRunnable implements Runnable {
    public final int type;

    public final Object target;

    public final Object arg;

    public AddWordOnUiRunnable(Object target, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 7:
                HVEImageAsset.prepareRenderers((HVEImageAsset) this.target, (CountDownLatch) this.arg);
                return;
            case 9:
                CoverSetActivity.dispatchShowAddedWord((CoverSetActivity) this.target, (HVEWordAsset) this.arg);
                return;
            case 12:
                HVEAsset asset = (HVEAsset) this.arg;
                ((HuaweiVideoEditor) this.target).playTimeLine(asset.getStartTime(), asset.getEndTime());
                return;
        }
    }
}

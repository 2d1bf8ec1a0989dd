package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

/**
 * Runnable whose id picks the job run on the asset: 1 interrupts its stereo album task.
 */
public final class AssetActionRunnable implements Runnable {
    public final int type;

    public final Object target;

    public AssetActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 1:
                AiFunFragment.invokeInterruptStereoAlbumEffect((HVEAsset) this.target);
                return;
        }
    }
}

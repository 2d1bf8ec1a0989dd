/*
 * Runnable holding a list of assets and a timeline time; running it calls preSeekVisible(time) on
 * each HVEVideoAsset and skips other entries. DynamicAssetController runs it inline or on the
 * cached pool.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;

import java.util.List;

/**
 * 对视频素材进行预seek
 */
final class PreSeekTask implements Runnable {

    public final List assets;

    public final long time;

    public PreSeekTask(List assets, long time) {
        this.assets = assets;
        this.time = time;
    }

    @Override
    public final void run() {
        for (HVEAsset asset : (List<HVEAsset>) assets) {
            if (asset instanceof HVEVideoAsset) {
                ((HVEVideoAsset) asset).preSeekVisible(time);
            }
        }
    }
}

package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.videoeditor.sdk.PlaybackClock;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.HmcVideoDecoder;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;

/**
 * Runnable whose id picks the job run on target: 5 loads the cache size, 10 is the video tick,
 * 11 releases the script effect, 12 releases the decoder, 13 releases a removed asset, 19 shows
 * the "no more" footer, 23 leaves the cover screen.
 */
public final class AssetEvent implements Runnable {
    public final int type;

    public final Object target;

    public AssetEvent(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 5:
                SettingActivity.invokeLoadCacheSize((SettingActivity) this.target);
                return;
            case 10:
                ((PlaybackClock) this.target).onVideoTimer();
                return;
            case 11:
                ((ScriptableEffect) this.target).release();
                return;
            case 12:
                HmcVideoDecoder.releaseNative((HmcVideoDecoder) this.target);
                return;
            case 13:
                HVELane.release((HVEAsset) this.target);
                return;
            case 19:
                PopularMoreActivity.refreshFooter((PopularMoreActivity) this.target);
                return;
        }
    }
}

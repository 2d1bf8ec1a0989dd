package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.sdk.PlaybackClock;
import com.huawei.hms.videoeditor.sdk.effect.impl.ShaderEffect;
import com.huawei.hms.videoeditor.sdk.engine.image.ImageEngine;
import com.huawei.hms.videoeditor.ui.mediacrop.TemplateVideoCropView;

/**
 * Runnable whose id picks the job run on target: 6 shows the cache size, 8 shows the "no more"
 * footer, 11 retries the video tick, 12 sets the shader uniforms, 14 decodes the image frames,
 * 19 releases the thumbnail callback.
 */
public final class Callback2 implements Runnable {
    public final int type;

    public final Object target;

    public Callback2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 6:
                SettingActivity.invokeUpdateCacheText((SettingActivity) this.target);
                return;
            case 8:
                MessagesFragment.dispatchRefreshFooter((MessagesFragment) this.target);
                return;
            case 11:
                ((PlaybackClock) this.target).onVideoTimer();
                return;
            case 12:
                ShaderEffect.applyUniformsOf((ShaderEffect) this.target);
                return;
            case 14:
                ImageEngine.decodeInBackground((ImageEngine) this.target);
                return;
            case 19:
                TemplateVideoCropView.clearThumbnailCallback((TemplateVideoCropView) this.target);
                return;
            default:
                return;
        }
    }
}

package com.huawei.videolib.surface;

import android.graphics.RectF;

import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.TailInfo;

/**
 * The playback parameters that the style, the renderer and the players read, and the listeners
 * told when one of them changes.
 */
public interface ParamProvider {
    void addOnParamChangedListener(OnParamChangedListener listener);

    void removeOnParamChangedListener(OnParamChangedListener listener);

    BgMusic getBackgroundMusic();

    int getDurationLimit();

    IFilter getFilter();

    HeadInfo getHeadInfo();

    TailInfo getTailInfo();

    boolean isVideoMuted();

    void setIsDarkEffectEnable(boolean enable);

    boolean isDarkEffectEnable();

    int getResolution();

    float getRatio();

    RectF getRenderBound();

    RectF getRenderWaterMarkBound();

    /**
     * Told of each parameter change, on the thread that made it.
     */
    interface OnParamChangedListener {
        void onBackgroundMusicChanged(BgMusic music);

        void onDurationLimitChanged(int durationLimit);

        void onFilterChanged(IFilter filter);

        void onHeadInfoChanged(HeadInfo headInfo);

        void onRatioChanged(float ratio);

        void onTailInfoChanged(TailInfo tailInfo);

        void onVideoMutedChanged(boolean isMuted);
    }

    /**
     * A listener that ignores every change; subclasses override the ones they need.
     */
    class SimpleListener implements OnParamChangedListener {
        @Override
        public void onBackgroundMusicChanged(BgMusic music) {
        }

        @Override
        public void onDurationLimitChanged(int durationLimit) {
        }

        @Override
        public void onFilterChanged(IFilter filter) {
        }

        @Override
        public void onHeadInfoChanged(HeadInfo headInfo) {
        }

        @Override
        public void onRatioChanged(float ratio) {
        }

        @Override
        public void onTailInfoChanged(TailInfo tailInfo) {
        }

        @Override
        public void onVideoMutedChanged(boolean isMuted) {
        }
    }
}

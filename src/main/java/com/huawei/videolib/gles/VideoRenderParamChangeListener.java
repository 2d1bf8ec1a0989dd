/*
 * Holds the current render parameters: filter, head and tail overlay info, aspect ratio and the
 * dark-ending flag. Each of the first four has a changed flag. The constructor reads everything
 * from a ParamProvider with all four flags set. Each change callback stores its value and sets the
 * matching flag, and the consumer clears a flag through its setter once the value is applied. The
 * music, duration and mute callbacks do nothing.
 */
package com.huawei.videolib.gles;

import android.support.annotation.NonNull;

import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.surface.ParamProvider;

public class VideoRenderParamChangeListener implements ParamProvider.OnParamChangedListener {
    private static final Logger LOG = new Logger("VideoRenderParamChangeListener");
    private IFilter mFilter;
    /**
     * This initial NONE value is replaced by the provider's head info in the constructor.
     */
    private HeadInfo mHeadInfo = new HeadInfo(OverlayStyle.NONE);
    private TailInfo mTailInfo;
    private float mRatio;

    /**
     * The flags start true, so the first consumer treats every parameter as new.
     */
    private boolean mFilterIsChanged = true;
    private boolean mHeadInfoIsChanged = true;
    private boolean mTailInfoIsChanged = true;
    private boolean mRatioIsChanged = true;
    /**
     * Read once from the provider, and no callback here changes it.
     */
    private boolean mIsPureDarkEffectEnable;

    public VideoRenderParamChangeListener(@NonNull ParamProvider paramProvider) {
        mFilter = paramProvider.getFilter();
        mHeadInfo = paramProvider.getHeadInfo();
        mTailInfo = paramProvider.getTailInfo();
        mRatio = paramProvider.getRatio();

        mFilterIsChanged = true;
        mHeadInfoIsChanged = true;
        mTailInfoIsChanged = true;
        mRatioIsChanged = true;
        mIsPureDarkEffectEnable = paramProvider.isDarkEffectEnable();
    }

    public IFilter getFilter() {
        return mFilter;
    }

    public HeadInfo getHeadInfo() {
        return mHeadInfo;
    }

    public float getRatio() {
        return mRatio;
    }

    public TailInfo getTailInfo() {
        return mTailInfo;
    }

    public boolean isFilterChanged() {
        return mFilterIsChanged;
    }

    public boolean isHeadInfoChanged() {
        return mHeadInfoIsChanged;
    }

    public boolean isIsPureDarkEffectEnable() {
        return mIsPureDarkEffectEnable;
    }

    public boolean isRatioChanged() {
        return mRatioIsChanged;
    }

    public boolean isTailInfoChanged() {
        return mTailInfoIsChanged;
    }

    /**
     * Background music changes are ignored.
     */
    @Override
    public void onBackgroundMusicChanged(BgMusic music) {
    }

    @Override
    public void onDurationLimitChanged(int durationLimit) {

    }

    @Override
    public void onFilterChanged(IFilter filter) {
        // Only the log is skipped for null. A null filter is still stored and flagged as changed.
        if (filter != null) {
            LOG.e("filter changed to: " + filter.getFilter() + "  strength is: " + String.valueOf(filter.getLevel()));
        }
        this.mFilter = filter;
        this.mFilterIsChanged = true;
    }

    @Override
    public void onHeadInfoChanged(HeadInfo headInfo) {
        mHeadInfo = headInfo;
        mHeadInfoIsChanged = true;
    }

    @Override
    public void onRatioChanged(float ratio) {
        LOG.d( "ratio changed!");
        this.mRatio = ratio;
        this.mRatioIsChanged = true;
    }

    @Override
    public void onTailInfoChanged(TailInfo tailInfo) {
        mTailInfo = tailInfo;
        mTailInfoIsChanged = true;
    }

    @Override
    public void onVideoMutedChanged(boolean isMuted) {

    }

    public void setFilterIsChanged(boolean filterIsChanged) {
        this.mFilterIsChanged = filterIsChanged;
    }

    public void setHeadInfoIsChanged(boolean headInfoIsChanged) {
        mHeadInfoIsChanged = headInfoIsChanged;
    }

    /**
     * Unlike onRatioChanged, this does not set the ratio changed flag.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    public void setRatioIsChanged(boolean ratioIsChanged) {
        this.mRatioIsChanged = ratioIsChanged;
    }

    public void setTailInfoIsChanged(boolean tailInfoIsChanged) {
        mTailInfoIsChanged = tailInfoIsChanged;
    }
}

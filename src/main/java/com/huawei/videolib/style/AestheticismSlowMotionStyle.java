/*
 * Chooses the slow-motion template strategy from the project source and works out the longest
 * output this style allows. getDefaultStrategy creates one of three strategies on first use:
 * spotlight, highlight, or anything else (photos). It then hands that strategy the current score
 * list. getSelectedStrategy skips the base selection rule and always returns that same instance.
 * getStyleMaxTime replaces the time cap for each source, and the base match passes the result to
 * setOutputTime.
 */
package com.huawei.videolib.style;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.style.strategy.AestheticismSlowMotionStrategy;
import com.huawei.videolib.style.strategy.AestheticismSlowPhotosStrategy;
import com.huawei.videolib.style.strategy.AestheticismSlowProtagonistStrategy;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;

/**
 * <p><b>Description:</b> 审美慢动作风格</p>
 */
public class AestheticismSlowMotionStyle extends DefaultStyle {

    private static final Logger LOG = Logger.get("AestheticismSlowMotionStyle");

    protected AestheticismSlowMotionStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }

    @Override
    public DefaultTemplateStrategy getDefaultStrategy() {
        // The strategy is built only once, so a later change of mProjectSource does not swap the
        // strategy type.
        if (mStrategy == null) {
            if (TextUtils.equals(DefaultStyle.SPOT_LIGHT_REEL, mProjectSource)) {
                mStrategy = new AestheticismSlowProtagonistStrategy();
                LOG.d("using AestheticismSlowProtagonistStrategy");
            } else if (TextUtils.equals(DefaultStyle.HIGH_LIGHT_REEL, mProjectSource)) {
                mStrategy = new AestheticismSlowMotionStrategy();
                LOG.d("using AestheticismSlowMotionStrategy");
            } else {
                mStrategy = new AestheticismSlowPhotosStrategy();
                LOG.d("using AestheticismSlowPhotosStrategy");
            }
        }
        // This runs on every call, not only on creation, so the reused strategy always gets the
        // latest scores.
        mStrategy.setScoreList(mMediaScoreInfoArray);
        return mStrategy;
    }

    @Override
    public DefaultTemplateStrategy getSelectedStrategy(
            MediaFileInfo[] mediaFileList, final double maxVideoLength, DefaultTemplateStrategy strategy) {
        // The media list, the length and the passed strategy are ignored, so the source-based
        // choice always wins.
        return getDefaultStrategy();
    }

    @Override
    protected double getStyleMaxTime(DefaultTemplateStrategy strategy, String projectSource, double maxTime) {
        if (TextUtils.equals(DefaultStyle.HIGH_LIGHT_REEL, mProjectSource)) {
            // The highlight source expects the first media item to be a VideoFileInfo, because
            // this cast depends on it.
            VideoFileInfo videoFileInfo = (VideoFileInfo) mMediaFileInfoArray[0];
            double videoLength = videoFileInfo.getDurationMs() / 1000.0;
            // 输出时长至少为10秒
            maxTime = RhythmInfoUtil.calculateDefaultSlowOriginalVideoTime(videoLength) * 2.0;
            if (maxTime < 10) {
                maxTime = 10;
            }
            LOG.d("video length= " + videoFileInfo.getDurationMs());
            LOG.d("maxOutputVideoLength= " + maxTime);
        } else if (TextUtils.equals(DefaultStyle.SPOT_LIGHT_REEL, mProjectSource)) {
            // For spotlight, the cap comes from a static helper over all media files, and the
            // incoming maxTime is discarded.
            maxTime = AestheticismSlowProtagonistStrategy.getMaxTime(mMediaFileInfoArray);
        } else if (strategy instanceof AestheticismSlowPhotosStrategy && strategy != null) {
            maxTime = ((AestheticismSlowPhotosStrategy) strategy).getMaxTime();
        }
        return maxTime;
    }
}

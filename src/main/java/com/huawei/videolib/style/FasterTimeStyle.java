/*
 * Chooses the fast-tempo strategy from the project source and sizes the output from the rhythm of
 * the current background music. getDefaultStrategy logs the score list, creates one of three
 * strategies on first use, and refreshes its scores. getSelectedStrategy always returns that
 * instance. The base max-time step is replaced so that only the built material duration counts.
 * getStyleMaxTime then overrides that value for each source.
 */
package com.huawei.videolib.style;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.FasterForHighlights;
import com.huawei.videolib.style.strategy.FasterForProtagonist;
import com.huawei.videolib.style.strategy.FasterTimeStrategy;
import com.huawei.videolib.surface.ParamProvider;

import java.util.ArrayList;

/**
 * <p><b>Description:</b> 光影流动的速度</p>
 */
public class FasterTimeStyle extends DefaultStyle {

    private static final Logger LOG = Logger.get("FasterTimeStyle");

    protected FasterTimeStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }

    @Override
    public DefaultTemplateStrategy getDefaultStrategy() {
        // Logging only: each score is printed with its timestamp.
        if (mMediaScoreInfoArray != null) {
            LOG.d("TIME SCORE " + mMediaScoreInfoArray.size());
            for (ScoreInfo info : mMediaScoreInfoArray) {
                LOG.d("TIME " + info.getTimeStamp() + " SCORE " + info.getScore());
            }
        }
        // The strategy is built only on the first call, so later calls keep it whatever
        // mProjectSource holds by then.
        if (mStrategy == null) {
            if (TextUtils.equals(DefaultStyle.SPOT_LIGHT_REEL, mProjectSource)) {
                mStrategy = new FasterForProtagonist();
                LOG.d("using FasterForProtagonist");
            } else if (TextUtils.equals(DefaultStyle.HIGH_LIGHT_REEL, mProjectSource)) {
                mStrategy = new FasterTimeStrategy();
                LOG.d("using FasterTimeStrategy");
            } else {
                mStrategy = new FasterForHighlights();
            }
        }
        LOG.d("FasterTimeStrategy:" + mStrategy.getMsg());
        // Scores are reapplied on every call, not only on creation.
        mStrategy.setScoreList(mMediaScoreInfoArray);
        return mStrategy;
    }

    @Override
    public DefaultTemplateStrategy getSelectedStrategy(
            MediaFileInfo[] mediaFileList, final double maxVideoLength, DefaultTemplateStrategy strategy) {
        // The arguments are ignored, so the base MediaInfoUtil selection rule never runs for this
        // style.
        return getDefaultStrategy();
    }

    @Override
    protected double getStyleMaxTime(DefaultTemplateStrategy strategy, String projectSource, double maxTime) {
        ParamProvider paramProvider = getParamProvider();
        // The rhythm is read fresh from the provider's current music, separately from the copy
        // that match gave the strategy.
        ArrayList<Double> rhythmList = MediaInfoUtil.getExistenceRhythm(mContext, paramProvider.getBackgroundMusic().getRhythm());

        if (TextUtils.equals(SPOT_LIGHT_REEL, mProjectSource)) {
            // For spotlight, the cap is computed from all media files and the rhythm.
            maxTime = FasterForProtagonist.getMaxTime(mMediaFileInfoArray, rhythmList);
            LOG.d("using FasterForProtagonist styleMaxTime= " + maxTime);
        } else if (TextUtils.equals(HIGH_LIGHT_REEL, mProjectSource)) {
            // For highlight, the first media item must be a VideoFileInfo. The estimate combines
            // the rhythm with that video's duration in milliseconds.
            maxTime = RhythmInfoUtil.calculateEstimateOutputVideoLength(rhythmList, ((VideoFileInfo) mMediaFileInfoArray[0]).getDurationMs());
            LOG.d("using FasterTimeStrategy styleMaxTime= " + maxTime);
        } else {
            if (strategy == null) {
                LOG.e("strategy is null, can not get style max time.");
                maxTime = 0;
            } else {
                // This cast relies on getDefaultStrategy having created a FasterForHighlights for
                // sources other than spotlight and highlight.
                maxTime = ((FasterForHighlights) strategy).getMaxTime();
                LOG.d("using FasterTimeStrategy styleMaxTime= " + maxTime);
            }
        }
        return maxTime;
    }

    @Override
    protected double getMaxStyleTime(double maxTimeMs, int durationMS) {
        double maxTime;
        maxTime = durationMS / 1000.0;
        LOG.d("getMaxStyleTime max time:" + maxTime);
        LOG.d("getMaxStyleTime durationMS:" + durationMS);
        return maxTime;
    }
}

/*
 * Free-tempo style that chooses its strategy from the project source, builds special-effect
 * segments from the materials' curved animations, and takes its output cap from the strategy.
 * getDefaultStrategy creates one of three strategies on first use, and getSelectedStrategy always
 * returns it. Unlike the other source-based styles here, getDefaultStrategy does not set scores.
 * Scores still reach the strategy, because match calls setScoreList after selection. Both
 * getSpecialEffect and getStyleMaxTime run after the materials are built.
 */
package com.huawei.videolib.style;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.FreeTempoHighlightStrategy;
import com.huawei.videolib.style.strategy.FreeTempoProtagonist;
import com.huawei.videolib.style.strategy.FreeTempoStrategy;
import com.huawei.videolib.style.strategy.SegmentInfo;

import java.util.ArrayList;

public class FreeTempoStyle extends DefaultStyle {

    private static final Logger LOG = new Logger("FreeTempoStyle");

    /**
     * Constructor of FreeTempoStyle.
     *
     * @param context            context
     * @param path               path
     * @param backgroundMusic background music
     */
    public FreeTempoStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }

    @Override
    protected DefaultTemplateStrategy getDefaultStrategy() {
        // The strategy is built only once, so it matches the source that was set at the first
        // call.
        if (mStrategy == null) {
            if (TextUtils.equals(DefaultStyle.SPOT_LIGHT_REEL, mProjectSource)) {
                mStrategy = new FreeTempoProtagonist();
                LOG.d("using FreeTempoStrategy");
            } else if (TextUtils.equals(DefaultStyle.HIGH_LIGHT_REEL, mProjectSource)) {
                mStrategy = new FreeTempoStrategy();
                LOG.d("using FreeTempoStrategy");
            } else {
                mStrategy = new FreeTempoHighlightStrategy();
                LOG.d("using FreeTempoHighlightStrategy");
            }
        }
        return mStrategy;
    }

    @Override
    public DefaultTemplateStrategy getSelectedStrategy(MediaFileInfo[] mediaFileList, double maxVideoLength, DefaultTemplateStrategy strategy) {
        // The arguments are ignored, so the source-based strategy is always used.
        return getDefaultStrategy();
    }


    @Override
    protected ArrayList<SegmentInfo> getSpecialEffect(MediaFileInfo[] mediaFileList, ArrayList<AbstractMaterial> materialList) {

        // Returns null when either input is null or empty. Otherwise it returns a list, which is
        // empty if no material carries a curved animation.
        ArrayList<SegmentInfo> result = null;
        if (mediaFileList == null || mediaFileList.length == 0) {
            LOG.d("getSpecialEffect invalid selected media files.");
        } else if (materialList == null || materialList.isEmpty()) {
            LOG.d("getSpecialEffect invalid material list.");
        } else {
            // The capacity is the upper bound, one segment per material; materials without an
            // animation add nothing.
            result = new ArrayList<>(materialList.size());
            final int materialCount = materialList.size();
            for (int i = 0; i < materialCount; i++) {
                ArrayList<SegmentInfo> animArray = materialList.get(i).getCurvedAnimation();
                if (animArray == null || animArray.isEmpty()) {
                    LOG.d("getSpecialEffect invalid curved animation.");
                    continue;
                }

                // Only the first curved animation's type is used. The segment's span is taken from
                // the material, so a material covering 2000–4500 ms gives a segment from 2.0 s to
                // 4.5 s.
                SegmentInfo curvedAnim = animArray.get(0);
                AnimType animType = curvedAnim.action;
                SegmentInfo segmentInfo = new SegmentInfo(animType);
                segmentInfo.startTimeSec = materialList.get(i).getStartTimeMs() / 1000.0;
                segmentInfo.endTimeSec = materialList.get(i).getEndTimeMs() / 1000.0;
                result.add(segmentInfo);
            }
        }
        return result;
    }


    @Override
    protected double getStyleMaxTime(DefaultTemplateStrategy strategy, String projectSource, double maxTime) {
        // A null strategy gives a cap of 0.
        if (strategy == null) {
            LOG.e("strategy is null, can not get style max time.");
            maxTime = 0;
        } else {
            // Each cast needs getDefaultStrategy to have created the matching type for the same
            // mProjectSource. The projectSource parameter is not read. The highlight value is
            // converted from milliseconds to seconds.
            if (TextUtils.equals(HIGH_LIGHT_REEL, mProjectSource)) {
                // highlight
                maxTime = ((FreeTempoStrategy) strategy).getMaxTimeMs() / 1000.0;
            } else if (TextUtils.equals(SPOT_LIGHT_REEL, mProjectSource)) {
                // spotlight
                maxTime = ((FreeTempoProtagonist) strategy).getMaxTime();
            } else {
                // slowPhotos
                maxTime = ((FreeTempoHighlightStrategy) strategy).getMaxTime();
            }

        }
        return maxTime;
    }


}

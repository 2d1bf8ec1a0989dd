/*
 * Runs the shared pipeline that turns the selected media and the background-music rhythm into a
 * timed material list. match reads the duration limit and rhythm, picks a strategy through
 * getSelectedStrategy, and lets it build materials. It then derives the output time range, stores
 * the materials and special effects, and fires the prepare-complete listener. The music-change and
 * limit-change callbacks rerun parts of this path on the strategy kept in mStrategy. Subclasses
 * change behaviour by overriding the strategy, max-time and special-effect hooks.
 */
package com.huawei.videolib.style;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.BreezeStrategy;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.HighlightsStrategy;
import com.huawei.videolib.style.strategy.PortraitVideoStrategy;
import com.huawei.videolib.style.strategy.SegmentInfo;
import com.huawei.videolib.style.strategy.UniversalTemplate;
import com.huawei.videolib.style.strategy.VideoMaterial;
import com.huawei.videolib.surface.ParamProvider;

import java.util.ArrayList;

/**
 * <p><b>Description:</b> 默认风格</p>
 */
public class DefaultStyle extends PlayStyle {

    private static final Logger LOG = new Logger("DefaultStyle");

    protected Context mContext;

    /**
     * Current strategy, shared by match and both change callbacks. It is created lazily by
     * getDefaultStrategy and reused while it is non-null.
     */
    protected DefaultTemplateStrategy mStrategy;

    /**
     * 场景字段，通过该字段区分集锦和亮点
     */
    public static final String HIGH_LIGHT_REEL = "highlightreel";

    /**
     * 场景字段，通过该字段区分集锦和亮点
     */
    public static final String SPOT_LIGHT_REEL = "spotlightreel";

    /**
     * 10s
     */
    protected static final int TEN_SECONDS = 10;

    protected DefaultStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(path, backgroundMusic);
        mContext = context;
    }

    /**
     * Converts seconds to milliseconds with a fixed 10 s lower bound. Example: 25.3 s gives the
     * range 10000–25300 ms. The int cast drops any fraction of a millisecond.
     */
    protected void setOutputTime(double maxVideoLength) {
        int maxVideoLengthMs = (int) (maxVideoLength * 1000.0);
        setDurationRangeInStyle(TEN_SECONDS * 1000, maxVideoLengthMs);
        LOG.d("maxOutputVideoLength= " + maxVideoLength);
    }

    /**
     * 设置输出时长范围，子类可重写
     *
     * @param lowerLimitMs 下限（毫秒）
     * @param upperLimitMs 上限（毫秒）
     */
    protected void setDurationRangeInStyle(int lowerLimitMs, int upperLimitMs) {
        setDurationRange(lowerLimitMs, upperLimitMs);
    }

    @Override
    protected void match() {
        ParamProvider paramProvider = getParamProvider();
        // The limit is kept in a field so that onBackgroundMusicChanged can reuse it without
        // reading the provider again.
        mDurationLimitMs = paramProvider.getDurationLimit();
        LOG.d("mDurationLimitMs= " + mDurationLimitMs);

        ArrayList<Double> rhythmList = MediaInfoUtil.getExistenceRhythm(mContext, paramProvider.getBackgroundMusic().getRhythm());
        final MediaFileInfo[] mediaFileList = UniversalTemplate.getUserSelectedMaterials(mMediaFileInfoArray);

        StyleTime styleTime = MediaInfoUtil.getMaxAndLimitTime(mediaFileList, rhythmList, mDurationLimitMs);

        // getSelectedStrategy根据素材获取策略进行下面处理
        mStrategy = getSelectedStrategy(mediaFileList, styleTime.getVideoMaxTime(), getDefaultStrategy());
        LOG.d("mMediaScoreInfoArray size:" + (mMediaScoreInfoArray == null ? -1 : mMediaScoreInfoArray.size()));
        // Scores are applied again after selection, because getSelectedStrategy may return a
        // different object than the default strategy.
        mStrategy.setScoreList(mMediaScoreInfoArray);
        // updateDetails receives a shallow copy, so any changes it makes to the list do not reach
        // rhythmList.
        ArrayList<Double> rhythmTmp = (ArrayList<Double>) rhythmList.clone();

        mStrategy.updateDetails(mediaFileList, rhythmTmp, styleTime.getUserSelectMaxTime());
        ArrayList<AbstractMaterial> materialList = mStrategy.getMaterialArrayList();
        // mDurationMs is the total length of the built materials, and the max-time step below uses
        // it.
        mDurationMs = mStrategy.getMaterialListDurationMs(materialList);
        LOG.d("mDurationMs= " + mDurationMs);

        // This works in two stages. getMaxStyleTime first merges the strategy-wide maximum with
        // the real material duration. getStyleMaxTime may then replace that value for the project
        // source, and the result sets the output range.
        final double styleMaxTime = getStyleMaxTime(mStrategy, mProjectSource,
                getMaxStyleTime(styleTime.getVideoMaxTime(), mDurationMs));
        setOutputTime(styleMaxTime);
        LOG.d("styleMaxTime= " + styleMaxTime);

        setMatchedMaterialList(materialList);
        // Effects are computed after the materials because getSpecialEffect derives them from the
        // material list.
        setMatchedSpecialList(getSpecialEffect(mediaFileList, materialList));

        LOG.d("begin print each result.");
        final int materialCount = materialList.size();
        // Only VideoMaterial entries are logged; other material types are skipped.
        for (int i = 0; i < materialCount; i++) {
            AbstractMaterial result = materialList.get(i);
            if (result instanceof VideoMaterial) {
                LOG.d("index:" + i + " result:" + ((VideoMaterial) result).getStringResult());
            }
        }

        // The listener fires last, after the materials, effects and output range have all been
        // stored.
        onStyleComplete();
    }

    /**
     * 风格准备完成的回调
     */
    private void onStyleComplete() {
        PlayStyle.OnStylePrepareCompletedListener listener = getOnStylePrepareCompletedListener();
        if (listener != null) {
            listener.onStylePrepareComplete();
        }
    }

    /**
     * 子类可以在此重写选择策略规则
     *
     * @param mediaFileList  素材列表
     * @param maxVideoLength 最大时长限制
     * @param strategy       策略实体
     * @return 最终需要使用的视频策略
     */
    protected DefaultTemplateStrategy getSelectedStrategy(
            MediaFileInfo[] mediaFileList, final double maxVideoLength, DefaultTemplateStrategy strategy) {
        // The default rule passes the media, length, default strategy, scores and project source
        // to MediaInfoUtil.getStrategy.
        return MediaInfoUtil.getStrategy(mediaFileList, maxVideoLength, strategy, mMediaScoreInfoArray, mProjectSource);
    }


    /**
     * For the highlight and spotlight sources, the strategy's own cap replaces maxTime, so the
     * strategy must be a HighlightsStrategy or a PortraitVideoStrategy respectively. A null
     * strategy gives 0, and any other source returns maxTime unchanged.
     */
    protected double getStyleMaxTime(DefaultTemplateStrategy strategy, String projectSource, double maxTime) {
        if (TextUtils.equals(HIGH_LIGHT_REEL, projectSource)) {
            if (strategy == null) {
                LOG.e("strategy is null, can not get style max time.");
                maxTime = 0;
            } else {
                // Milliseconds to seconds; for example, 30000 becomes 30.0.
                maxTime = ((HighlightsStrategy) strategy).getMaxTimeMs() / 1000.0;
            }
        } else if (TextUtils.equals(SPOT_LIGHT_REEL, projectSource)) {
            if (strategy == null) {
                LOG.e("strategy is null, can not get style max time.");
                maxTime = 0;
            } else {
                maxTime = ((PortraitVideoStrategy) strategy).getMaxTimeSec();
            }
        } else {
            LOG.d("getStyleMaxTime : " + maxTime);
        }
        return maxTime;
    }

    /**
     * The result comes from MediaInfoUtil.getMaxTime applied to the strategy-wide maximum and the
     * material duration. FasterTimeStyle overrides this method.
     */
    protected double getMaxStyleTime(double maxTimeMs, int durationMS) {
        double maxTime;
        maxTime = MediaInfoUtil.getMaxTime(maxTimeMs, durationMS);
        LOG.d("getMaxStyleTime max time:" + maxTime);
        LOG.d("getMaxStyleTime durationMS:" + durationMS);
        return maxTime;
    }


    /**
     * 获取默认策略
     *
     * @return DefaultTemplateStrategy 实体
     */
    protected DefaultTemplateStrategy getDefaultStrategy() {
        // Fallback for subclasses that do not override this method: a BreezeStrategy that is
        // created once.
        if (mStrategy == null) {
            mStrategy = new BreezeStrategy();
        }
        return mStrategy;
    }

    /**
     * 获取特效列表
     *
     * @param mediaFileList 图片列表
     * @param materialList  素材列表
     * @return 特效效果列表
     */
    protected ArrayList<SegmentInfo> getSpecialEffect(MediaFileInfo[] mediaFileList, ArrayList<AbstractMaterial> materialList) {
        // The base style adds no special effects, and the null it returns goes straight to
        // setMatchedSpecialList.
        return null;
    }

    @Override
    public void onBackgroundMusicChanged(BgMusic music) {
        final MediaFileInfo[] mediaFileList = UniversalTemplate.getUserSelectedMaterials(mMediaFileInfoArray);
        if (music == null) {
            LOG.d("mBackgroundMusic is null !");
        } else {
            ArrayList<Double> existenceRhythmList = MediaInfoUtil.getExistenceRhythm(mContext, music.getRhythm());

            // Copied so that the strategy never changes the list returned by getExistenceRhythm.
            existenceRhythmList = (ArrayList<Double>) existenceRhythmList.clone();
            StyleTime styleTime = MediaInfoUtil.getMaxAndLimitTime(mediaFileList, existenceRhythmList, mDurationLimitMs);
            setOutputTime(styleTime.getVideoMaxTime());
            mStrategy = getSelectedStrategy(mediaFileList, styleTime.getVideoMaxTime(), getDefaultStrategy());
            // 在找到最终需要的策略后，统一为策略设置需要的阶梯分
            mStrategy.setScoreList(mMediaScoreInfoArray);

            // setStrategyParam returns the strategy to keep from now on, so it is assigned back to
            // mStrategy.
            mStrategy = MediaInfoUtil.setStrategyParam(mStrategy, mediaFileList, existenceRhythmList, styleTime.getUserSelectMaxTime());

            ArrayList<AbstractMaterial> materialList = mStrategy.getMaterialArrayList();
            mDurationMs = mStrategy.getMaterialListDurationMs(materialList);
            setMatchedMaterialList(materialList);
            setMatchedSpecialList(getSpecialEffect(mediaFileList, materialList));

            onStyleComplete();
        }
    }

    @Override
    public void onDurationLimitChanged(int durationMs) {
        double durationSec = (double) durationMs / 1000;
        mDurationLimitMs = durationMs;
        LOG.d("durationSec " + durationSec);
        mStrategy = getDefaultStrategy();
        mStrategy.setLimitTime(durationSec);

        ParamProvider paramProvider = getParamProvider();
        mStrategy.setRhythm((ArrayList<Double>) paramProvider.getBackgroundMusic().getRhythm().clone());
        ArrayList<AbstractMaterial> materialList = mStrategy.getMaterialArrayList();
        mDurationMs = mStrategy.getMaterialListDurationMs(materialList);
        setMatchedMaterialList(materialList);

        final MediaFileInfo[] mediaFileList = UniversalTemplate.getUserSelectedMaterials(mMediaFileInfoArray);
        setMatchedSpecialList(getSpecialEffect(mediaFileList, materialList));

        onStyleComplete();
    }

    @Override
    public void unpack(String filePath) {

    }

    @Override
    public String pack() {
        return null;
    }

}

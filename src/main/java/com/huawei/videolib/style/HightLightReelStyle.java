/*
 * Builds a highlight-reel style: each match asks a HightLightReelStrategy for media material timed
 * to the beats of the background music's rhythm. A bundled rhythm asset is used when the music
 * supplies none. A list lasting under ten seconds is swapped for the strategy's ten-second list.
 * An OverallEffectStrategy then derives special-effect segments from the chosen list, both lists
 * go to PlayStyle, and the prepare-completed listener is told last.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.HightLightReelStrategy;
import com.huawei.videolib.style.strategy.OverallEffectStrategy;
import com.huawei.videolib.style.strategy.SegmentInfo;
import com.huawei.videolib.surface.ParamProvider;

import java.util.ArrayList;

public class HightLightReelStyle extends PlayStyle {
    private static final Logger LOG = Logger.get("HightLightReelStyle");
    private HightLightReelStrategy mStrategy;
    private ArrayList<AbstractMaterial> mMaterialArrayList;
    private Context mContext;
    private ArrayList<Double> mRhythm;
    private ArrayList<SegmentInfo> mSpecialEffect;

    public HightLightReelStyle(Path path, Context context, BgMusic music) {
        super(path, music);
        mMaterialArrayList = new ArrayList<>();
        mRhythm = new ArrayList<>();
        mSpecialEffect = new ArrayList<>();
        mContext = context;
        LOG.d("create style with music " + music);
    }

    @Override
    protected void match() {
        LOG.d("set up media material info " + "HightLightReelStrategy");
        // match needs a param provider set beforehand via setParamProvider; the rhythm comes from
        // the provider's current music, not from the music given to the constructor.
        ParamProvider provider = getParamProvider();
        mRhythm = provider.getBackgroundMusic().getRhythm();
        mStrategy = new HightLightReelStrategy();
        mStrategy.setMediaFileInfo(mMediaFileInfoArray);
        if (mRhythm == null) {
            mRhythm = RhythmInfoUtil
                .getRhythmFromAssets(mContext, "music/warm/warmfriends_hyperbeat.txt");
            LOG.d("use the default rhythm since rhythm is null");
        }
        mStrategy.setRhythm(mRhythm);
        mMaterialArrayList = mStrategy.getMaterialArrayList();
        // Duration is in milliseconds; for example, a list totalling 8500 ms is under 10000, so
        // the fallback below replaces it.
        mDurationMs = mStrategy.getMaterialListDurationMs(mMaterialArrayList);

        // too short a reel falls back to the ten-second material list
        if (mDurationMs < 10000) {
            mMaterialArrayList = mStrategy.getTenSecondsMaterialArrayList();
            // Recomputed from the replacement list so mDurationMs always describes the list
            // actually handed to PlayStyle.
            mDurationMs = mStrategy.getMaterialListDurationMs(mMaterialArrayList);
        }

        LOG.d("duration: " + mDurationMs);
        OverallEffectStrategy overallEffectStrategy = new OverallEffectStrategy();
        // Effects are derived after the fallback so they line up with the final material list.
        overallEffectStrategy.setMediaFileInfo(mMaterialArrayList);
        mSpecialEffect = overallEffectStrategy.getVideoSpecialAnim();
        setMatchedSpecialList(mSpecialEffect);
        setMatchedMaterialList(mMaterialArrayList);

        mDurationLimitMs = provider.getDurationLimit();
        // Notified only after lists, duration and limit are stored, so the listener sees a fully
        // prepared style.
        OnStylePrepareCompletedListener listener = getOnStylePrepareCompletedListener();
        if (listener != null) {
            listener.onStylePrepareComplete();
        }
    }

    @Override
    public void onDurationLimitChanged(int durationMs) {
        // do nothing
    }

    @Override
    public String pack() {
        return null;
    }

    @Override
    public void unpack(String packed) {
    }
}

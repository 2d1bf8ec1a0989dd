package com.huawei.videolib.gles;

import com.huawei.videolib.gles.gldrawer.EffectLayerConfig;
import com.huawei.videolib.gles.gldrawer.LayerConfig;
import com.huawei.videolib.gles.gldrawer.TextLayerConfig;

import java.util.ArrayList;

/**
 * Everything the renderer draws for one style: a layer per material, the effects over them, the
 * head and tail overlays with their titles, and the time ranges where the video holds still.
 */
public class OverallConfig {
    private final ArrayList<LayerConfig> mLayerConfigs = new ArrayList<>();
    private final ArrayList<EffectLayerConfig> mEffectLayerConfig = new ArrayList<>();
    private final ArrayList<EffectLayerConfig> mHeadEffectLayerConfig = new ArrayList<>();
    private final ArrayList<EffectLayerConfig> mHeadBlackEffectLayerConfig = new ArrayList<>();
    private final ArrayList<EffectLayerConfig> mTailEffectLayerConfig = new ArrayList<>();
    private final ArrayList<TextLayerConfig> mTextLayerConfigs = new ArrayList<>();
    private final ArrayList<ArrayList<Integer>> mPauseConfigs = new ArrayList<>();

    /**
     * Drops the layers, effects and pauses built from the materials. The head and tail overlays
     * are kept; they are rebuilt on their own changes.
     */
    public void reset() {
        mLayerConfigs.clear();
        mEffectLayerConfig.clear();
        mHeadBlackEffectLayerConfig.clear();
        mPauseConfigs.clear();
    }

    public void addLayerConfig(LayerConfig layerConfig) {
        mLayerConfigs.add(layerConfig);
    }

    public ArrayList<LayerConfig> getLayerConfigs() {
        return mLayerConfigs;
    }

    /**
     * A [start, end] pair in milliseconds.
     */
    public void addPauseConfig(ArrayList<Integer> pauseConfig) {
        mPauseConfigs.add(pauseConfig);
    }

    public ArrayList<ArrayList<Integer>> getPauseConfigs() {
        return mPauseConfigs;
    }

    public ArrayList<EffectLayerConfig> getEffectLayerConfig() {
        return mEffectLayerConfig;
    }

    public ArrayList<EffectLayerConfig> getHeadEffectLayerConfig() {
        return mHeadEffectLayerConfig;
    }

    public ArrayList<EffectLayerConfig> getHeadBlackEffectLayerConfig() {
        return mHeadBlackEffectLayerConfig;
    }

    public ArrayList<EffectLayerConfig> getTailEffectLayerConfig() {
        return mTailEffectLayerConfig;
    }

    public ArrayList<TextLayerConfig> getTextLayerConfigs() {
        return mTextLayerConfigs;
    }
}

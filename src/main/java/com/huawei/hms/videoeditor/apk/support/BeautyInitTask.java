/*
 * Carries an asset and its beauty engine until a handler runs the task. When type is 8, run passes
 * both to HVEVisibleAsset.initBeautyEngine; for any other type, run does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.engine.ai.BeautyEngine;

/**
 * Posted to the render handler: case 8 initialises the beauty engine at the asset's size.
 */
public final class BeautyInitTask implements Runnable {
    private final HVEVisibleAsset asset;

    private final BeautyEngine beautyEngine;

    private final int type;

    public BeautyInitTask(HVEVisibleAsset asset, BeautyEngine beautyEngine, int type) {
        this.asset = asset;
        this.beautyEngine = beautyEngine;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 8) {
            HVEVisibleAsset.initBeautyEngine(asset, beautyEngine);
        }
    }
}

/*
 * Ties the breeze style to a lazily created BreezeStrategy and adds an overall special-effect
 * layer. That layer comes from a BreezeOverallEffectStrategy owned by each instance. The layer
 * strategy receives the matched materials and returns its segments only when the selected media
 * fails the MediaInfoUtil.hasMaterialType check.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.BreezeOverallEffectStrategy;
import com.huawei.videolib.style.strategy.BreezeStrategy;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.SegmentInfo;

import java.util.ArrayList;

public class BreezeStyle extends DefaultStyle {

    BreezeOverallEffectStrategy mOverallEffectStrategy = new BreezeOverallEffectStrategy();


    protected BreezeStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }

    @Override
    protected synchronized DefaultTemplateStrategy getDefaultStrategy() {
        if (mStrategy == null) {
            mStrategy = new BreezeStrategy();
        }
        return mStrategy;
    }

    /**
     * Synchronized because the shared mOverallEffectStrategy is first fed materials and then
     * queried; the two calls must not interleave with another caller.
     */
    @Override
    protected synchronized ArrayList<SegmentInfo> getSpecialEffect(MediaFileInfo[] mediaFileList,
                                                                   ArrayList<AbstractMaterial> materialList) {
        // When hasMaterialType is true this stays null, which is the same value the base class
        // returns.
        ArrayList<SegmentInfo> result = null;
        if (!MediaInfoUtil.hasMaterialType(mediaFileList)) {
            mOverallEffectStrategy.setMediaFileInfo(materialList);
            result = mOverallEffectStrategy.getVideoSpecialAnim();
        }
        return result;
    }
}

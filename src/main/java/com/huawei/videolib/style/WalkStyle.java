/*
 * A DefaultStyle whose template strategy is a WalkStrategy; StyleFactory builds it for the MERRY
 * common style.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.WalkStrategy;

public class WalkStyle extends DefaultStyle {
    protected WalkStyle(Context ctx, Path path, BgMusic music) {
        super(ctx, path, music);
    }

    @Override
    protected DefaultTemplateStrategy getDefaultStrategy() {        
        // Created lazily on the first call and then reused from the inherited mStrategy field.
        if (mStrategy == null) {
            mStrategy = new WalkStrategy();
        }
        return mStrategy;
    }
}

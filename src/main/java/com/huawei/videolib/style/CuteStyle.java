/*
 * Ties the cute style to one lazily created CuteStrategy under synchronization and leaves
 * matching, timing and effects to DefaultStyle.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.style.strategy.CuteStrategy;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;

public class CuteStyle extends DefaultStyle {

    protected CuteStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }

    @Override
    protected synchronized DefaultTemplateStrategy getDefaultStrategy() {
        // The strategy is created only when none exists yet, so every later call reuses the same
        // instance.
        if (mStrategy == null) {
            mStrategy = new CuteStrategy();
        }
        return mStrategy;
    }
}

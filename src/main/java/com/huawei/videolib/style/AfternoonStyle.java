/*
 * Ties the afternoon style to one lazily created AfternoonStrategy and inherits matching, timing
 * and effects from DefaultStyle.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.style.strategy.AfternoonStrategy;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;

/**
 * 午后风格
 */

public class AfternoonStyle extends DefaultStyle {

    protected AfternoonStyle(Context context, Path path, BgMusic backgroundMusic) {
        super(context, path, backgroundMusic);
    }


    @Override
    public synchronized DefaultTemplateStrategy getDefaultStrategy() {
        // Because the method is synchronized, concurrent first calls still create just one
        // instance.
        if (mStrategy == null) {
            mStrategy = new AfternoonStrategy();
        }
        return mStrategy;
    }
}
